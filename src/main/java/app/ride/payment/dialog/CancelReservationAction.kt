/*
 * Shows a short toast confirming the reservation was canceled and performs no cancellation itself.
 * requireContext throws if the fragment is detached.
 */
package app.ride.payment.dialog

import android.widget.Toast
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.dashboard.rideStep.onRide.AwaitingPassengerFragment

internal class CancelReservationAction(private val fragment: AwaitingPassengerFragment) : () -> Unit {
    override fun invoke() {
        Toast.makeText(fragment.requireContext(), fragment.getString(R.string.confirm_reservation_canceled), Toast.LENGTH_SHORT).show()
    }

}
