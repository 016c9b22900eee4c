package app.waiting.zone

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import app.api.APIManager
import app.message.entity.SessionManager
import app.net.request.HttpClient
import at.grabner.circleprogress.CircleProgressView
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
import org.robolectric.Shadows.shadowOf
import support.Host
import support.Stub
import java.time.Duration

/**
 * The waiting panels of the main page for a driver without a ride: entering a waiting zone shows
 * its name and the drivers waiting there, leaving it shows the out-of-zone panel.
 */
@RunWith(RobolectricTestRunner::class)
class WaitingZoneTest {
    @Before
    fun reset() {
        Stub.reset()
        SessionManager.waitingZone = null
        shadowOf(Host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * Karim moves there: the app sends his position with the location tracking's request, and the
     * device gives the fix.
     */
    private fun moveTo(latitude: Double, longitude: Double) {
        val sent = Stub.requests("api/position/update").size
        APIManager.sendRequest(Host.app, HttpClient.HttpMethod.POST, "https://driver.backend.example/api/position/update",
            params = hashMapOf("latitude" to latitude.toString(), "longitude" to longitude.toString()),
            onSuccess = {}, onError = { _, _ -> })
        assertTrue(Host.idleUntil { Stub.requests("api/position/update").size > sent })
        // past the fastest interval of the location updates
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        val manager = Host.app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            this.longitude = longitude
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
        })
    }

    private fun counts() = Stub.requests("awaiting/api/count/awaiting").size

    /** Karim's main page once he entered Gare de Lyon, where Lucie and Omar wait (Paul, there too, is busy). */
    private fun inGareDeLyon(): MainDriverPageActivity {
        Host.saveSession("karim.haddad@ridehub.example")
        Gandalf.gandalfInstance = null
        Host.app.onCreate()
        val manager = Host.app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        Host.launch()
        val main = Host.followTo(MainDriverPageActivity::class.java)
        assertTrue(Host.idleUntil { main.findViewById<android.view.View>(R.id.opacity) != null })
        Host.idleFor(500)

        moveTo(48.8445, 2.3746)
        Host.press(Host.dialog("Vous êtes entré dans la zone d'attente Gare de Lyon."), DialogInterface.BUTTON_POSITIVE)
        assertTrue(Host.idleUntil { Host.texts(main).contains("Zone d'attente : Gare de Lyon") })
        val progress = main.findViewById<CircleProgressView>(R.id.progress_in_waiting_zone)
        assertTrue(Host.idleUntil { progress.currentValue == 2f })
        return main
    }

    @Test
    fun enteringAZoneShowsItsPanelAndLeavingItTheOutOfZonePanel() {
        val main = inGareDeLyon()
        // the count is asked once, then again every minute
        Host.idleFor(300)
        assertEquals(1, counts())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertTrue(Host.idleUntil { counts() == 2 })
        Host.idleFor(300)
        assertEquals(2, counts())

        // the driver becomes free: the rank in the queue
        main.findViewById<android.view.View>(R.id.status_libre).performClick()
        val rank = Host.texts(Host.dialog("Zone d'attente Gare de Lyon"))
        assertTrue(rank.toString(), rank.contains("Vous êtes dans la zone d'attente de Gare de Lyon.\nVous êtes le chauffeur #3."))
        Host.press(Host.dialog("Zone d'attente Gare de Lyon"), DialogInterface.BUTTON_POSITIVE)

        // back to the Bastille, out of every zone
        moveTo(48.8530, 2.3690)
        assertTrue(Host.idleUntil { Host.texts(main).contains("Vous êtes hors de toute zone d'attente.") })
        assertFalse(Host.texts(main).contains("Zone d'attente : Gare de Lyon"))
        assertEquals(null, SessionManager.waitingZone)
    }

    @Test
    fun inTheBackgroundTheCountStopsAndBackInFrontThePositionIsFollowedAgain() {
        val main = inGareDeLyon()
        // the minute's count is asked, and the app goes to the background before its answer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        val page = Host.controller(main)
        page.pause().stop()
        Host.idleFor(1_000)
        val asked = counts()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120))
        Host.idleFor(300)
        assertEquals(asked, counts())

        // back in front, the driver leaves the zone
        page.restart().resume()
        moveTo(48.8530, 2.3690)
        assertTrue(Host.idleUntil { Host.texts(main).contains("Vous êtes hors de toute zone d'attente.") })
    }
}
