/*
 * Runs after a successful assignment: it schedules the dialog dismissal, then it may confirm the
 * reservation right away.
 */
package app.reservation.departure

import android.app.ProgressDialog
import android.os.Handler

class AssignCallback(
        val parent: AssignFragment,
        val dialog: ProgressDialog,
        val startsWithinOneHour: Boolean,
        val reservationId: Long
) : Function0<Unit> {

    override fun invoke() {
        Handler().postDelayed(DismissRunnable(this), 4000)

        // The confirmation runs now, before the 4000 ms delayed dismissal fires.
        if (startsWithinOneHour) {
            parent.confirmReservation(reservationId)
        }
    }
}
