/*
 * Handles a failed location-settings check. When the user can resolve the failure, it starts the
 * resolution dialog on the fragment's activity, and the activity gets the outcome under request
 * code 150.
 */
package app.ride.onride

import android.content.IntentSender
import com.ralnenia.driver.controller.dashboard.rideStep.AwaitingRideFragment
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.tasks.OnFailureListener

class ResolutionFailureListener(private val fragment: AwaitingRideFragment) : OnFailureListener {

    override fun onFailure(exception: Exception)=
         exception.run {

             // Failures that cannot be resolved, and a failed send of the resolution intent, end
             // here with no effect.
             if (this is ResolvableApiException) {
                 try {
                     // Show the dialog that lets the user resolve the location settings problem.
                     startResolutionForResult(
                         fragment.requireActivity(),
                         150
                     )
                 } catch (sendEx: IntentSender.SendIntentException) {

                     // Ignore the error.
                 }

             }
         }

}
