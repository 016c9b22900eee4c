/*
 * ReservationEvent carrying a reservation ID and a text meant for display.
 */
package app.events.reservation

class ReservationMessage(
        val reservationID: String,
        val displayMessage: String
) : ReservationEvent()
