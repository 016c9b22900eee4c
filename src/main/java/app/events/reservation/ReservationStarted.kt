/*
 * Data-free ReservationEvent subclass; its class alone identifies it.
 */
package app.events.reservation

class ReservationStarted : ReservationEvent()
