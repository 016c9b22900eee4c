/*
 * On an error message, dismisses the progress dialog if one was given and posts a
 * ReservationUpdate so subscribers can refresh.
 */
package app.ride.onride

import android.app.ProgressDialog
import app.events.reservation.ReservationUpdate
import org.greenrobot.eventbus.EventBus

internal class ErrorMessageHandler(private val fragment: OnRideFragment, private val dialog: ProgressDialog?) : (String)->Unit {
    override fun invoke(message: String) {

        dialog?.dismiss()
        EventBus.getDefault().post(ReservationUpdate())
    }
}
