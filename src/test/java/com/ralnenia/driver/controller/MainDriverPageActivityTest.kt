/*
 * Tests the main page for one account with a saved session, with the stub reset before each test.
 * The tests cover the drawer and its sections, the removal of the network callback when the page
 * is destroyed, and the upcoming-rides badge, vehicles and pending cash payment after resume. They
 * also cover answering the ride waiting for confirmation, switching the driver's status and the
 * easy-drive switch. Checks read both the page's views and what the stub recorded or now stores.
 * stubDriver and setStubEasyDrive read and change the stub's driver record matched by email.
 * dialogTexts and find walk view trees depth-first. Several tests dismiss the confirmation dialog
 * first so it does not hide later dialogs.
 */
package com.ralnenia.driver.controller

import android.app.Dialog
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.api.VehicleManager
import app.message.entity.SessionManager
import app.reservation.callbacks.PrivacyPolicyFragment
import app.reservations.ReservationsTabFragment
import com.google.gson.JsonObject
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.dashboard.rideStep.onRide.payment.PaymentCashActivity
import com.ralnenia.driver.controller.login.WebViewActivity
import com.ralnenia.driver.view.pelriRix.PelriRixButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import support.Host
import support.Stub
import java.time.Duration

/**
 * The main page as a driver with a saved session reaches it from the launcher: the drawer, the
 * refresh on resume (badge, ride waiting for confirmation), the driver's status and easy-drive.
 * Inès (seed drivers-mainpage.json) has three upcoming rides, one of them waiting for her
 * confirmation, and a ride paid in the car waiting for its payment.
 */
@RunWith(RobolectricTestRunner::class)
class MainDriverPageActivityTest {
    /**
     * The account used to open the main page and to find its driver record in the stub data.
     */
    private val ines = "ines.moreau@ridehub.example"

    @Before
    fun reset() {
        Stub.reset()
    }

    private fun mainPage(): MainDriverPageActivity {
        return Host.mainPage(ines)
    }

    /** The driver as the stub keeps it. */
    private fun stubDriver(): JsonObject =
        Stub.data("drivers").asJsonArray.map { it.asJsonObject }.first { it["email"].asString == ines }

    /**
     * Collects the non-blank texts of a showing dialog in depth-first order, and gives an empty
     * list for a null or hidden dialog.
     */
    private fun dialogTexts(dialog: Dialog?): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            // Views that are not visible are skipped together with their whole subtree.
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && !v.text.isNullOrBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        if (dialog != null && dialog.isShowing) walk(dialog.window!!.decorView)
        return out
    }

    /**
     * A depth-first search that returns the root itself if it matches, otherwise the first match
     * in pre-order, or null.
     */
    private fun <T : View> find(root: View, cls: Class<T>): T? {
        if (cls.isInstance(root)) return cls.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), cls)?.let { return it }
        return null
    }

    /** Lets the drawer's slide run: Robolectric draws no frames, which is where it moves on. */
    private fun slide(drawer: DrawerLayout) = repeat(40) {
        // 40 steps of 25 ms give one second of main looper time, with computeScroll letting the
        // drawer move on at each step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
        drawer.computeScroll()
    }

    @Test
    fun drawerOpensSectionsWithTheirTitlesAndBackClosesItFirst() {
        val main = mainPage()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        val title = main.findViewById<TextView>(R.id.title_page)
        Host.idleUntil { main.findViewById<TextView>(R.id.username).text.isNotEmpty() }
        assertEquals("Bonjour Inès", main.findViewById<TextView>(R.id.username).text.toString())

        // Opened without animation, so the drawer is open at once and back must only close it.
        drawer.openDrawer(Gravity.START, false)
        main.onBackPressed()
        slide(drawer)
        assertFalse(drawer.isDrawerOpen(Gravity.START))
        assertFalse(main.isFinishing)

        drawer.openDrawer(Gravity.START, false)
        // Choosing a section both replaces the container's fragment and closes the drawer.
        main.findViewById<View>(R.id.courses).performClick()
        slide(drawer)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.container) is ReservationsTabFragment)
        assertEquals("Mes courses", title.text.toString())
        assertEquals(View.VISIBLE, title.visibility)
        assertFalse(drawer.isDrawerOpen(Gravity.START))

        main.findViewById<View>(R.id.navbar_privacy_policy_text_view).performClick()
        Host.idleFor(300)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.container) is PrivacyPolicyFragment)
        assertEquals("Politique de confidentialité", title.text.toString())
        main.findViewById<View>(R.id.privacy_policy_button).performClick()
        // Drains every started activity, since the web view may not be the only one.
        val started = generateSequence { shadowOf(Host.app).nextStartedActivity }.toList()
        assertTrue(started.toString(), started.any { it.component?.className == WebViewActivity::class.java.name })
    }

    @Test
    fun aPageLeftStopsWatchingTheConnection() {
        val main = mainPage()
        val network = shadowOf(Host.app.getSystemService(ConnectivityManager::class.java))
        // The connection callback is registered once the page has settled.
        assertTrue(Host.idleUntil { network.networkCallbacks.isNotEmpty() })
        Host.idleFor(300)
        // The count after settling, so only the removal made by destroying the page is measured.
        val watching = network.networkCallbacks.size
        // the driver leaves the page with back: Android destroys it
        main.onBackPressed()
        Host.controller(main).pause().stop().destroy()
        // Destroying the page removes exactly one callback.
        assertEquals(watching - 1, network.networkCallbacks.size)
    }

    @Test
    fun resumeShowsTheUpcomingBadgeLoadsTheVehiclesAndOpensThePaymentWaiting() {
        val main = mainPage()
        val badge = main.findViewById<TextView>(R.id.nb_wicourses_upcoming)
        assertTrue(Host.idleUntil { badge.visibility == View.VISIBLE })
        // Three upcoming rides give the badge "3".
        assertEquals("3", badge.text.toString())

        assertTrue(Host.idleUntil { VehicleManager.vehicles.size == 2 })
        // Sorted, as the order the vehicles arrive in is not part of the check.
        assertEquals(listOf(41L, 42L), VehicleManager.vehicles.map { it.id }.sorted())
        // The current vehicle must be 42.
        assertEquals(42L, SessionManager.userInfos!!.currentVehiculeId)

        // The first started activity that is the cash payment screen, for ride 204 and its amount.
        val payment = generateSequence { shadowOf(Host.app).nextStartedActivity }
            .first { it.component?.className == PaymentCashActivity::class.java.name }
        assertEquals("204", payment.getStringExtra("reservation_id_intent"))
        assertEquals("Encaissez auprès du client la somme de 27.50 €", payment.getStringExtra("display_message_intent"))
    }

    @Test
    fun rideWaitingForConfirmationConfirmedWithYes() {
        val main = mainPage()
        // The confirmation dialog is a field of the page, shown for ride 201.
        assertTrue(Host.idleUntil { main.confirmationDialog?.isShowing == true })
        val dialog = main.confirmationDialog!!
        val texts = dialogTexts(dialog)
        assertTrue(texts.toString(), texts.contains("Réservation en attente de confirmation"))
        assertTrue(texts.toString(), texts.any { it.contains("Gare Montparnasse") && it.contains("Paul Lefèvre") })

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(Host.idleUntil { Stub.requests("reservation/api/confirm").isNotEmpty() })
        // Exactly one confirm request, for ride 201 with confirm "true".
        val params = Stub.requests("reservation/api/confirm").single()["params"].asJsonObject
        assertEquals("201", params["id"].asString)
        assertEquals("true", params["confirm"].asString)
        assertEquals("Réservation confirmée", ShadowToast.getTextOfLatestToast())
        // the page refreshes: nothing waits for confirmation any more
        assertTrue(Host.idleUntil { Stub.requests("api/reservations/waiting-confirmation").size >= 2 })
        Host.idleFor(500)
        // After the refresh no confirmation dialog is kept.
        assertTrue(main.confirmationDialog == null)
    }

    @Test
    fun rideWaitingForConfirmationRefusedWithNoIsDisengaged() {
        val main = mainPage()
        val badge = main.findViewById<TextView>(R.id.nb_wicourses_upcoming)
        // the upcoming rides have arrived (a list asked before the refusal would bring the ride back)
        assertTrue(Host.idleUntil { main.confirmationDialog?.isShowing == true && badge.text.toString() == "3" })
        // The negative button disengages the ride rather than refusing with a reason.
        main.confirmationDialog!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertTrue(Host.idleUntil { ShadowToast.getTextOfLatestToast() == "Réservation annulée" })
        assertEquals("201", Stub.requests("reservation/api/disengage").single()["params"].asJsonObject["id"].asString)
        // The refused ride leaves the upcoming list, so the badge drops from 3 to 2.
        assertTrue(badge.text.toString(), Host.idleUntil { badge.text.toString() == "2" })
    }

    @Test
    fun aRefusalThatFailsShowsWhy() {
        val main = mainPage()
        assertTrue(Host.idleUntil { main.confirmationDialog?.isShowing == true })
        // meanwhile the ride went to another driver
        Stub.put("rides", Stub.data("rides").asJsonArray.onEach { r ->
            if (r.asJsonObject["id"].asLong == 201L) r.asJsonObject.addProperty("_driver", 21)
        })
        // With the ride now given to driver 21 in the stub, the disengage fails and an error alert
        // shows the 404 status.
        main.confirmationDialog!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        val alert = Host.texts(Host.dialog("Erreur"))
        assertTrue(alert.toString(), alert.any { it.contains("404") })
    }

    @Test
    fun statusTappedReachesTheStubAndTheLabels() {
        val main = mainPage()
        // The wait's result is ignored and dismiss uses a safe call, since the dialog may not
        // appear.
        Host.idleUntil { main.confirmationDialog != null }
        main.confirmationDialog?.dismiss()
        val occupied = main.findViewById<TextView>(R.id.status_occupied)

        occupied.performClick()
        // Tapping busy must change the session's status, the stub's status and the label's color.
        assertTrue(Host.idleUntil { SessionManager.userInfos!!.status == SessionManager.UserInfos.UserStatus.BUSY })
        assertEquals("BUSY", Stub.requests("api/availability/switch").single()["params"].asJsonObject["status"].asString)
        assertEquals("BUSY", stubDriver()["status"].asString)
        assertEquals(ContextCompat.getColor(main, R.color.white), occupied.currentTextColor)
        // The keep-screen-on flag is off while busy.
        assertEquals(0, main.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        main.findViewById<View>(R.id.status_libre).performClick()
        assertTrue(Host.idleUntil { stubDriver()["status"].asString == "FREE" })
        // Waits for the flag; the assertion below then checks it is on while free.
        Host.idleUntil { main.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0 }
        assertEquals(ContextCompat.getColor(main, R.color.bleu_fonce), occupied.currentTextColor)
        assertTrue(main.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
    }

    @Test
    fun easyDriveOnRefusedThenAccepted() {
        val main = mainPage()
        Host.idleUntil { main.confirmationDialog != null }
        main.confirmationDialog?.dismiss()
        // The easy-drive button is found by type anywhere in the window; !! fails if it is
        // missing.
        val button = find(main.window.decorView, PelriRixButton::class.java)!!
        assertTrue(button.isShown)

        // the server already has easy-drive on: the app's view is stale and the switch fails
        setStubEasyDrive(true)
        // With the stub already on, the switch fails with a message dialog and the session stays
        // off.
        button.performClick()
        assertTrue(Host.idleUntil { dialogTexts(ShadowDialog.getLatestDialog()).contains("Message de Lumo") })
        assertFalse(SessionManager.userInfos!!.pelririx)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        setStubEasyDrive(false)
        button.performClick()
        // With the stub off, the switch succeeds and a confirmation dialog appears.
        assertTrue(Host.idleUntil { dialogTexts(ShadowDialog.getLatestDialog()).contains("Easy drive activé") })
        // The last easy-drive request must be the one turning it on.
        assertEquals("api/easy_drive/on", Stub.requests().last { it.asJsonObject["path"].asString.startsWith("api/easy_drive") }.asJsonObject["path"].asString)
        assertTrue(SessionManager.userInfos!!.pelririx)
        assertTrue(stubDriver()["easy_drive"].asBoolean)
        // The button now shows the drawable for easy-drive on.
        assertEquals(R.drawable.ic_mode_berline_on, shadowOf(button.drawable).createdFromResId)
        assertTrue(button.isShown)
    }

    /**
     * Rewrites the stub's drivers list, changing only the test account's easy_drive value.
     */
    private fun setStubEasyDrive(on: Boolean) {
        Stub.put("drivers", Stub.data("drivers").asJsonArray.onEach {
            if (it.asJsonObject["email"].asString == ines) it.asJsonObject.addProperty("easy_drive", on)
        })
    }
}
