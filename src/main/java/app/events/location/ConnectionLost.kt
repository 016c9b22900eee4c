/*
 * Memberless marker class; its type is the only information it holds.
 */
package app.events.location

class ConnectionLost
