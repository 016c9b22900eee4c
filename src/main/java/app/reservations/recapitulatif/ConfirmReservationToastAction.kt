/*
 * Shows the confirm_reservation_done string as a short toast through z.showToast;
 * CheckReservationAction passes it to APIManager.confirmReservation next to
 * RecapitulatifLoadErrorHandler.
 */
package app.reservations.recapitulatif

import android.widget.Toast
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.reservations.recapitulatif.RecapitulatifActivity
import i.z.z

internal class ConfirmReservationToastAction(private val activity: RecapitulatifActivity) : Function0<Unit> {
    override fun invoke() {
        z.showToast(
                activity,
                activity.getString(R.string.confirm_reservation_done),
                Toast.LENGTH_SHORT,
                2
        )
    }
}
