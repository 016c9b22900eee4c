package app.dashboard

import android.content.Intent
import android.view.View
import app.ride.onride.OnRideFragment
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.MainDriverPageActivity
import com.ralnenia.driver.controller.dashboard.rideStep.AwaitingRideFragment
import com.ralnenia.driver.controller.login.SubscriptionActivity
import io.github.btkelly.gandalf.Gandalf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import support.Host
import support.Stub
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The dashboard's panel as the driver's current ride (api/reservation/current) has it. */
@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    @Before
    fun reset() {
        Stub.reset()
    }

    @Test
    fun withoutRideTheWaitingPanelShows() {
        val page = Scene.mainPage("jules.bernard@ridehub.example")
        val main = page.get()
        assertTrue(Host.idleUntil { Scene.panel(main) is AwaitingRideFragment })
        assertEquals(View.GONE, main.findViewById<View>(R.id.dashboard_manual_departure_view).visibility)
        // the phone turns: the page made again shows the waiting panel too
        page.recreate()
        assertTrue(Host.idleUntil { Scene.panel(page.get()) is AwaitingRideFragment })
    }

    @Test
    fun beforeTheDepartureTheReminderItsButtonStartsTheRideScreen() {
        val departure = Scene.at(60)
        Scene.ride(601, "status" to "driver_accepted", "date_depart" to departure)
        val main = Scene.mainPage(Scene.INES).get()
        val reminder = main.findViewById<View>(R.id.dashboard_manual_departure_view)
        assertTrue(Host.idleUntil { reminder.visibility == View.VISIBLE && Scene.panel(main) is AwaitingRideFragment })
        val time = departure.substringAfter(' ')
        assertTrue(Host.texts(main).toString(),
            Host.texts(main).contains("Départ de Gare du Nord, 75010 Paris à $time vers Place d'Italie, 75013 Paris"))
        // the page's later refreshes (on resume, on the connection found) would show the reminder again
        Scene.settle()

        main.findViewById<View>(R.id.start_ride_manually_confirm_button).performClick()
        assertTrue(Host.idleUntil { Scene.panel(main) is OnRideFragment })
        assertEquals(View.GONE, reminder.visibility)
    }

    @Test
    fun fromTheDepartureTheRideScreenShows() {
        Scene.ride(601, "status" to "started", "date_depart" to Scene.at(-5))
        val main = Scene.mainPage(Scene.INES).get()
        assertTrue(Host.idleUntil { Scene.panel(main) is OnRideFragment })
        assertEquals(View.GONE, main.findViewById<View>(R.id.dashboard_manual_departure_view).visibility)
    }

    @Test
    fun aSessionEndedByTheServerOpensTheLoginOnTheNextRefresh() {
        val page = Scene.mainPage("jules.bernard@ridehub.example")
        Host.idleUntil { Scene.panel(page.get()) != null }
        shadowOf(Host.app).clearNextStartedActivities()
        Stub.reset() // the server forgets the session
        page.pause().stop().restart().start().resume()
        assertEquals(SubscriptionActivity::class.java.name, Scene.nextIntent()?.component?.className)
        assertTrue(page.get().isFinishing)
    }

    @Test
    fun aSessionEndedWhileTheDriverIsOnAnotherPageOpensTheLoginBackOnTheDashboard() {
        val page = Scene.mainPage("jules.bernard@ridehub.example")
        val main = page.get()
        Host.idleUntil { Scene.panel(main) != null }
        shadowOf(Host.app).clearNextStartedActivities()
        Stub.reset() // the server forgets the session
        page.pause().stop().restart().start().resume()
        // the driver opens the profile before the dashboard's refresh is answered
        main.findViewById<View>(R.id.profile).performClick()
        main.supportFragmentManager.executePendingTransactions()
        assertTrue(Host.drain())
        assertFalse(main.isFinishing)

        main.findViewById<View>(R.id.dashboard).performClick()
        assertEquals(SubscriptionActivity::class.java.name, Scene.nextIntent()?.component?.className)
        assertTrue(main.isFinishing)
    }
}

/** The driver's side of the scenes: signed in, from the launcher to the main page, a seeded ride set. */
internal object Scene {
    const val INES = "ines.lambert@ridehub.example"

    /**
     * The time now as the app and the stub read it (Date; System.currentTimeMillis in a test is
     * Robolectric's clock, which stands still).
     */
    fun nowMs() = Date().time

    /** A date [minutes] from now, as the server writes it. */
    fun at(minutes: Int): String =
        SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.FRANCE).format(Date(nowMs() + minutes * 60_000L))

    /** Sets fields of a seeded ride in the stub's state. */
    fun ride(id: Long, vararg fields: Pair<String, String>) {
        val rides = Stub.data("rides").asJsonArray
        val ride = rides.map { it.asJsonObject }.first { it["id"].asLong == id }
        fields.forEach { (k, v) -> ride.addProperty(k, v) }
        Stub.put("rides", rides)
    }

    /** The next activity that the app starts, not started here. */
    fun nextIntent(timeoutMs: Long = 10_000): Intent? {
        var intent: Intent? = null
        Host.idleUntil(timeoutMs) { intent = shadowOf(Host.app).nextStartedActivity; intent != null }
        return intent
    }

    /**
     * The main page that the launcher leads to with a saved session; its controller pauses and
     * resumes it as Android does when a screen comes over it and goes.
     */
    fun mainPage(email: String): ActivityController<MainDriverPageActivity> {
        Host.saveSession(email)
        Gandalf.gandalfInstance = null
        Host.app.onCreate()
        Host.launch()
        val intent = generateSequence { nextIntent() }.first { it.component?.className == MainDriverPageActivity::class.java.name }
        return Robolectric.buildActivity(MainDriverPageActivity::class.java, intent).setup()
    }

    /** Lets the page's refreshes answer: waits until the stub has been asked for no new current ride for a second. */
    fun settle() {
        var seen = -1
        for (i in 1..10) {
            val now = Stub.requests("api/reservation/current").size
            if (now == seen) return
            seen = now
            Host.idleFor(1000)
        }
    }

    /** The panel in the dashboard's container. */
    fun panel(main: MainDriverPageActivity) = main.supportFragmentManager.fragments
        .filterIsInstance<DashboardFragment>().firstOrNull()
        ?.takeIf { it.isAdded }?.childFragmentManager?.findFragmentById(R.id.dashboard_container)
}
