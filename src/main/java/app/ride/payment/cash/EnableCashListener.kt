/*
 * Dialog button listener that, whichever dialog or button calls it, marks cash payment as enabled
 * on the given activity.
 */
package app.ride.payment.cash

import android.content.DialogInterface
import com.ralnenia.driver.controller.dashboard.rideStep.onRide.payment.PaymentCashActivity

class EnableCashListener(
    private val activity: PaymentCashActivity
) : (DialogInterface, Int) -> Unit {

    override fun invoke(dialog: DialogInterface, which: Int) {
        PaymentCashActivity.updatePaymentStatus(activity, true)
    }
}
