/*
 * Runnable singleton that posts a new RideEvent to the default EventBus each time it runs.
 */
package app.dashboard

import app.events.RideEvent
import org.greenrobot.eventbus.EventBus

object EventPostRunnable : Runnable {
    override fun run() {
        EventBus.getDefault().post(RideEvent())
    }
}
