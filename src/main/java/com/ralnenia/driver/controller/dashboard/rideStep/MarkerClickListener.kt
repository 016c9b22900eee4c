/*
 * Consumes every marker click by returning true, so the map's default marker behaviour never runs.
 */
package com.ralnenia.driver.controller.dashboard.rideStep

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

object MarkerClickListener : GoogleMap.OnMarkerClickListener {
    override fun onMarkerClick(marker: Marker): Boolean {
        return true
    }
}
