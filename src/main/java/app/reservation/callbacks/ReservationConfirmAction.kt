/*
 * Yes handler for a reservation. It sends the confirmation, shows the done toast at once without
 * waiting for the reply, and reruns the page's onResume four seconds later.
 */
package app.reservation.callbacks

import android.content.DialogInterface
import android.os.Handler
import android.widget.Toast
import app.api.APIManager
import app.message.entity.Ride
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.MainDriverPageActivity

/**
 * activity is public so that ResumeRunnable can reach it through this owner.
 */
class ReservationConfirmAction(val activity: MainDriverPageActivity, private val reservation: Ride) : (DialogInterface, Int) -> Unit {
	override fun invoke(dialogInterface: DialogInterface, which: Int) {
		activity.confirmationDialog = null
		val rideId = reservation.rideId.toString()
		APIManager.confirmReservation(activity, rideId, true, "", ConfirmResultAction(activity, true), ErrorLogHandler(activity))
		Toast.makeText(activity, activity.getString(R.string.confirm_reservation_done), Toast.LENGTH_SHORT).show()
		Handler().postDelayed(ResumeRunnable(this), 4000)
	}
}
