/*
 * Event carrying a single Android Location fix as its only field.
 */
package app.events

import android.location.Location

class LocationUpdate(val location: Location)
