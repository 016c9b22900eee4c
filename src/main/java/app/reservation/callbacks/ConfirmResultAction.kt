/*
 * Completion callback for a confirm request that picks the done or canceled message from success,
 * passes it to z.showToast, then calls the main page's onResume directly.
 */
package app.reservation.callbacks

import android.widget.Toast
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.MainDriverPageActivity
import i.z.z

class ConfirmResultAction(private val activity: MainDriverPageActivity, private val success: Boolean) : () -> Unit {
	override fun invoke() {
		if (success) {
			z.showToast(activity, activity.getString(R.string.confirm_reservation_done), Toast.LENGTH_SHORT, 2)
		} else {
			z.showToast(activity, activity.getString(R.string.confirm_reservation_canceled), Toast.LENGTH_SHORT, 2)
		}
		activity.onResume()
	}
}
