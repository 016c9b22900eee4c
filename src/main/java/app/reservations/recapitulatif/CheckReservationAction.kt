/*
 * Runs while a progress dialog is showing: it schedules DismissDialogRunnable for 4000 ms later,
 * then sends a confirmation through APIManager.confirmReservation only when the departure is less
 * than one hour away. The delayed dismiss runs whether or not a confirmation was sent.
 */
package app.reservations.recapitulatif

import android.app.ProgressDialog
import android.os.Handler
import app.api.APIManager
import com.ralnenia.driver.controller.reservations.recapitulatif.RecapitulatifActivity
import java.util.Calendar
import java.util.Date

class CheckReservationAction(val activity: RecapitulatifActivity, val progressDialog: ProgressDialog) : Function0<Unit> {

    override operator fun invoke() {
        Handler().postDelayed(DismissDialogRunnable(this), 4000)
        val reservation = activity.reservation
        val departureDate = reservation.departureDate
        var withinHour = false
        if (departureDate != null) {
            val today = Date()
            val calendar = Calendar.getInstance()
            calendar.time = today
            calendar.add(Calendar.HOUR, 1)
            val oneHourLater = calendar.time
            // True when now plus one hour is after the departure, past departures included: at
            // 10:00, a 10:40 departure is confirmed and an 11:30 one is not; a null departure
            // never is.
            if (oneHourLater.compareTo(departureDate) > 0) {
                withinHour = true
            }
        }
        if (withinHour) {
            APIManager.confirmReservation(
                    activity,
                    reservation.rideId.toString(),
                    true,
                    "",
                    ConfirmReservationToastAction(activity),
                    RecapitulatifLoadErrorHandler(activity)
            )
        }
    }
}
