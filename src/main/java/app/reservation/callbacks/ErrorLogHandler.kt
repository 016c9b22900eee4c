/*
 * Error callback for the main driver page that shows the given message under the generic error
 * title, without logging it.
 */
package app.reservation.callbacks

import app.ui.dialog.AlertDialogs
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.MainDriverPageActivity

class ErrorLogHandler(private val activity: MainDriverPageActivity) : (String) -> Unit {
	override fun invoke(errorMessage: String) {
		AlertDialogs.showError(activity, activity.getString(R.string.general_error), errorMessage)
	}
}
