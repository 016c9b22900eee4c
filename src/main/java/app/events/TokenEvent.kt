package app.events

/**
 * token may be null, so receivers must handle its absence.
 */
class TokenEvent(val token : String?)
