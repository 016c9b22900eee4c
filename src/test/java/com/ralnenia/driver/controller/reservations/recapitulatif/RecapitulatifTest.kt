/*
 * Drives the ride detail screen under Robolectric and checks both the screen and what the stub
 * server kept. Each test opens the screen from a row of the planning or upcoming list, clicks its
 * buttons and answers its dialogs. reset rebuilds the stub and the main page before each test, so
 * no rides or recorded requests carry over between tests. The helpers chain: planningRow opens a
 * row's detail, answer clicks a button of the dialog in front and returns its texts, and ride
 * reads a ride back from the stub. Requests are looked up by path and most are read with single(),
 * so a repeated call fails the test.
 */
package com.ralnenia.driver.controller.reservations.recapitulatif

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.ListView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.app.AlertDialog
import app.reservations.RidesScreen
import com.google.gson.JsonObject
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.MainDriverPageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import support.Host
import support.Stub

/** The ride detail, from a row of the planning (rides to take) or of the upcoming tab. */
@RunWith(RobolectricTestRunner::class)
class RecapitulatifTest {
    /**
     * Main page used by the helpers and every test. reset rebuilds it after the stub, so it loads
     * from the fresh seed.
     */
    private lateinit var main: MainDriverPageActivity

    @Before
    fun reset() {
        // The stub is reset before the main page is built. The page's first loads then read the
        // seed data, not rides an earlier test changed.
        Stub.reset()
        main = RidesScreen.mainPage()
    }

    /**
     * Opens the planning tab and takes its list, found with the argument 3. It then taps the row
     * of ride id and returns the detail activity that the tap starts.
     */
    private fun planningRow(id: Long): RecapitulatifActivity =
        RidesScreen.tapRow(RidesScreen.list(RidesScreen.open(main, R.id.planning), 3), id)

    private fun button(activity: Activity, id: Int): View = activity.findViewById(id)

    /**
     * Returns the texts of the dialog in front, then clicks its button which, the positive one by
     * default. The texts are read before the click, so they describe the question being answered
     * and not a dialog shown afterwards. The 50 ms idle lets the click's work run. A missing
     * dialog or one that is not an AppCompat AlertDialog makes the cast throw.
     */
    private fun answer(which: Int = DialogInterface.BUTTON_POSITIVE): List<String> {
        val dialog = Host.dialog() as AlertDialog
        val texts = Host.texts(dialog.window!!.decorView)
        dialog.getButton(which).performClick()
        Host.idleFor(50)
        return texts
    }

    /**
     * Reads ride id from the stub's current data rather than from the screen, so tests check what
     * the server kept. first throws if no ride has that id.
     */
    private fun ride(id: Long): JsonObject =
        Stub.data("rides").asJsonArray.map { it.asJsonObject }.first { it["id"].asLong == id }

    @Test
    fun takingARideThatStartsWithinTheHourConfirmsIt() {
        val recap = planningRow(711)
        val summary = Host.texts(recap.window.decorView)
        // The summary must show ride 711's number, address, price and passenger count. containsAll
        // ignores their order.
        assertTrue(summary.toString(), summary.containsAll(listOf("#711", "Musée du Louvre, 75001 Paris", "Prix", "32,00 €", "Passagers", "2")))
        // offered to every driver: take it, no dispatch
        assertEquals(View.GONE, button(recap, R.id.assign_dispatch_button).visibility)
        // Confirm asks first. Answering yes sends assign with reservation_id 711 and confirm with
        // confirm=true. The stub then holds driver 12 and status driver_accepted on the ride.
        button(recap, R.id.assign_confirm_button).performClick()
        assertTrue(answer().contains("Prise en charge de la course"))
        assertTrue(Host.idleUntil { ShadowToast.getTextOfLatestToast() == "Réservation confirmée" })
        assertEquals("711", Stub.requests("reservation/api/assign").single()["params"].asJsonObject["reservation_id"].asString)
        assertEquals("true", Stub.requests("reservation/api/confirm").single()["params"].asJsonObject["confirm"].asString)
        assertEquals(12, ride(711)["_driver"].asInt)
        assertEquals("driver_accepted", ride(711)["status"].asString)

        // After the clock moves 4 s, a second dialog announces that the ride is assigned.
        // Answering it finishes the detail.
        Host.advance(4000)
        assertTrue(answer().contains("Course attribuée"))
        assertTrue(recap.isFinishing)
    }

    @Test
    fun aRideTakenMeanwhileShowsThe403Message() {
        val recap = planningRow(713)
        // offered to every driver and to the partner, dispatched automatically: take it only
        assertEquals(View.GONE, button(recap, R.id.assign_dispatch_button).visibility)
        // Before the click, the stub gives ride 713 to driver 21, so the assign request is
        // refused. The refusal message then shows in a dialog, driver 21 stays on the ride and no
        // confirm request is sent.
        Stub.put("rides", Stub.data("rides").asJsonArray.onEach { r ->
            if (r.asJsonObject["id"].asLong == 713L) r.asJsonObject.addProperty("_driver", 21)
        })
        button(recap, R.id.assign_confirm_button).performClick()
        answer()
        assertTrue(Host.idleUntil { Host.dialog()?.let { Host.texts(it.window!!.decorView) }?.contains("Cette réservation ne peut pas vous être attribuée.") == true })
        assertEquals(21, ride(713)["_driver"].asInt)
        assertTrue(Stub.requests("reservation/api/confirm").isEmpty())
        // the loading that hid the screen during the request is gone
        assertFalse(org.robolectric.shadows.ShadowDialog.getShownDialogs().any { it is android.app.ProgressDialog && it.isShowing })
    }

    @Test
    fun dispatchingToAPartnerDriverAndToOneself() {
        val recap = planningRow(712)
        // the partner's ride, dispatched by hand: dispatch only
        assertEquals(View.GONE, button(recap, R.id.assign_confirm_button).visibility)
        // Ride 712 only offers dispatch, and its status text reads as waiting for dispatch.
        assertTrue(Host.texts(recap.window.decorView).contains("À dispatcher"))

        // Opens the dispatch list from the detail and checks its names. Row 0 is the all-drivers
        // entry. It taps row, waits for the list screen to finish and hands its result back to the
        // detail with Host.back.
        fun dispatchTo(row: Int): DispatchToDriverActivity {
            button(recap, R.id.assign_dispatch_button).performClick()
            val dispatch = Host.next() as DispatchToDriverActivity
            val list = dispatch.findViewById<ListView>(R.id.dispatch_to_driver_list_view)
            val names = (0 until list.adapter.count).map { list.adapter.getItem(it) }
            // the partner's drivers that fit the ride, after "all"
            assertEquals(listOf("Tous les chauffeurs ", "Camille Martin", "Hugo Lefèvre (Eco)"), names)
            // performItemClick needs a view, a position and an id. Here the id is simply the row
            // index.
            list.performItemClick(list, row, row.toLong())
            assertTrue(Host.idleUntil { dispatch.isFinishing })
            Host.back(recap, dispatch)
            return dispatch
        }

        // Row 2 is the third name. The request carries reservation 712 and driver 21, and the
        // stub's ride then names driver 21. The detail shows that driver's name with exactly one
        // [Dispatcher] label and no dialog.
        dispatchTo(2)
        val sent = Stub.requests("api/dispatch-driver").single()["params"].asJsonObject
        assertEquals(listOf("712", "21"), listOf(sent["reservationId"].asString, sent["driverId"].asString))
        assertEquals(21, ride(712)["driver"].asJsonObject["id"].asInt)
        val screen = Host.texts(recap.window.decorView)
        assertTrue(screen.toString(), "Hugo Lefèvre (Eco)" in screen && screen.count { it == "[Dispatcher]" } == 1)
        assertEquals(null, Host.dialog())

        // Camille chooses herself: she is asked to take the ride
        dispatchTo(1)
        // Choosing row 1 makes the detail ask whether to take the ride. The negative answer
        // declines, so nothing is taken.
        assertTrue(answer(DialogInterface.BUTTON_NEGATIVE).contains("Prise en charge de la course"))
    }

    @Test
    fun disengagingFromAnUpcomingRide() {
        val list = RidesScreen.upcoming(main)
        val recap = RidesScreen.tapRow<RecapitulatifActivity>(list, 702)
        // not the current ride: no start
        assertEquals(View.GONE, button(recap, R.id.recap_disengage_start_start_card_view).visibility)
        // Disengage asks first. Yes sends disengage with id 702, finishes the detail and removes
        // _driver from the stub's ride.
        button(recap, R.id.recap_disengage_start_disengage_card_view).performClick()
        assertTrue(answer().contains("Se désengager de la course"))
        assertTrue(Host.idleUntil { recap.isFinishing })
        assertEquals("702", Stub.requests("reservation/api/disengage").single()["params"].asJsonObject["id"].asString)
        assertFalse(ride(702).has("_driver"))

        // back on the rides screen, the list no longer has the ride
        Host.back(main, recap)
        // Once the result reaches the main page, the upcoming list reloads until its adapter holds
        // 3 rows, without ride 702.
        assertTrue(Host.idleUntil { list.adapter?.itemCount == 3 })
    }

    @Test
    fun turningTheScreenKeepsOneDisengagePart() {
        val recap = RidesScreen.tapRow<RecapitulatifActivity>(RidesScreen.upcoming(main), 702)
        // the device turns: Android makes the screen again from its saved state
        val controller = Host.controller(recap)
        // recreate destroys the activity and builds it again from its saved state. The bottom
        // container must then hold exactly one child, so a restored part plus a newly added one
        // would fail.
        controller.recreate()
        val turned = controller.get() as RecapitulatifActivity
        assertEquals(1, turned.findViewById<android.view.ViewGroup>(R.id.recap_bottom_container).childCount)
    }

    @Test
    fun startingTheCurrentRideOpensTheDashboard() {
        // Ride 101 is the current ride, so its start card is shown. Start finishes the detail at
        // once with RESULT_OK. Delivering that result makes the main page show a visible
        // DashboardFragment.
        val recap = RidesScreen.tapRow<RecapitulatifActivity>(RidesScreen.upcoming(main), 101)
        button(recap, R.id.recap_disengage_start_start_card_view).performClick()
        assertTrue(recap.isFinishing)
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(recap).resultCode)
        Host.back(main, recap)
        Host.idleFor(100)
        assertTrue(main.supportFragmentManager.fragments.any { it is app.dashboard.DashboardFragment && it.isVisible })
    }

    /**
     * Day-first, minute-precision form of the stub's date_depart text, in the French locale.
     * departure parses with it.
     */
    private val minutes = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.FRANCE)

    /** The departure of ride [id] in the stub, moved by [offset] minutes. */
    private fun departure(id: Long, offset: Int = 0): Date =
        Date(minutes.parse(ride(id)["date_depart"].asString)!!.time + offset * 60_000L)

    @Test
    fun movingTheDepartureWithTheSwitchOnAlsoDisengages() {
        val list = RidesScreen.upcoming(main)
        // Target departure is the stub's plus 30 minutes. For example, 14:00 gives 14:30.
        val later = departure(701, 30)
        val time = SimpleDateFormat("HH:mm", Locale.getDefault())
        // Tapping the time cell of row 701, rather than the row itself, opens the hour change
        // screen.
        val change = RidesScreen.tapRow<ChangeHourActivity>(list, 701, R.id.reservation_date_hour_trip_view_cl_time)
        val preview = change.findViewById<TextView>(R.id.changeHour_resultHour_tv)
        // The preview starts at the departure plus 10 minutes.
        assertEquals(time.format(departure(701, 10)), preview.text)
        // the driver turns the picker to +30 min
        val picker = change.findViewById<NumberPicker>(R.id.changeHour_numberPicker)
        assertEquals("+30 min", picker.displayedValues[6])
        // Setting value on a NumberPicker does not fire its listener. The test calls onValueChange
        // itself, from 4 to 6, and the preview then shows plus 30 minutes.
        picker.value = 6
        org.robolectric.Shadows.shadowOf(picker).onValueChangeListener.onValueChange(picker, 4, 6)
        assertEquals(time.format(later), preview.text)
        // The switch is turned on, then confirm and yes are clicked. The screen sends the
        // departure change and a disengage, then finishes with result code 2.
        change.findViewById<SwitchCompat>(R.id.changeHour_switch).performClick()
        change.findViewById<View>(R.id.changeHour_confirm_button).performClick()
        answer()
        assertTrue(Host.idleUntil { change.isFinishing })
        assertEquals(2, org.robolectric.Shadows.shadowOf(change).resultCode)

        val sent = Stub.requests("reservation/api/modify/departure").single()["params"].asJsonObject
        assertEquals("701", sent["reservation_id"].asString)
        // The request uses the year-first form while the stub stores the day-first one. Both must
        // give the same minute.
        assertEquals(SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.FRANCE).format(later), sent["date_depart"].asString)
        assertEquals(later, departure(701))
        assertEquals("701", Stub.requests("reservation/api/disengage").single()["params"].asJsonObject["id"].asString)
        assertFalse(ride(701).has("_driver"))
        // the list behind shows the new time
        assertTrue(RidesScreen.row(list, 1).contains(time.format(later)))
    }

    @Test
    fun aDepartureChangeRefusedByTheServerShowsWhy() {
        val change = RidesScreen.tapRow<ChangeHourActivity>(RidesScreen.upcoming(main), 701, R.id.reservation_date_hour_trip_view_cl_time)
        val before = departure(701)
        // meanwhile the ride went to another driver
        Stub.put("rides", Stub.data("rides").asJsonArray.onEach { r ->
            if (r.asJsonObject["id"].asLong == 701L) r.asJsonObject.addProperty("_driver", 21)
        })
        // Confirm after the stub gave ride 701 to driver 21. The refusal dialog shows the server's
        // message, the change screen stays open, the stored departure is unchanged and no
        // disengage is sent.
        change.findViewById<View>(R.id.changeHour_confirm_button).performClick()
        answer()
        assertTrue(Host.idleUntil { Host.dialog()?.let { Host.texts(it.window!!.decorView) }?.contains("Réservation introuvable") == true })
        assertFalse(change.isFinishing)
        assertEquals(before, departure(701))
        assertTrue(Stub.requests("reservation/api/disengage").isEmpty())
    }
}
