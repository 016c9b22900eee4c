/*
 * Handles the cash amount dialog's buttons. Only the positive button acts, and it hands the typed
 * amount to the owner's location request.
 */
package app.ride.payment.dialog

import android.content.Context
import android.content.DialogInterface
import android.widget.EditText

class CashAmountDialogListener(
    private val owner: RidingFragment,
    private val amountInput: EditText,
    private val context: Context
) : (DialogInterface, Int) -> Unit {

    override fun invoke(dialog: DialogInterface, which: Int) {
        if (which != DialogInterface.BUTTON_POSITIVE) return

        // With an empty field, the input gets an error, dismiss is not called, and no request is
        // made.
        if (amountInput.text.isNullOrEmpty()) {
            amountInput.error = "Champ obligatoire"
        } else {
            dialog.dismiss()
            owner.requestLocation(context, amountInput.text.toString())
        }
    }
}
