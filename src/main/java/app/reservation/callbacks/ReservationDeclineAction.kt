package app.reservation.callbacks

import android.content.DialogInterface
import app.api.APIManager
import app.api.ReflectionLog
import app.message.entity.Ride
import com.ralnenia.driver.controller.MainDriverPageActivity

/**
 * No handler: clears the stored dialog reference, then asks the API to cancel this reservation.
 */
class ReservationDeclineAction(private val activity: MainDriverPageActivity, private val reservation: Ride) : (DialogInterface, Int) -> Unit {
	override fun invoke(dialogInterface: DialogInterface, which: Int) {
		activity.confirmationDialog = null
		// tag and message for debug logging
		val tag = activity.localClassName
		val message = ReflectionLog.getCallerMethodName()
		// Errors go to LogErrorHandler, which logs them and shows them in an alert.
		APIManager.disengageReservation(
				activity,
				reservation,
				CancelAction(activity),
				LogErrorHandler(activity))
	}
}
