/*
 * Clears the ride from the current and pending reservations, dismisses the progress dialog, then
 * posts a ReservationUpdate so subscribers can refresh.
 */
package app.ride.onride

import android.app.ProgressDialog
import app.events.reservation.ReservationUpdate
import app.api.ReservationManager
import app.message.entity.Ride
import org.greenrobot.eventbus.EventBus

internal class ClearReservationAction(private val reservation: Ride, private val dialog: ProgressDialog) : () -> Unit {
    override fun invoke() {
        ReservationManager.setCurrentReservation(null)
        ReservationManager.removePending(reservation)
        dialog.dismiss()
        EventBus.getDefault().post(ReservationUpdate())
    }
}
