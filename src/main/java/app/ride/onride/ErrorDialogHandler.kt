/*
 * Shows an error alert with the general error title and the given message on the fragment's
 * activity, then dismisses the progress dialog.
 */
package app.ride.onride

import android.app.ProgressDialog
import android.content.Context
import app.ui.dialog.AlertDialogs
import com.ralnenia.driver.R

internal class ErrorDialogHandler(private val dialog: ProgressDialog, private val fragment: OnRideFragment, context: Context) : (String)->Unit {
    override fun invoke(errorMessage: String) {
        AlertDialogs.showError(fragment.requireActivity(), fragment.getString(R.string.general_error), errorMessage)
        dialog.dismiss()
    }
}
