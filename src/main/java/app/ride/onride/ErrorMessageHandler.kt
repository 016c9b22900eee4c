package app.ride.onride

import app.api.ReflectionLog
import app.events.reservation.ReservationUpdate
import org.greenrobot.eventbus.EventBus

internal class ErrorMessageHandler(private val fragment: OnRideFragment) : (String)->Unit {
    override fun invoke(message: String) {

        val tag = fragment.TAG
        val msg = "${ReflectionLog.getCallerMethodName()} - $message"
        // Any error still posts a reservation refresh to subscribers.
        EventBus.getDefault().post(ReservationUpdate())
    }
}
