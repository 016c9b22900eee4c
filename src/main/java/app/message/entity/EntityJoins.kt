package app.message.entity

/*
 * Names under which other code reaches classes of this package. Each is the same class as the one
 * it names, not a copy.
 */

/** The signed-in user's state: [SessionManager]. */
typealias User = SessionManager
