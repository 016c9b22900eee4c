/*
 * Runs the app against Stub to reach the planning. tapPlanning saves a session and restarts the
 * application, then follows the launcher to the main page. It waits for the user info before
 * tapping the drawer's planning item. openPlanning also waits for the loading dialog to close. The
 * tests check rides merged from the driver and partner hosts, the planning notification being
 * cleared, a ride opening its details, rides kept after the screen is destroyed, and the empty
 * view.
 */
package app.planning.ui

import android.app.Notification
import android.app.NotificationManager
import android.app.ProgressDialog
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.api.ReservationManager
import app.message.entity.Ride
import app.message.entity.SessionManager
import com.google.gson.JsonArray
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.MainDriverPageActivity
import com.ralnenia.driver.controller.reservations.recapitulatif.RecapitulatifActivity
import io.github.btkelly.gandalf.Gandalf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import support.Host
import support.Stub

/** The planning, opened from the drawer of the main page. */
@RunWith(RobolectricTestRunner::class)
class PlanningTest {
    @Before
    fun reset() {
        // The stub's seeded state and request log are changed by the tests, so they are reset
        // first.
        Stub.reset()
        // The upcoming list is process-wide and keeps rides between tests unless it is cleared.
        ReservationManager.upcomingReservations.clear()
    }

    /** The driver's main page with the planning tapped and shown, its rides asked for. */
    private fun tapPlanning(email: String): MainDriverPageActivity {
        Host.saveSession(email)
        // The static Gandalf instance is cleared before the application's onCreate runs again, so
        // nothing from an earlier test carries into this start.
        Gandalf.gandalfInstance = null
        Host.app.onCreate()
        Host.launch()
        val main = Host.followTo(MainDriverPageActivity::class.java)
        // The planning is tapped only once the session's user info has come back.
        Host.idleUntil { SessionManager.userInfos != null }
        main.findViewById<View>(R.id.planning).performClick()
        // Commits the fragment transaction from the tap, so the check below can see the
        // PlanningFragment.
        main.supportFragmentManager.executePendingTransactions()
        assertTrue(main.supportFragmentManager.fragments.any { it is PlanningFragment })
        return main
    }

    private fun openPlanning(email: String): MainDriverPageActivity {
        val main = tapPlanning(email)
        // the loader stays until both sides have answered
        assertTrue(Host.idleUntil { (ShadowDialog.getLatestDialog() as? ProgressDialog)?.isShowing == false })
        return main
    }

    private fun recycler(main: MainDriverPageActivity) = main.findViewById<RecyclerView>(R.id.recycler_view)

    @Test
    fun driverAndPartnerRidesAreMergedInDepartureOrder() {
        val notifications = Host.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Posts a minimal notification with the given id on the given channel, so the test can see
        // which ones the planning removes.
        fun post(id: Int, channel: String) = notifications.notify(id,
            Notification.Builder(Host.app, channel).setSmallIcon(R.drawable.ic_notification).setContentText("x").build())
        post(1, "firebase_push_notification_planning_update")
        post(2, "firebase_push_notification_default")

        val main = openPlanning("camille.martin@ridehub.example")
        // Camille has a partner, so both hosts are asked for assignable rides.
        assertEquals(setOf("driver.app.example", "partner.app.example"),
            Stub.requests("api/reservations/assignable").map { it["host"].asString }.toSet())
        val rides = ReservationManager.upcomingReservations
        // The rides from both hosts end up in one list, ordered by departure.
        assertEquals(listOf(711L, 712L, 713L), rides.map { it.rideId })
        // A ride returned by both hosts becomes a single DriverAndPartner entry and is not listed
        // twice.
        assertEquals(listOf(Ride.AssignType.DriverOnly, Ride.AssignType.PartnerOnly, Ride.AssignType.DriverAndPartner),
            rides.map { it.assignType })
        assertEquals(3, recycler(main).adapter!!.itemCount)
        assertEquals(View.GONE, main.findViewById<View>(R.id.empty_view).visibility)
        // only the planning's notification is gone
        assertEquals(listOf(2), notifications.activeNotifications.map { it.id })

        // Tapping the first cell opens the details of ride 711.
        recycler(main).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ll_reservation_cell).performClick()
        val detail = Host.next() as RecapitulatifActivity
        assertEquals(711L, detail.intent.getLongExtra("id", -1))
        // Gives the details screen time to load the ride before its texts are read.
        Host.idleFor(200)
        assertTrue(Host.texts(detail).toString(), Host.texts(detail).contains("Musée du Louvre, 75001 Paris"))
    }

    @Test
    fun thePlanningLeftBeforeItsRidesComeStillKeepsThem() {
        val main = tapPlanning("camille.martin@ridehub.example")
        // the driver goes home and the system ends the app's screen before the answers
        Host.controller(main).pause().stop().destroy()
        // The answers arrive after the activity is destroyed and still fill the shared list, which
        // the next line checks.
        assertTrue(Host.drain())
        assertEquals(listOf(711L, 712L, 713L), ReservationManager.upcomingReservations.map { it.rideId })
    }

    @Test
    fun aDriverWithoutPartnerAndWithoutRidesSeesTheEmptyView() {
        // Jules's rides come back as an empty array.
        Stub.put("rides", JsonArray())
        val main = openPlanning("jules.bernard@ridehub.example")
        // Jules has no partner, so only the driver host is asked.
        assertEquals(listOf("driver.app.example"), Stub.requests("api/reservations/assignable").map { it["host"].asString })
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.empty_view).visibility)
        // With no rides, the list is hidden and the empty view takes its place.
        assertEquals(View.GONE, recycler(main).visibility)
    }
}
