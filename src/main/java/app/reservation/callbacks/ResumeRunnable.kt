/*
 * Delayed task that reruns the owner activity's onResume on the UI thread.
 */
package app.reservation.callbacks

class ResumeRunnable(private val owner: ReservationConfirmAction) : Runnable {
	override fun run() {
		owner.activity.runOnUiThread {
			owner.activity.onResume()
		}
	}
}
