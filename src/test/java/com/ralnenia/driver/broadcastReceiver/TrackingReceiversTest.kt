/*
 * Checks the paths that stop or restart the tracking outside the splash. Setup resets the stub and
 * the shared Tracking.service, then sets up a ride, a driver with a session and the open app. It
 * ends with a first move that must give exactly one position. Each test fires one trigger, calls
 * Tracking.android(), checks Tracking.running and, where tracking must be off, that a move 21
 * seconds later adds no position.
 */
package com.ralnenia.driver.broadcastReceiver

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import app.core.common.event.ServiceStoppedUnexpectidlyEvent
import com.google.firebase.messaging.RemoteMessage
import com.ralnenia.driver.controller.MainDriverPageActivity
import com.ralnenia.driver.services.MyFirebaseMessagingService
import com.ralnenia.driver.services.Tracking
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.Host
import support.Stub

/**
 * What starts and stops the tracking besides the splash: the answers to the "switch to busy?"
 * notification, the location switched off, the phone shutting down, the unexpected-stop event.
 */
@RunWith(RobolectricTestRunner::class)
class TrackingReceiversTest {
    @Before
    fun tracking() {
        Stub.reset()
        // A static field, cleared so no earlier test's value carries over.
        Tracking.service = null
        Tracking.ride("awaiting_customer", 60)
        Tracking.driverWithSession()
        Tracking.openApp()
        Tracking.moveTo(48.8600, 2.3500)
        // The baseline that later position counts are compared against.
        assertEquals(1, Tracking.positionsAfter(1))
    }

    /**
     * A getter, so each use wraps the notification manager's shadow afresh.
     */
    private val notifications get() = shadowOf(Host.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /** The server's push asks the driver; the driver answers from the notification. */
    private fun answer(answer: String) {
        val push = RemoteMessage.Builder("driver@fcm.example").addData("event", "notify_switch_busy").build()
        // The service is built and created through Robolectric and given the push directly, as the
        // messaging library would deliver it.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(push)
        val notification = notifications.getNotification("notify_switch_busy", 0)
        // The three action titles must appear in exactly this order.
        assertEquals(listOf("Oui", "Oui et ouvrir", "Non"), notification.actions.map { it.title.toString() })
        // first throws if no action has that title; send fires the action's pending intent.
        notification.actions.first { it.title == answer }.actionIntent.send()
        Tracking.android()
        assertNull("the answer clears the notification", notifications.getNotification("notify_switch_busy", 0))
    }

    @Test
    fun theSwitchToBusyAnswersStopAndStartTheTracking() {
        // Refusing stops the tracking, and a move 21 seconds later leaves the count at one.
        answer("Non")
        assertFalse(Tracking.running)
        Tracking.moveTo(48.8700, 2.3500, afterSeconds = 21)
        assertEquals(1, Tracking.positionsAfter(1))

        // Accepting starts the tracking again, and the next move adds a second position.
        answer("Oui")
        assertTrue(Tracking.running)
        Tracking.moveTo(48.8800, 2.3500, afterSeconds = 21)
        assertEquals(2, Tracking.positionsAfter(2))

        // The accept-and-open answer keeps tracking on and also brings up the main page.
        answer("Oui et ouvrir")
        assertTrue(Tracking.running)
        Host.followTo(MainDriverPageActivity::class.java)
    }

    @Test
    fun locationSwitchedOffStopsTheTracking() {
        shadowOf(Host.app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(false)
        Tracking.android()
        assertFalse(Tracking.running)
    }

    @Test
    fun shutdownStopsTheTracking() {
        // The system's shutdown broadcast, sent to the application.
        Host.app.sendBroadcast(Intent(Intent.ACTION_SHUTDOWN))
        Tracking.android()
        assertFalse(Tracking.running)
        Tracking.moveTo(48.8700, 2.3500, afterSeconds = 21)
        assertEquals(1, Tracking.positionsAfter(1))
    }

    @Test
    fun theUnexpectedStopEventStopsTheTracking() {
        // The event goes through the default EventBus, the bus the tracking must be listening on
        // for this test to pass.
        EventBus.getDefault().post(ServiceStoppedUnexpectidlyEvent())
        Tracking.android()
        assertFalse(Tracking.running)
    }
}
