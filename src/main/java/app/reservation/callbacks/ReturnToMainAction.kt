/*
 * Completion callback that returns to the main driver page, stops any running vibration and closes
 * the confirm-reservation screen.
 */
package app.reservation.callbacks

import android.content.Intent
import com.ralnenia.driver.controller.ConfirmReservationDialogActivity
import com.ralnenia.driver.controller.MainDriverPageActivity

class ReturnToMainAction(private val activity: ConfirmReservationDialogActivity) : () -> Unit {
	override fun invoke() {
		val intent = Intent(activity, MainDriverPageActivity::class.java)
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)    // don't reopen if already in history
		activity.startActivity(intent)
		// Setting vibrator to null after cancel makes a second call skip it.
		activity.vibrator?.run { cancel(); activity.vibrator = null }
		activity.finish()
	}
}
