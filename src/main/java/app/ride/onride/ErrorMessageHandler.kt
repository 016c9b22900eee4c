package app.ride.onride

import android.app.ProgressDialog
import app.api.ReflectionLog
import app.events.reservation.ReservationUpdate
import org.greenrobot.eventbus.EventBus

internal class ErrorMessageHandler(private val fragment: OnRideFragment, private val dialog: ProgressDialog?) : (String)->Unit {
    override fun invoke(message: String) {

        val tag = fragment.tag
        val msg = "${ReflectionLog.getCallerMethodName()} - $message"
        dialog?.dismiss()
        // Any error still posts a reservation refresh to subscribers.
        EventBus.getDefault().post(ReservationUpdate())
    }
}
