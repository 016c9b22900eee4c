/*
 * Error callback given to APIManager.confirmReservation by CheckReservationAction; it shows the
 * message under the general_error string.
 */
package app.reservations.recapitulatif

import app.ui.dialog.AlertDialogs
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.reservations.recapitulatif.RecapitulatifActivity

internal class RecapitulatifLoadErrorHandler(private val activity: RecapitulatifActivity) : Function1<String, Unit> {
    override fun invoke(error: String) {
        AlertDialogs.showError(activity, activity.getString(R.string.general_error), error)
    }
}
