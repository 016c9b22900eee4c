/*
 * After the delay, it closes the progress dialog and then notifies the host.
 */
package app.reservation.departure

class DismissRunnable(private val callback: AssignCallback) : Runnable {
    override fun run() {
        callback.dialog.dismiss()
        callback.parent.onAssignedListener.onAssigned()
    }
}
