/*
 * Error callback that shows the given message in an AlertDialogs error under the general_error
 * string; it hides no loading indicator.
 */
package app.reservations.recapitulatif

import app.ui.dialog.AlertDialogs
import com.ralnenia.driver.controller.reservations.recapitulatif.RecapitulatifActivity

internal class RecapitulatifErrorHandler(private val activity: RecapitulatifActivity) : Function1<String, Unit> {

    override fun invoke(errorMessage: String) {
        val heading = activity.getString(com.ralnenia.driver.R.string.general_error)
        AlertDialogs.showError(activity, heading, errorMessage)
    }
}
