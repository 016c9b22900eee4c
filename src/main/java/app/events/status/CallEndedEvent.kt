/*
 * Empty marker class; pairs with CallEstablishedEvent in this package.
 */
package app.events.status

class CallEndedEvent
