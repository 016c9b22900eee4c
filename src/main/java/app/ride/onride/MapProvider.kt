/*
 * Lets a parent fragment share its map manager, which may be null.
 */
package app.ride.onride

import app.map.MapManager

interface MapProvider {

    val map:MapManager?
}
