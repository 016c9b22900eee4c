/*
 * Tests the help request screen for ride 702, opened from the ride detail's help menu item.
 * helpScreen opens the main page, taps the ride's row in the upcoming list and clicks the menu
 * item. The first test checks that the subject is required, then feeds a camera picture back. It
 * submits and checks the request's fields and the confirmation alert back on the detail. The
 * second test destroys the help screen while its request is pending and checks the loading dialog
 * is gone and the result is canceled.
 */
package com.ralnenia.driver.controller

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import app.reservations.RidesScreen
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.reservations.recapitulatif.RecapitulatifActivity
import com.renvotro.renvotroCamera.internal.ui.CameraActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.Host
import support.Stub

/** A help request about a ride, from the ride detail's help item. */
@RunWith(RobolectricTestRunner::class)
class HelpReservationActivityTest {
    @Before
    fun reset() {
        Stub.reset()
    }

    /** Ride 702's detail, and the help screen opened from its help item. */
    private fun helpScreen(): Pair<RecapitulatifActivity, HelpReservationActivity> {
        val main = RidesScreen.mainPage()
        // The row for ride 702 in the upcoming list, opened as its detail screen.
        val recap = RidesScreen.tapRow<RecapitulatifActivity>(RidesScreen.upcoming(main), 702)
        shadowOf(recap).clickMenuItem(R.id.action_help)
        // The cast fails the test if the help item opens anything else.
        return recap to Host.next() as HelpReservationActivity
    }

    @Test
    fun aHelpRequestNeedsItsSubjectThenGoesWithItsPicture() {
        val (recap, help) = helpScreen()
        val subject = help.findViewById<EditText>(R.id.sujet)
        help.findViewById<EditText>(R.id.message).setText("Le client a oublié un sac")
        // Submitting with only the message filled in marks the subject and sends no request.
        help.findViewById<View>(R.id.submit).performClick()
        assertEquals("Champ obligatoire", subject.error)
        Host.idleFor(200)
        assertTrue(Stub.requests("reservation/api/help").isEmpty())

        subject.setText("Objet oublié")
        help.findViewById<View>(R.id.take_picture).performClick()
        val camera = Host.next() as CameraActivity
        // the device's camera app gives its picture back
        val capture = shadowOf(camera).nextStartedActivityForResult
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK,
            Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)))
        // Submitting with both fields and the picture closes the screen once sent.
        help.findViewById<View>(R.id.submit).performClick()
        assertTrue(Host.idleUntil { help.isFinishing })

        val sent = Stub.requests("reservation/api/help").single()["params"].asJsonObject
        assertEquals(listOf("702", "Objet oublié", "Le client a oublié un sac"),
            listOf(sent["id"].asString, sent["sujet"].asString, sent["message"].asString))
        assertTrue(sent["capture"].asString, sent["capture"].asString.startsWith("<file"))
        // back on the detail, its alert
        Host.back(recap, help)
        // Host.dialog() may be null; the null then propagates and == true turns it into false
        // until the alert appears.
        assertTrue(Host.idleUntil { Host.dialog()?.let { Host.texts(it.window!!.decorView) }?.contains("Votre message a bien été envoyé") == true })
    }

    @Test
    fun aHelpRequestLeftBeforeItsAnswerEndsWithTheScreen() {
        val (_, help) = helpScreen()
        help.findViewById<EditText>(R.id.sujet).setText("Objet oublié")
        help.findViewById<EditText>(R.id.message).setText("Le client a oublié un sac")
        help.findViewById<View>(R.id.submit).performClick()
        // The !! fails if no loading dialog shows once submit is pressed.
        val loading = Host.dialog()!!
        // the screen goes (the device turns) before the answer
        Host.controller(help).pause().stop().destroy()
        assertFalse(loading.isShowing)
        Host.idleFor(1_000)
        // With no answer received, the screen's result stays canceled.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(help).resultCode)
    }
}
