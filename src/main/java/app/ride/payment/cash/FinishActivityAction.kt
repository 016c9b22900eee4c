/*
 * Argument-free action that finishes the payment activity it was built with when invoked.
 */
package app.ride.payment.cash

import com.ralnenia.driver.controller.dashboard.rideStep.onRide.payment.PaymentCashActivity

class FinishActivityAction(
    private val activity: PaymentCashActivity
) : () -> Unit {

    override fun invoke() {
        activity.finish()
    }
}
