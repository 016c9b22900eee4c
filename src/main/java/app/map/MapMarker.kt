/*
 * Shows one position as a flat marker on the map. The first call adds the marker and later calls
 * move it, with the Marker stored in the shared MapManager under this object.
 */
package app.map

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

class MapMarker(val mapManager: MapManager) {
    var position: LatLng? = null
    var icon: BitmapDescriptor? = null
    /**
     * Does nothing while position is null. With anim set, the camera moves to the position at zoom
     * 15 over 1 ms.
     */
    fun showOnMap (anim:Boolean) {
        if (position == null) {
            return
        }
        if (!mapManager.hasMarker(this)) {
            with(mapManager) {

                markers[this@MapMarker] = googleMap.addMarker(
                    MarkerOptions().icon(icon)
                        .position(position!!)
                        .flat(true)
                )
            }
        } else {
            mapManager.getMarker(this)?.position = position!!
        }
        // Resets the rotation of both newly added and moved markers.
        mapManager.getMarker(this)?.rotation = 0f
        if (anim)
            with(mapManager) {
                googleMap.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(position, 15f),
                    1,
                    null
                )
            }

    }
}
