package com.ralnenia.driver.services

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonArray
import com.ralnenia.driver.controller.MainDriverPageActivity
import io.github.btkelly.gandalf.Gandalf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import support.Host
import support.Stub
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The position tracking as a driver's phone runs it: the splash starts it, Android runs the
 * service, the phone's location moves, the server receives the positions at the rate of the ride.
 */
@RunWith(RobolectricTestRunner::class)
class TrackerServiceTest {
    @Before
    fun reset() {
        Stub.reset()
        Tracking.service = null
    }

    @Test
    fun aRideInProgressSendsThePositionsAtTheRateOfItsStatus() {
        Tracking.ride("driver_accepted", 60)
        Tracking.driverWithSession()
        Tracking.openApp()
        val foreground = shadowOf(Tracking.service!!.get()).lastForegroundNotification
        assertEquals("background_services", foreground.channelId)

        // driver_accepted before its assign deadline: slow, every 60 s
        Tracking.moveTo(48.8600, 2.3500, bearing = 90f)
        assertEquals(1, Tracking.positionsAfter(1))
        val first = Stub.requests("api/position/update").single()["params"].asJsonObject
        assertEquals(48.86, first["latitude"].asString.toDouble(), 1e-9)
        assertEquals(2.35, first["longitude"].asString.toDouble(), 1e-9)
        assertEquals(90.0, first["orientation"].asString.toDouble(), 1e-9)
        val kept = Stub.data("drivers").asJsonArray.map { it.asJsonObject }.single { it["id"].asInt == 12 }["_position"].asJsonObject
        assertEquals(48.86, kept["latitude"].asDouble, 1e-9)

        Tracking.moveTo(48.8700, 2.3500, afterSeconds = 30)
        assertEquals("30 s later: not yet", 1, Tracking.positionsAfter(1))
        Tracking.moveTo(48.8800, 2.3500, afterSeconds = 31)
        assertEquals(2, Tracking.positionsAfter(2))
        assertFalse("no bearing, no orientation", Stub.requests("api/position/update")[1]["params"].asJsonObject.has("orientation"))

        // the driver waits for the customer: fast, every 20 s, once the server's push has told it
        Tracking.ride("awaiting_customer", 60)
        Tracking.pushed("reservation.awaiting_customer")
        Tracking.moveTo(48.8900, 2.3500, afterSeconds = 61)
        assertEquals(3, Tracking.positionsAfter(3))
        Tracking.moveTo(48.9000, 2.3500, afterSeconds = 21)
        assertEquals(4, Tracking.positionsAfter(4))

        // the ride has arrived, no other is current: no position is sent
        Tracking.ride("arrived", 60)
        Tracking.pushed("reservation.arrived")
        Tracking.moveTo(48.9100, 2.3500, afterSeconds = 61)
        assertEquals(4, Tracking.positionsAfter(4))
    }

    @Test
    fun aFailedCheckStopsTheTrackingInsteadOfStartingIt() {
        Tracking.ride("awaiting_customer", 60)
        Tracking.driverWithSession()
        Tracking.openApp()
        Tracking.moveTo(48.8600, 2.3500)
        assertEquals(1, Tracking.positionsAfter(1))

        // the driver withdrew the location permission, then opens the app again
        shadowOf(Host.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        Tracking.openApp()
        assertFalse("the tracking is stopped, not started again", Tracking.running)
        Tracking.moveTo(48.8700, 2.3500, afterSeconds = 61)
        assertEquals(1, Tracking.positionsAfter(1))
    }
}

/** A driver's phone for the tracking: the app's start, Android's services, the location's moves. */
internal object Tracking {
    var service: ServiceController<TrackerService>? = null

    val running get() = service != null

    private val locationManager get() = Host.app.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /** Camille's current ride is 101, in [status], leaving [departureInMinutes] from now. */
    fun ride(status: String, departureInMinutes: Int) {
        val current = listOf("driver_found", "started_reserved", "driver_accepted", "awaiting_customer", "started")
        val rides = JsonArray()
        Stub.data("rides").asJsonArray.map { it.asJsonObject }
            .filter { it["id"].asInt == 101 || it["_driver"]?.toString() != "12" || it["status"].asString !in current }
            .forEach { rides.add(it) }
        val departure = Calendar.getInstance().apply { add(Calendar.MINUTE, departureInMinutes) }.time
        rides.map { it.asJsonObject }.first { it["id"].asInt == 101 }.apply {
            addProperty("status", status)
            addProperty("date_depart", SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.FRANCE).format(departure))
        }
        Stub.put("rides", rides)
    }

    /** Camille has logged in before and allowed the location; the app's process starts. */
    fun driverWithSession() {
        shadowOf(Host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        Host.saveSession("camille.martin@ridehub.example")
        Gandalf.gandalfInstance = null
        Host.app.onCreate()
    }

    /** Android's part: runs the service when the app starts it, ends it when the app stops it. */
    fun android() {
        Host.idleFor(50)
        while (true) {
            val stopped = shadowOf(Host.app).nextStoppedService ?: break
            if (stopped.component?.className == TrackerService::class.java.name) {
                service?.destroy()
                service = null
            }
        }
        while (true) {
            val started = shadowOf(Host.app).nextStartedService ?: break
            if (started.component?.className == TrackerService::class.java.name) {
                service = (service ?: Robolectric.buildService(TrackerService::class.java, started).create()).startCommand(0, 1)
            }
        }
    }

    /** The driver opens the app; the splash starts the tracking and opens the main page. */
    fun openApp(): MainDriverPageActivity {
        Host.launch()
        android()
        return Host.followTo(MainDriverPageActivity::class.java).also { Host.idleFor(200) }
    }

    /** The server's push of [event] reaches the app, which reads its current ride again. */
    fun pushed(event: String) {
        val reads = Stub.requests("api/reservation/current").size
        val push = RemoteMessage.Builder("driver@fcm.example").addData("event", event).build()
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(push)
        Host.idleUntil { Stub.requests("api/reservation/current").size > reads }
        Host.idleFor(300)
    }

    /** The phone's location moves here, [afterSeconds] after the last move. */
    fun moveTo(latitude: Double, longitude: Double, bearing: Float? = null, afterSeconds: Long = 0) {
        Host.advance(afterSeconds * 1000)
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            this.longitude = longitude
            bearing?.let { this.bearing = it }
            accuracy = 5f
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        shadowOf(locationManager).simulateLocation(location)
    }

    private fun positionsSent() = Stub.requests("api/position/update").size

    /** The positions at the server once the app had the time to send the [expected]th. */
    fun positionsAfter(expected: Int): Int {
        Host.idleUntil(5_000) { positionsSent() >= expected }
        Host.idleFor(500)
        return positionsSent()
    }
}
