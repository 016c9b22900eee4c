/*
 * No fields; an instance signals by class alone, unlike ReservationMessage.
 */
package app.events.reservation

class MessageSent
