/*
 * Error callback that dismisses the progress dialog, then logs the message, prefixed by the
 * calling method's name, under the fragment's TAG.
 */
package app.planning.ui

import android.app.ProgressDialog
import app.api.ReflectionLog

class ShowErrorCallback(private val fragment: PlanningFragment, private val dialog: ProgressDialog) : (String) -> Unit {
    override fun invoke(errorMessage: String) {
        dialog.dismiss()
        ReflectionLog.log(fragment.TAG, ReflectionLog.callerMethodName() + " - " + errorMessage)
    }
}
