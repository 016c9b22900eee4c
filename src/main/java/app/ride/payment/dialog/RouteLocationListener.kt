package app.ride.payment.dialog

import android.location.Location
import android.view.View
import app.message.entity.Ride
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class RouteLocationListener(private val ride: Ride,
                            private val fragment: RidingFragment,
                            private val view: View) : OnCompleteListener<Location> {
    /**
     * A failed task or a null last location skips drawing; the arrival point comes from the ride
     * given at construction.
     */
    override fun onComplete(task: Task<Location>) {
        if (!task.isSuccessful) return
        task.result?.let { location ->
            fragment.loadRoute(view.context,
                    LatLng(location.latitude, location.longitude),
                    LatLng(ride.arrivalLatitude, ride.arrivalLongitude))
        }
    }
}
