/*
 * Receives a location-permission result from an RxJava stream. When it is granted, it reads the
 * fused client's last known location and hands it to LastLocationCallback, which moves the
 * fragment's camera.
 */
package app.ride.onride

import android.app.Activity
import android.content.Context
import com.google.android.gms.location.LocationServices
import io.reactivex.functions.Consumer

class LocationPermissionHandler(val callback: OnRideFragment, val context: Context) : Consumer<Boolean> {

    override fun accept(hasLocationPermissions: Boolean) {
        if (hasLocationPermissions) {
            // The context must be an Activity, or this cast throws.
            val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context as Activity)
            fusedLocationProviderClient.lastLocation.addOnCompleteListener(LastLocationCallback(this))
        }
    }
}
