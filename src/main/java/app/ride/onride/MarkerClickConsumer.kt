/*
 * Consumes every marker tap by returning true, so the map's default marker handling never runs.
 */
package app.ride.onride

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

object MarkerClickConsumer: GoogleMap.OnMarkerClickListener {
    override fun onMarkerClick(marker: Marker?): Boolean {
        return true
    }
}
