package app.ride.onride

import android.location.Location
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class LastLocationCallback(private val locationHelper: LocationPermissionHandler) : OnCompleteListener<Location> {
    override fun onComplete(it:Task<Location>) {
        // A null result means there is no last known location, and nothing is forwarded.
        it.result?.let {location->
            locationHelper.callback.moveCamera(location)
        }
    }
}
