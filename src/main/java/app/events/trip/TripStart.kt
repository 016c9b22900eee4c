/*
 * Marker class without fields, the counterpart of TripEnd.
 */
package app.events.trip

class TripStart
