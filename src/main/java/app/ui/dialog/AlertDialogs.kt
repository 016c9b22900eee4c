/*
 * Builds Material alert dialogs and shows them only while the activity is not finishing, returning
 * the dialog in every case. Each button is added only when its text is given. Without its own
 * completion, a button simply cancels the dialog; showError is the form with a single OK button.
 */
package app.ui.dialog

import android.app.Activity
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import androidx.appcompat.app.AlertDialog
import app.util.trace.StackUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class AlertDialogs {

    companion object DialogFactory {

        private val TAG = StackUtils.simpleClassName(AlertDialogs::class.java.name)

        /**
         * Default completion for both buttons; it closes the dialog by cancelling it.
         */
        private val CANCEL_ACTION = { dialog: DialogInterface, _: Int -> dialog.cancel() }

        fun showDialog(
            activity: Activity, title: String?, message: String?, icon: Drawable? = null,
            cancelable: Boolean = false, positiveText: String? = null,
            positiveCompletion: (DialogInterface, Int) -> Unit = CANCEL_ACTION,
            negativeText: String? = null,
            negativeCompletion: (DialogInterface, Int) -> Unit = CANCEL_ACTION,
            tag: Int? = null, resultReceiver: ((Any?) -> Unit)? = null
        ): AlertDialog {
            val builder = MaterialAlertDialogBuilder(activity)
                    .setIcon(icon)
                    .setTitle(title).setMessage(message).setCancelable(cancelable)
            if (positiveText != null)
                builder.setPositiveButton(positiveText, DialogClickListener(positiveCompletion))
            if (negativeText != null)
                builder.setNegativeButton(negativeText, DialogClickListener(negativeCompletion))
            val dialog = builder.create()
            // When the activity is finishing, the dialog is built but never shown. Any exception
            // from show() is swallowed, so callers still get a dialog back.
            if (activity.isFinishing.not()) try {
                dialog.show()
            } catch (e: java.lang.Exception) {
                // a dialog that cannot be shown is ignored
            }
            return dialog
        }

        fun showError(
            activity: Activity, title: String?, message: String?, icon: Drawable? = null
        ): AlertDialog {
            // The dialog is not cancelable, so the OK button, which cancels it, is the way to
            // close it.
            return showDialog(activity, title, message, icon, positiveText = "OK")
        }

    }

}
