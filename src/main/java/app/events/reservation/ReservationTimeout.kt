package app.events.reservation

/**
 * duration is optional and stays null unless it is passed.
 */
class ReservationTimeout(val duration: Long? = null) : ReservationEvent()
