/*
 * Yes handler for a dialog with a required text field. When the field is empty, it gets an error
 * and nothing is sent.
 */
package app.reservation.callbacks

import android.content.DialogInterface
import android.widget.EditText
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.ConfirmReservationDialogActivity

class MandatoryFieldConfirm(private val activity: ConfirmReservationDialogActivity, private val input: EditText, private val message: String) : (DialogInterface, Int) -> Unit {
	override fun invoke(dialogInterface: DialogInterface, which: Int) {
		if (input.text.toString().isEmpty()) {
			input.error = activity.getString(R.string.mandatory_field)
		} else {
			dialogInterface.dismiss()
			// Text made only of spaces is not empty, so it passes the check and is sent as typed.
			ConfirmReservationDialogActivity.delegateRequest(activity, message, input.text.toString())
		}
	}
}
