/*
 * Dialog button listener with an empty body that ignores both of its arguments.
 */
package app.ride.payment.cash

import android.content.DialogInterface

object NoOpDialogListener : (DialogInterface, Int) -> Unit {
    override fun invoke(dialog: DialogInterface, which: Int) = Unit
}
