/*
 * Each test starts the stub server from its seed data and goes through rideScreen: a saved
 * session, the application created again, and the launcher's activities followed up to the main
 * page, where it waits for the order button to be shown. Then it taps the button. It checks the
 * dialogs that follow, and the requests that the stub server logged. The stub's rides are changed
 * only after rideScreen returns, so the ride screen loads from the seed data and only the requests
 * made by the tap see the change. Storage access is granted before rideScreen; without it, the tap
 * leads to the system's prompt instead.
 */
package com.ralnenia.driver.view

import android.Manifest
import android.content.pm.PackageManager
import app.permission.RxPermissionsFragment
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.MainDriverPageActivity
import io.github.btkelly.gandalf.Gandalf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.Host
import support.Stub

/**
 * The purchase order button of the ride screen: storage access, then the order of the current
 * ride from the server in its dialog, or the message of a failure.
 */
@RunWith(RobolectricTestRunner::class)
class BonCommandeButtonTest {
    @Before
    fun reset() {
        // The stub's request log and rides carry over from test to test. The checks on how many
        // order requests were sent hold only after this reset.
        Stub.reset()
    }

    /** Thomas is on ride 621 (started 25 minutes ago): the main page shows the ride screen. */
    private fun rideScreen(): Pair<MainDriverPageActivity, BonCommandeButton> {
        Host.saveSession("thomas.garnier@ridehub.example")
        // Cleared before onCreate runs again, as at the start of a new process, so the application
        // starts once more with the session saved just above.
        Gandalf.gandalfInstance = null
        Host.app.onCreate()
        Host.launch()
        val main = Host.followTo(MainDriverPageActivity::class.java)
        var button: BonCommandeButton? = null
        // The lambda stores the view it looks up in button, so when idleUntil returns true the
        // `!!` below holds. After its 30-second default, the assertion fails instead.
        assertTrue(Host.idleUntil { button = main.findViewById(R.id.bon_commande); button?.isShown == true })
        return main to button!!
    }

    /**
     * single throws when no ride, or more than one ride, has this id in the stub's data.
     */
    private fun ride(id: Long) = Stub.data("rides").asJsonArray.map { it.asJsonObject }.single { it["id"].asLong == id }

    @Test
    fun theOrderOfTheCurrentRideShowsInItsDialog() {
        shadowOf(Host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val (_, button) = rideScreen()
        button.performClick()
        val texts = Host.texts(Host.dialog("Bon de commande"))
        // single() also fails unless exactly one order request was sent, carrying the ride's id as
        // its "id" parameter.
        assertEquals("621", Stub.requests("reservation/api/order/details").single()["params"].asJsonObject["id"].asString)
        val expected = listOf(
            "Mercedes-Benz Classe E", "GT-611-TG", "Thomas Garnier", "VTC075210183", "27 rue de Charonne, 75011 Paris",
            "Alice Martin", ride(621)["date_depart"].asString, "Gare Saint-Lazare, 75008 Paris",
            "La Défense, 92400 Courbevoie", "32.00 €", "Partager", "Fermer"
        )
        // containsAll ignores order and extra texts. Host.texts for a dialog gives button labels
        // without brackets, which is why "Partager" and "Fermer" match here.
        assertTrue(texts.toString(), texts.containsAll(expected))
        // the order date (two days ago) under its label, before the pickup date
        val orderDate = texts[texts.indexOf("Date de la réservation") + 1]
        // It must look like day/month/year hour:minute, for example two digits, two digits, four
        // digits, then two and two. It must also differ from the pickup date, so the label cannot
        // be showing the departure date.
        assertTrue(orderDate, Regex("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d").matches(orderDate) && orderDate != ride(621)["date_depart"].asString)
    }

    @Test
    fun refusedStorageAccessShowsItsAlertAndLoadsNothing() {
        // No grant here, so the tap goes to the system's permission prompt.
        val (main, button) = rideScreen()
        button.performClick()
        // the system's prompt for storage access
        var asked: Array<String>? = null
        assertTrue(Host.idleUntil {
            // Takes the started activities one by one and drops any that is not the prompt asking
            // for storage. When none is left it breaks, and idleUntil runs the looper and tries
            // again.
            while (asked == null) {
                val prompt = shadowOf(Host.app).nextStartedActivity ?: break
                asked = prompt.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")
                    ?.takeIf { it.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) }
            }
            asked != null
        })
        // the driver refuses
        @Suppress("DEPRECATION")
        val permissions = main.fragmentManager.findFragmentByTag("RxPermissions") as RxPermissionsFragment
        permissions.onRequestPermissionsResult(42, asked!!, intArrayOf(PackageManager.PERMISSION_DENIED))
        val alert = Host.texts(Host.dialog("Alerte"))
        assertTrue(alert.toString(), alert.contains("L'option export PDF du bon de commande nécessite l'accès aux fichiers"))
        // Gives a late request 300 ms of real time to reach the stub's log, so that finding no
        // request there means none was sent.
        Host.idleFor(300)
        assertTrue(Stub.requests("reservation/api/order/details").isEmpty())
    }

    @Test
    fun aRideWithoutOrderAndAFailedRequestShowTheirMessages() {
        shadowOf(Host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val (_, button) = rideScreen()
        // 404: the ride has no order on the server
        val rides = Stub.data("rides").asJsonArray
        rides.map { it.asJsonObject }.single { it["id"].asLong == 621L }.remove("_date_commande")
        Stub.put("rides", rides)
        button.performClick()
        val unknown = Host.dialog("Message de Tarvo")
        assertTrue(Host.texts(unknown).toString(), Host.texts(unknown).any { it.startsWith("Le système ne reconnait pas cette réservation.") })
        // Closes the first message before the second tap, as a driver would.
        Host.press(unknown, android.content.DialogInterface.BUTTON_POSITIVE)
        // another status: the ride was given to another driver (403)
        val given = Stub.data("rides").asJsonArray
        given.map { it.asJsonObject }.single { it["id"].asLong == 621L }.addProperty("_driver", 12)
        Stub.put("rides", given)
        button.performClick()
        assertTrue(Host.idleUntil {
            // Host.dialog needs one text to match exactly; this message is matched on its
            // beginning, so the shown dialogs are searched directly.
            org.robolectric.shadows.ShadowDialog.getShownDialogs().any { d -> d.isShowing && Host.texts(d).any { it.startsWith("Tarvo n'a pas pu traiter votre demande.") } }
        })
    }
}
