/*
 * Completion callback that closes the progress dialog first, then asks the fragment to redraw
 * reservations.
 */
package app.planning.ui

import android.app.ProgressDialog

class DismissAndRefreshAction(private val fragment: PlanningFragment, private val dialog: ProgressDialog) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
        fragment.updateReservations()
    }
}
