package app.reservation.callbacks

import android.location.Location
import com.ralnenia.driver.controller.SimpleAdressPickerActivity
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

 internal class LocationCompleteListener(val activity: SimpleAdressPickerActivity) : OnCompleteListener<Location> {
     override fun onComplete(task: Task<Location>) {
         // No known location, or a failed task (whose result would throw): the marker is left
         // where it was.
         if (!task.isSuccessful || task.result == null) {
             return
         } else {
             val currentLocation = LatLng(task.result!!.latitude, task.result!!.longitude)
             // The marker must already exist; the !! throws otherwise.
             activity.marker!!.position = currentLocation
             activity.marker!!.showOnMap(true)
         }
     }
 }
