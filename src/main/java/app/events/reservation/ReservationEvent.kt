/*
 * Open, memberless base class shared by the reservation event subtypes extending it.
 */
package app.events.reservation

open class ReservationEvent
