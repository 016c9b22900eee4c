package app.events

/**
 * zoneName may be null, so receivers must handle its absence.
 */
class WaitingZoneExited(val zoneName : String?)
