/*
 * Carries no data; receiving an instance is the whole message.
 */
package app.events

class WaitingZoneEntered
