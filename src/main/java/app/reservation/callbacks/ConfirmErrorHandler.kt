/*
 * Error callback for the confirm-reservation screen that shows the given message in an alert under
 * the generic error title.
 */
package app.reservation.callbacks

import app.ui.dialog.AlertDialogs
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.ConfirmReservationDialogActivity

class ConfirmErrorHandler(private val activity: ConfirmReservationDialogActivity) : (String) -> Unit {
	override fun invoke(errorMessage: String) {
		AlertDialogs.showError(activity, activity.getString(R.string.general_error), errorMessage)
	}
}
