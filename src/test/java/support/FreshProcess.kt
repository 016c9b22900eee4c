package support

import app.api.ReservationManager
import app.message.entity.SessionManager
import io.github.btkelly.gandalf.Gandalf
import org.greenrobot.eventbus.EventBus
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Robolectric keeps one class loader, and so the app's static state, from test to test, where a
 * device starts each run in a new process. Before each test's application is created, this puts
 * back the state a new process has: no update checker installed, a new event bus, no session or
 * rides in memory, and no answer to the last test's requests (one that came while Robolectric
 * builds the next test's environment would run the app's handlers where its calls to Android fail).
 */
class FreshProcess : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        Host.cancelRequests()
        Gandalf.gandalfInstance = null
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        SessionManager.sessionToken = null
        SessionManager.userInfos = null
        SessionManager.waitingZone = null
        ReservationManager.currentReservation = null
        ReservationManager.upcomingReservations = ArrayList()
        ReservationManager.pendingReservations = ArrayList()
        ReservationManager.doneReservations = ArrayList()
    }
}
