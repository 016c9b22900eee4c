/*
 * Starts the debug screen straight from its intent and checks its log upload and its three map
 * buttons, with the stub standing in for the log server. The map test clicks each button twice on
 * the same screen. With no map app installed, each click gives a toast and no activity starts.
 * After the two packages are registered with the shadow package manager, each click must start an
 * intent for that package with a destination URI.
 */
package com.ralnenia.driver.controller.testing

import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import com.ralnenia.driver.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import support.Host
import support.Stub

/** The debug screen, started by its intent: the log upload and the three navigation buttons. */
@RunWith(RobolectricTestRunner::class)
class TestingActivityTest {
    @Before
    fun reset() {
        Stub.reset()
    }

    private fun open(): TestingActivity =
        Host.start(Intent(Host.app, TestingActivity::class.java))

    @Test
    fun theButtonPostsTheLogToTheLogsHost() {
        val screen = open()
        // The toast is read right after the click and before waiting for the request, so it shows
        // before the upload completes.
        screen.findViewById<View>(R.id.testing_fab).performClick()
        assertEquals("Logs sent", ShadowToast.getTextOfLatestToast())
        assertTrue(Host.idleUntil { Stub.requests("api/gettingLogs.php").isNotEmpty() })
        val sent = Stub.requests("api/gettingLogs.php").single()
        // The stub records each request's host, method and status. The upload must be a POST to
        // the logs host, answered 200.
        assertEquals(listOf("logs.example", "POST", 200), listOf(sent["host"].asString, sent["method"].asString, sent["status"].asInt))
        // the stub keeps the upload: the app's log, as logcat printed it (the app starting, here)
        val kept = Stub.data("logs").asJsonArray.single().asJsonObject["text"].asString
        assertTrue(kept, kept.contains("I/MultiDex: Installing application"))
    }

    @Test
    fun theMapButtonsOpenTheAppAtThePointOrSayItIsMissing() {
        val screen = open()
        val buttons = listOf(R.id.testing_google_maps_with_itinerary_button, R.id.testing_google_maps_without_itinerary_button, R.id.testing_waze_button)
        val missing = buttons.map {
            screen.findViewById<View>(it).performClick()
            // The latest toast is read after each click, so every button's own message is
            // collected in order.
            ShadowToast.getTextOfLatestToast()
        }
        assertEquals(listOf("Google Maps not installed", "Google Maps not installed", "Waze not installed"), missing)
        assertEquals(null, shadowOf(screen).nextStartedActivity)

        for (name in listOf("com.google.android.apps.maps", "com.waze")) {
            // Registering the packages makes the installed check pass without restarting the
            // screen.
            shadowOf(Host.app.packageManager).installPackage(PackageInfo().apply { packageName = name })
        }
        val opened = buttons.map {
            screen.findViewById<View>(it).performClick()
            // Each click must start one activity, taken right away so the results line up with the
            // buttons.
            shadowOf(screen).nextStartedActivity.let { i -> i.`package` + " " + i.data }
        }
        assertEquals(listOf(
            "com.google.android.apps.maps https://www.google.com/maps/dir/?api=1&destination=43.695068,7.266165&travelmode=driving",
            "com.google.android.apps.maps google.navigation:q=43.695068,7.266165&mode=d",
            "com.waze https://waze.com/ul?ll=43.695068,7.266165&navigate=yes"), opened)
    }
}
