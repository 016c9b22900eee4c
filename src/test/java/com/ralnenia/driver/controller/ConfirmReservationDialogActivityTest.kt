/*
 * Drives the reserved-ride confirmation screen. Setup puts ride 601 in canceled and ride 602 in
 * started_reserved in the stub. confirmation() opens the main page, takes the intent it started
 * for ConfirmReservationDialogActivity, stops the page and builds the screen from that intent,
 * checking the ride's number, address and departure line. The refusal tests check the request's
 * confirm, id and reason fields and the stub's ride status afterwards. The accept test checks that
 * the main page comes back showing the reminder and no second confirmation.
 */
package com.ralnenia.driver.controller

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.api.ReservationManager
import app.dashboard.Scene
import com.google.gson.JsonObject
import com.ralnenia.driver.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import support.Host
import support.Stub

/** A reserved ride (started_reserved) that the driver confirms or refuses, as the dashboard opens it. */
@RunWith(RobolectricTestRunner::class)
class ConfirmReservationDialogActivityTest {
    /**
     * Set only by confirmation(), so any test that restarts the page must call it first.
     */
    private lateinit var page: ActivityController<MainDriverPageActivity>

    @Before
    fun reset() {
        Stub.reset()
        Scene.ride(601, "status" to "canceled")
        // Ride 602 is the one the confirmation screen must show, per the checks in confirmation().
        Scene.ride(602, "status" to "started_reserved")
    }

    private fun confirmation(): ConfirmReservationDialogActivity {
        page = Scene.mainPage(Scene.INES)
        // generateSequence ends at the first null; first throws if no matching intent turns up
        // before then.
        val intent = generateSequence { Scene.nextIntent() }
            .first { it.component?.className == ConfirmReservationDialogActivity::class.java.name }
        // Drops the other intents the page started, so later reads see only what comes after.
        shadowOf(Host.app).clearNextStartedActivities()
        // The main page is paused and stopped as it would be behind the new screen.
        page.pause().stop()
        // setup() drives the activity through create, start and resume until visible.
        val screen = Robolectric.buildActivity(ConfirmReservationDialogActivity::class.java, intent).setup().get()
        val texts = Host.texts(screen)
        assertTrue(texts.toString(), texts.containsAll(listOf("Course n° 602", "12 boulevard Haussmann, 75009 Paris")))
        assertTrue(texts.toString(), texts.any { it.startsWith("Départ le ") })
        return screen
    }

    /**
     * singleOrNull gives null both when no confirm request is recorded and when more than one is.
     */
    private fun sent(): JsonObject? = Stub.requests("reservation/api/confirm").singleOrNull()?.get("params")?.asJsonObject

    @Test
    fun refusedWithoutThenWithAReason() {
        val screen = confirmation()
        screen.findViewById<View>(R.id.refuse_reservation).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val reason = dialog.findViewById<EditText>(R.id.edit_rais)!!
        // Submitting an empty reason must keep the dialog open with a field error and send
        // nothing.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Host.idleFor(300)
        assertEquals("Champ obligatoire", reason.error)
        assertTrue(dialog.isShowing)
        assertNull(sent())

        reason.setText("Véhicule en panne")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // A non-empty reason sends the refusal and closes the screen.
        assertTrue(Host.idleUntil { screen.isFinishing })
        assertEquals("602", sent()!!["id"].asString)
        assertEquals("false", sent()!!["confirm"].asString)
        assertEquals("Véhicule en panne", sent()!!["cancellation_reason"].asString)
        // After a refusal no current reservation is kept.
        assertNull(ReservationManager.currentReservation)
        // The stub's ride is read back: the refused ride must be offered again.
        val ride = Stub.data("rides").asJsonArray.map { it.asJsonObject }.first { it["id"].asInt == 602 }
        assertEquals("looking_for_driver", ride["status"].asString)
    }

    @Test
    fun backRefusesWithNoReasonGiven() {
        val screen = confirmation()
        // Back refuses too, finishing the screen at once.
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
        assertTrue(Host.idleUntil { sent() != null })
        assertEquals("false", sent()!!["confirm"].asString)
        // With no reason typed, the refusal carries a default one.
        assertEquals("Non précisé", sent()!!["cancellation_reason"].asString)
    }

    @Test
    fun acceptedTheMainPageShowsTheConfirmedRide() {
        val screen = confirmation()
        screen.findViewById<View>(R.id.accept_reservation).performClick()
        assertTrue(Host.idleUntil { screen.isFinishing })
        assertEquals("true", sent()!!["confirm"].asString)
        // Accepting starts the main page next.
        assertEquals(MainDriverPageActivity::class.java.name, Scene.nextIntent()?.component?.className)
        // back in front, the dashboard shows the ride's reminder, and no confirmation again
        page.restart().start().resume()
        val reminder = page.get().findViewById<View>(R.id.dashboard_manual_departure_view)
        assertTrue(Host.idleUntil { reminder.visibility == View.VISIBLE })
        // Scanning until the sequence runs dry: none of the intents may open the confirmation
        // again.
        assertTrue(generateSequence { Scene.nextIntent(500) }.none { it.component?.className == ConfirmReservationDialogActivity::class.java.name })
    }
}
