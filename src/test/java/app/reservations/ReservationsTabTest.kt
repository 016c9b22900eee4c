package app.reservations

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.api.PartnerManager
import app.api.ReservationManager
import app.ids.ViewIds
import app.message.entity.SessionManager
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonArray
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.MainDriverPageActivity
import io.github.btkelly.gandalf.Gandalf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import support.Host
import support.Stub

/** The way to the rides screens: Camille's main page, then a drawer item. */
object RidesScreen {
    /** A new process with Camille's saved session, up to her main page with its data loaded. */
    fun mainPage(): MainDriverPageActivity {
        ReservationManager.apply {
            upcomingReservations.clear(); pendingReservations.clear(); doneReservations.clear(); currentReservation = null
        }
        PartnerManager.partners.clear()
        SessionManager.userInfos = null
        // granted when the driver logged in
        org.robolectric.Shadows.shadowOf(Host.app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        Host.saveSession("camille.martin@ridehub.example")
        Gandalf.gandalfInstance = null
        Host.app.onCreate()
        // the profile that the application asks for arrives before the splash shows (the splash
        // then asks for the partner's drivers)
        assertTrue(Host.idleUntil { SessionManager.userInfos != null })
        Host.launch()
        val main = Host.followTo(MainDriverPageActivity::class.java)
        assertTrue(Host.idleUntil { PartnerManager.partners.isNotEmpty() })
        return main
    }

    /** Taps a drawer item (after the about item, so that the screen is a new one) and returns its fragment. */
    fun open(main: MainDriverPageActivity, item: Int): Fragment {
        main.findViewById<View>(R.id.aprop).performClick()
        Host.idleFor(100)
        main.findViewById<View>(item).performClick()
        Host.idleFor(100)
        return main.supportFragmentManager.fragments.last()
    }

    /** The list of a page, once it shows [count] rides. */
    fun list(page: Fragment, count: Int): RecyclerView {
        val list = page.requireView().findViewById<RecyclerView>(ViewIds.recycler_view)
        assertTrue("$count rides expected", Host.idleUntil { (list.adapter?.itemCount ?: -1) == count })
        return list
    }

    /** The Upcoming tab's list, from the drawer's rides item. */
    fun upcoming(main: MainDriverPageActivity): RecyclerView = list(
        (open(main, R.id.courses) as ReservationsTabFragment).childFragmentManager.fragments
            .filterIsInstance<ReservationsUpcomingFragment>().single(), 4)

    /** Taps [view] in the row of ride [id] (the row itself by default) and returns the screen it opens. */
    fun <T : android.app.Activity> tapRow(list: RecyclerView, id: Long, view: Int = R.id.ll_reservation_cell): T {
        val adapter = list.adapter!!
        val holder = adapter.createViewHolder(list, 0) as app.reservations.ui.ReservationAdapter.ReservationViewHolder
        val position = (0 until adapter.itemCount).first {
            adapter.bindViewHolder(holder, it)
            holder.reservation.rideId == id
        }
        adapter.bindViewHolder(holder, position)
        holder.itemView.findViewById<View>(view).performClick()
        @Suppress("UNCHECKED_CAST")
        return Host.next() as T
    }

    /** The texts of row [position], bound in [holder] (a new one when null), as the list shows it. */
    fun row(list: RecyclerView, position: Int, holder: RecyclerView.ViewHolder? = null): List<String> {
        val adapter = list.adapter!!
        val h = holder ?: adapter.createViewHolder(list, adapter.getItemViewType(position))
        adapter.bindViewHolder(h, position)
        return Host.texts(h.itemView)
    }
}

@RunWith(RobolectricTestRunner::class)
class ReservationsTabTest {
    @Before
    fun reset() {
        Stub.reset()
    }

    @Test
    fun upcomingAndDoneTabsListTheDriversRides() {
        // 102's message for the driver is null: it is listed as a ride without one
        val rides = Stub.data("rides").asJsonArray
        rides.map { it.asJsonObject }.single { it["id"].asLong == 102L }.add("message_for_driver", com.google.gson.JsonNull.INSTANCE)
        Stub.put("rides", rides)
        val main = RidesScreen.mainPage()
        val tabs = RidesScreen.open(main, R.id.courses) as ReservationsTabFragment
        val pages = tabs.childFragmentManager.fragments
        val upcoming = RidesScreen.list(pages.filterIsInstance<ReservationsUpcomingFragment>().single(), 4)

        // 101 is the current ride: its row has the dashboard button
        val first = RidesScreen.row(upcoming, 0)
        assertTrue(first.toString(), first.containsAll(listOf("10 rue de Rivoli, 75001 Paris", "Gare de Lyon, 75012 Paris",
            "Prix", "24,00 €", "Léa Dubois", "Sonner à l'interphone B")))
        assertTrue(first.toString(), first.any { it.startsWith("[") })
        // the customer's picture, for the row on screen
        assertTrue(Host.idleUntil { Stub.requests("uploads/customers/7.png").any { it["status"].asInt == 200 } })
        // 102 has a flight and an operator; a row recycled for 702 shows none of them
        val holder = upcoming.adapter!!.createViewHolder(upcoming, 0)
        val flight = RidesScreen.row(upcoming, 2, holder)
        assertTrue(flight.toString(), flight.containsAll(listOf("AF1234", "Transports Lumière", "Marc Roux", "48,00 €")))
        // the flight's link opens its status page
        holder.itemView.findViewById<View>(R.id.reservation_date_hour_trip_view_flight_button).performClick()
        assertEquals(null, Host.next(500))
        assertEquals("https://flights.example/AF1234", Host.leaving.last().dataString)
        val recycled = RidesScreen.row(upcoming, 3, holder)
        assertTrue(recycled.toString(), recycled.containsAll(listOf("12 rue du Bac, 75007 Paris", "Emma Laurent", "18,00 €")))
        for (old in flight.filter { it !in recycled && !it.startsWith("[") }) {
            assertFalse("$old stays in $recycled", recycled.any { it.contains(old) })
        }
        assertFalse(recycled.toString(), recycled.any { it.startsWith("[") })

        tabs.requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        val done = RidesScreen.list(pages.filterIsInstance<ReservationsDoneFragment>().single(), 2)
        assertTrue(RidesScreen.row(done, 0).contains("Tour Eiffel, 75007 Paris"))
        val canceled = RidesScreen.row(done, 1)
        assertTrue(canceled.toString(), canceled[0].endsWith(" - annulée") && "Hélène Blanc" in canceled)
        assertEquals(1, Stub.requests("api/reservations/done").size)

        // No rides: the empty view; a server failure: its toast
        Stub.put("rides", JsonArray())
        val empty = RidesScreen.open(main, R.id.courses).childFragmentManager.fragments
            .filterIsInstance<ReservationsUpcomingFragment>().single().requireView()
        assertTrue(Host.idleUntil { empty.findViewById<View>(ViewIds.empty_view).visibility == View.VISIBLE })
        Stub.put("rides", com.google.gson.JsonObject())
        RidesScreen.open(main, R.id.courses)
        assertTrue(Host.idleUntil { ShadowToast.getTextOfLatestToast()?.contains("500") == true })
    }
}
