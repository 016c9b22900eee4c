package app.ride.onride

import android.location.Location
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class LastLocationCallback(private val locationHelper: LocationPermissionHandler) : OnCompleteListener<Location> {
    override fun onComplete(it:Task<Location>) {
        // A failed task or a null result (no last known location) forwards nothing.
        if (!it.isSuccessful) return
        it.result?.let {location->
            locationHelper.callback.moveCamera(location)
        }
    }
}
