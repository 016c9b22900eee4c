/*
 * Drives the driver app's ride screen end to end under Robolectric, against the stub server. Each
 * test first seeds the stub with `RideScreen.give` and the device position with `at`, then calls
 * `open`. That order matters, because `open` waits for the panel built from the current-ride
 * answers. A slide of the panel's bar sends a request to the stub. The test waits for the stub's
 * copy of the ride to change status, then calls `resync`, since the panel is rebuilt only from a
 * fresh server answer. Checks read what the app sent (`sent`), the dialog shown last
 * (`dialogTexts`) and the intents it started.
 */
package app.ride.onride

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.api.ReservationManager
import app.events.LocationUpdate
import app.events.reservation.ReservationDestinationModified
import app.ride.onride.RideScreen.at
import app.ride.onride.RideScreen.dialog
import app.ride.onride.RideScreen.dialogTexts
import app.ride.onride.RideScreen.give
import app.ride.onride.RideScreen.open
import app.ride.onride.RideScreen.panel
import app.ride.onride.RideScreen.resync
import app.ride.onride.RideScreen.ride
import app.ride.onride.RideScreen.sent
import app.ride.onride.RideScreen.slide
import app.ride.onride.RideScreen.view
import app.ride.payment.dialog.AcceptedReservationFragment
import app.ride.payment.dialog.RidingFragment
import com.google.android.gms.maps.model.LatLng
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.MainDriverPageActivity
import com.ralnenia.driver.controller.dashboard.rideStep.AwaitingRideFragment
import com.ralnenia.driver.controller.dashboard.rideStep.onRide.AwaitingPassengerFragment
import com.ralnenia.driver.controller.dashboard.rideStep.onRide.payment.PaymentCashActivity
import com.ralnenia.driver.view.NavigatorButton
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import support.Host
import support.Stub
import java.time.Duration

/**
 * The ride screen from the dashboard, for Jules (a taxi, id 14): ride 901 is paid in the car, not
 * easy-drive, its customer without a picture; ride 902 is easy-drive, its customer with one.
 */
@RunWith(RobolectricTestRunner::class)
class OnRideFragmentTest {
    /**
     * Every test logs in with this session, so rides are given to driver 14, the id the class
     * comment gives Jules.
     */
    private val jules = "jules.bernard@ridehub.example"

    @Before
    fun reset() {
        Stub.reset()
    }

    /**
     * `single()` fails unless the map holds exactly one path. Its points run from the device
     * position (first) to the target (last), as the first test checks.
     */
    private fun route(main: MainDriverPageActivity) = RideScreen.onRide(main)!!.map!!.paths.values.single().points

    private fun text(main: MainDriverPageActivity, id: Int) = (view(main, id) as TextView).text.toString()

    /** The intents the app started since the last call. */
    private fun started() = generateSequence { shadowOf(Host.app).nextStartedActivity }.toList()

    /**
     * Works only while a dialog is showing, since the cast fails on null. The 200 ms idle lets the
     * click's handlers and any request they send finish before the next check.
     */
    private fun confirm() {
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idleFor(200)
    }

    @Test
    fun aRideGoesFromPickupToArrivalThroughItsSliders() {
        give(901, 14)
        at(45.7590, 4.8340)
        val main = open(jules)
        assertTrue(panel(main) is AcceptedReservationFragment)
        assertEquals("Place Bellecour, 69002 Lyon", text(main, R.id.adresse))
        assertEquals("Inès Moreau", text(main, R.id.customer_name))
        // The accept dialog already tells the driver the amount to collect.
        assertTrue(dialogTexts().toString(), dialogTexts().any { it.contains("la somme de 18.50 €") })
        // the route to the pickup, drawn again from each new position
        EventBus.getDefault().post(LocationUpdate(at(45.7585, 4.8330)))
        // The route is redrawn from each `LocationUpdate`, so waiting on its first point proves
        // the new position was used. The origin is sent as "45.7585,4.833", with no trailing zero.
        Host.idleUntil { route(main).first() == LatLng(45.7585, 4.833) }
        assertEquals(LatLng(45.7578, 4.832), route(main).last())
        assertEquals("45.7585,4.833", sent("maps/api/directions/json")["origin"].asString)

        // The slide reports arrival at the pickup. The panel stays as it is until `resync`
        // refetches the ride, whose stub status is now awaiting_customer.
        slide(main)
        Host.idleUntil { ride(901)["status"].asString == "awaiting_customer" }
        assertEquals("4.833", sent("reservation/api/customer/awaiting")["longitude"].asString)
        resync(main)
        assertTrue(panel(main) is AwaitingPassengerFragment)

        slide(main)
        Host.idleUntil { ride(901)["status"].asString == "started" }
        resync(main)
        assertTrue(panel(main) is RidingFragment)
        assertEquals("Gare Part-Dieu, 69003 Lyon", text(main, R.id.adresse))
        // During the ride the phone button and the disengage action are both hidden.
        assertFalse(view(main, R.id.phone).isShown)
        assertEquals(View.GONE, main.findViewById<View>(R.id.app_bar_disengage).visibility)
        Host.idleUntil { sent("maps/api/directions/json")["destination"].asString == "45.7606,4.8593" }
        EventBus.getDefault().post(ReservationDestinationModified())
        Host.idleFor(300)
        assertTrue(dialogTexts().contains("Le client a changé sa destination"))

        // a taxi on a ride that is not easy-drive types the price: it is mandatory
        at(45.7604, 4.8590)
        // The position is moved next to the destination before the last slide.
        slide(main)
        Host.idleUntil { dialog()?.findViewById<EditText>(R.id.edit_price) != null }
        val price = dialog()!!.findViewById<EditText>(R.id.edit_price)
        // The first confirm, with the price still empty, only marks the field, so the dialog stays
        // open for the second try.
        confirm()
        assertEquals("Champ obligatoire", price.error)
        price.setText("21.40")
        confirm()
        // The cash screen shows 18.50 €, the amount to collect, while the typed 21.40 is what goes
        // to the server as the price.
        val cash = Host.next() as PaymentCashActivity
        assertTrue(Host.texts(cash).contains("Encaissez auprès du client la somme de 18.50 €"))
        assertEquals("21.40", sent("reservation/api/arrived")["price"].asString)
        assertEquals("arrived", ride(901)["status"].asString)
        assertNull(ReservationManager.currentReservation)
    }

    @Test
    fun arrivingFarFromTheCustomerIsRefused() {
        give(901, 14)
        // This position lies well north of the pickup drawn in the first test (45.7578, 4.832).
        // The arrival is refused, and neither the stub status nor the panel moves.
        at(45.7750, 4.8320)
        val main = open(jules)
        slide(main)
        Host.idleUntil { dialogTexts().firstOrNull() == "Erreur" }
        assertEquals(listOf("Erreur", "Vous êtes trop loin du point de prise en charge pour signaler votre arrivée.", "[OK]"), dialogTexts())
        assertEquals("driver_accepted", ride(901)["status"].asString)
        assertTrue(panel(main) is AcceptedReservationFragment)
    }

    @Test
    fun resyncRebuildsThePanelFromTheServerAndClosesItsDialogOnErrorToo() {
        give(902, 14)
        at(45.7670, 4.8360)
        val main = open(jules)
        assertTrue(panel(main) is AcceptedReservationFragment)
        // Only the stub's copy changes here; the panel moves only once resync fetches it.
        give(902, 14) { it.addProperty("status", "awaiting_customer") }
        view(main, R.id.resync).performClick()
        // The resync shows a progress dialog while it fetches and closes it when the answer
        // arrives.
        val progress = ShadowDialog.getLatestDialog()
        assertTrue(progress.isShowing)
        Host.idleUntil { panel(main) is AwaitingPassengerFragment }
        assertFalse(progress.isShowing)
        // the server has ended the session: the fetch fails
        Stub.reset()
        // With the stub reset the fetch fails, and the dialog must still close.
        view(main, R.id.resync).performClick()
        val failing = ShadowDialog.getLatestDialog()
        assertTrue(failing.isShowing)
        Host.idleUntil { !failing.isShowing }
        assertFalse(failing.isShowing)
    }

    @Test
    fun disengagingAsksThenGivesTheRideUpOrShowsWhyNot() {
        give(902, 14)
        at(45.7670, 4.8360)
        val main = open(jules)
        // the server has given the ride to another driver meanwhile: it refuses
        give(902, 12)
        // Disengaging first asks to confirm. The server's 404 text is then shown as is in an error
        // dialog.
        main.findViewById<View>(R.id.app_bar_disengage).performClick()
        assertEquals(listOf("Confirmer", "Voulez-vous vraiment vous désengager de cette course ?", "[Annuler]", "[Me désengager]"), dialogTexts())
        confirm()
        Host.idleUntil { dialogTexts().firstOrNull() == "Erreur" }
        assertEquals(listOf("Erreur", "not found - status: 404", "[OK]"), dialogTexts())

        give(902, 14)
        main.findViewById<View>(R.id.app_bar_disengage).performClick()
        confirm()
        // On success the dashboard swaps to the awaiting-ride screen, and the stub puts the ride
        // back up for any driver.
        Host.idleUntil { main.dashboardFragment.childFragmentManager.fragments.any { it is AwaitingRideFragment } }
        assertEquals("902", sent("reservation/api/disengage")["id"].asString)
        assertEquals("looking_for_driver", ride(902)["status"].asString)
        // `?: true` accepts both a removed `_driver` key and a JSON null.
        assertTrue(ride(902)["_driver"]?.isJsonNull ?: true)
        assertNull(ReservationManager.currentReservation)
    }

    @Test
    fun theCustomerCardOpensAndClosesAndItsButtonsCallTheCustomerAndOpenTheGps() {
        give(902, 14)
        at(45.7670, 4.8360)
        val main = open(jules)
        assertTrue(Host.texts(main).containsAll(listOf("Place de la Comédie, 69001 Lyon", "Hugo Lefèvre", "Course PelriRix")))
        val card = view(main, R.id.customer_details)
        // Each tap on the picture toggles the card; the 2 s idle lets its change run to the end.
        view(main, R.id.customer_picture).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(View.GONE, card.visibility)
        view(main, R.id.customer_picture).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(View.VISIBLE, card.visibility)

        // Drains earlier intents, so later calls see only those started by the taps below.
        started()
        view(main, R.id.phone).performClick()
        // Without `CALL_PHONE` the first tap only requests the permission and starts no call.
        assertEquals(listOf(Manifest.permission.CALL_PHONE), shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
        assertTrue(started().none { it.action == Intent.ACTION_CALL })
        shadowOf(Host.app).grantPermissions(Manifest.permission.CALL_PHONE)
        view(main, R.id.phone).performClick()
        assertEquals("tel:0644332211", started().single { it.action == Intent.ACTION_CALL }.dataString)

        // Depth-first search for the first `NavigatorButton` in the ride screen's views.
        fun find(v: View): NavigatorButton? = v as? NavigatorButton
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        val gps = find(RideScreen.onRide(main)!!.requireView())!!
        // a tap at the button's centre on screen reaches it, not the order button beside it
        Host.advance(100)
        // A real touch sent through the decor view at the button's centre tests hit testing, which
        // `performClick` would skip.
        val at = IntArray(2).also { gps.getLocationInWindow(it) }
        val x = at[0] + gps.width / 2f
        val y = at[1] + gps.height / 2f
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            main.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        }
        Host.idleFor(100)
        // With no navigation app installed, the tap shows this dialog instead of a chooser.
        assertTrue(dialogTexts().contains("Aucun GPS n'est installé sur ce téléphone"))
        for (app in listOf("com.waze", "com.google.android.apps.maps")) {
            shadowOf(Host.app.packageManager).installPackage(PackageInfo().apply { packageName = app })
        }
        // Once two navigation apps are installed, the chooser lists both. Its positive button
        // leads to Waze, with the ride's coordinates and navigate=yes.
        gps.performClick()
        assertTrue(dialogTexts().containsAll(listOf("Avec quelle application voulez-vous être guidé ?", "[Google Maps]", "[Waze]")))
        confirm()
        val waze = started().single { it.`package` == "com.waze" }
        assertEquals("https://waze.com/ul?ll=45.7676,4.8363&navigate=yes", waze.dataString)
    }
}
