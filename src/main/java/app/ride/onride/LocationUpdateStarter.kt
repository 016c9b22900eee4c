/*
 * Runs once a location-settings check succeeds and starts location updates on the fragment's fused
 * client. The updates go to the fragment's own locationCallback.
 */
package app.ride.onride

import android.os.Looper
import androidx.lifecycle.Lifecycle
import com.ralnenia.driver.controller.dashboard.rideStep.AwaitingRideFragment
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.OnSuccessListener

class LocationUpdateStarter(private val request: LocationRequest?, private val fragment: AwaitingRideFragment) : OnSuccessListener<LocationSettingsResponse> {

    override fun onSuccess(response: LocationSettingsResponse?) {
        // A fragment stopped before the check answered wants no updates: onStop removed them already.
        if (!fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return
        // The main looper delivers each update to locationCallback on the UI thread.
        fragment.fusedLocationClient.requestLocationUpdates(request, fragment.locationCallback, Looper.getMainLooper())
    }
}
