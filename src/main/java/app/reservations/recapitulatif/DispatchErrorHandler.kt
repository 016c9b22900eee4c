/*
 * Error callback for a dispatch: hides the activity's loading indicator, then shows the given
 * message with the unknown_error string as title.
 */
package app.reservations.recapitulatif

import app.ui.dialog.AlertDialogs
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.reservations.recapitulatif.DispatchToDriverActivity

internal class DispatchErrorHandler(private val activity: DispatchToDriverActivity) : Function1<String, Unit> {

    override fun invoke(errorMessage: String) {
        activity.hideLoading()
        AlertDialogs.showError(activity, activity.getString(R.string.unknown_error), errorMessage)
    }
}
