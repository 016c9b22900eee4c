/*
 * Adapts a Kotlin function to DialogInterface.OnClickListener, forwarding the dialog and button
 * index unchanged.
 */
package app.ride.payment.dialog

import android.content.DialogInterface

class ConfirmClickListener(private val confirmAction: (DialogInterface, Int) -> Unit) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        confirmAction(dialog, which)
    }
}
