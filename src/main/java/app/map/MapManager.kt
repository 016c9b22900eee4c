/*
 * Wraps a GoogleMap and records which Polyline and Marker currently draw each MapPath and
 * MapMarker, so those objects can find, move or remove their own shapes. Keys match by object
 * identity, because neither MapPath nor MapMarker overrides equals.
 */
package app.map

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polyline

class MapManager(val googleMap: GoogleMap) {
    var paths: MutableMap<MapPath, Polyline> = HashMap()
    var markers: MutableMap<MapMarker, Marker> = HashMap()


    fun hasMarker(marker: MapMarker) = markers.isNotEmpty() && markers.containsKey(marker)
    fun getMarker(marker: MapMarker) = markers[marker]
    fun getCameraPosition(): CameraPosition = googleMap.cameraPosition
    /**
     * Any side left out is set to 0, so each call replaces all four paddings.
     */
    fun applyPadding(
        left: Int = 0,
        top: Int = 0,
        right: Int = 0,
        bottom: Int = 0
    ) = googleMap.setPadding(left, top, right, bottom)
}
