/*
 * A Timer task that, when it fires, runs EventPostRunnable on the UI thread of its fragment's
 * activity, but only if the fragment is still added.
 */
package app.dashboard

import java.util.TimerTask

class RefreshTimerTask(val fragment: DashboardFragment) : TimerTask() {
    override fun run() {
        if (this.fragment.isAdded) {
            this.fragment.requireActivity().runOnUiThread(EventPostRunnable)
        }
    }
}
