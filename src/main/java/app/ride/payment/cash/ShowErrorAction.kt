/*
 * Shows the passed message in an error dialog on the given activity. The dialog's title is the
 * general error string resource.
 */
package app.ride.payment.cash

import app.ui.dialog.AlertDialogs
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.dashboard.rideStep.onRide.payment.PaymentCashActivity

class ShowErrorAction(
    private val activity: PaymentCashActivity
) : (String) -> Unit {

    override fun invoke(message: String) {
        AlertDialogs.showError(
            activity,
            activity.getString(R.string.general_error),
            message
        )
    }
}
