/*
 * A Runnable that builds the reservation confirmation dialog, so it can be posted or run later;
 * Yes and No run the supplied callbacks.
 */
package app.reservation.callbacks

import android.content.DialogInterface
import app.ui.dialog.AlertDialogs
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.MainDriverPageActivity

class ConfirmDialogRunnable(private val activity: MainDriverPageActivity, private val message: String, private val onYes: (DialogInterface, Int) -> Unit, private val onNo: (DialogInterface, Int) -> Unit) : Runnable {
	override fun run() {
		// Hide any dialog already held in confirmationDialog before replacing it, so only one stays
		// referenced.
		activity.confirmationDialog?.hide()
		// The dialog is not cancelable, so it closes only through Yes or No. The returned dialog
		// is kept on the activity, where the Yes and No handlers clear it.
		activity.confirmationDialog = AlertDialogs.showDialog(activity,
				activity.getString(R.string.confirm_reservation_title),
				message,
				cancelable = false,
				positiveText = activity.getString(R.string.general_yes),
				positiveCompletion = onYes,
				negativeText = activity.getString(R.string.general_no),
				negativeCompletion = onNo)
	}
}
