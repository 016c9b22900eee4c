package app.events.reservation

/**
 * rideId is optional and stays null unless it is passed.
 */
class ReservationCanceled(val rideId: Long? = null) : ReservationEvent()
