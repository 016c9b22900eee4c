/*
 * Posted by CheckReservationAction to run 4000 ms later: dismisses that action's progress dialog,
 * then calls showAssignConfirmed on its activity.
 */
package app.reservations.recapitulatif

import com.ralnenia.driver.controller.reservations.recapitulatif.RecapitulatifActivity

internal class DismissDialogRunnable(private val owner: CheckReservationAction) : Runnable {
    override fun run() {
        owner.progressDialog.dismiss()
        owner.activity.showAssignConfirmed(owner.activity)
    }
}
