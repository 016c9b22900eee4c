package com.ralnenia.driver.controller

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Vibrator
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.api.ReservationManager
import app.dashboard.Scene
import com.ralnenia.driver.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import support.Host
import support.Stub

/** A ride offered to the driver (driver_found), as the dashboard opens it. */
@RunWith(RobolectricTestRunner::class)
class NewReservationAvailableDialogActivityTest {
    private val players = ArrayList<ShadowMediaPlayer>()

    @Before
    fun reset() {
        Stub.reset()
        // the device plays the app's alert sound
        ShadowMediaPlayer.setCreateListener { _, player -> players.add(player) }
        val sound = Uri.parse("android.resource://${Host.app.packageName}/2131755013")
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Host.app, sound), ShadowMediaPlayer.MediaInfo(3000, 0))
    }

    private val offers = ArrayList<ActivityController<NewReservationAvailableDialogActivity>>()

    /** No countdown of this test goes on into the next one (ReservationManager outlives the test). */
    @After
    fun stopOffers() {
        offers.forEach { NewReservationAvailableDialogActivity.stopAlertsFrom(it.get()) }
    }

    private fun open(intent: Intent) =
        Robolectric.buildActivity(NewReservationAvailableDialogActivity::class.java, intent).setup().also { offers.add(it) }

    private val vibrating get() = shadowOf(Host.app.getSystemService(Vibrator::class.java)).isVibrating

    /** The main page, put behind the offer that its dashboard opened (seeded ride 601), and that offer. */
    private fun offered(): Pair<ActivityController<MainDriverPageActivity>, Intent> {
        val page = Scene.mainPage(Scene.INES)
        // the dashboard's answers of the current ride (the splash's, on resume, once the connection
        // check succeeds) have all come: a later one would bring the offered ride back
        assertTrue(Host.idleUntil { Stub.requests("api/reservation/current").size >= 3 } && Host.drain())
        val offer = generateSequence { Scene.nextIntent() }
            .first { it.component?.className == NewReservationAvailableDialogActivity::class.java.name }
        shadowOf(Host.app).clearNextStartedActivities()
        page.pause().stop()
        return page to offer
    }

    @Test
    fun anOfferAcceptedFromTheLastLocation() {
        val (page, intent) = offered()
        val now = (Scene.nowMs() / 1000).toInt()
        assertTrue(intent.getIntExtra("accept_limit", 0) in now..now + 120)
        val offer = open(intent)
        val screen = offer.get()
        val timer = screen.findViewById<TextView>(R.id.timer)
        assertTrue(Host.idleUntil { timer.text.isNotEmpty() })
        assertTrue(Host.texts(screen).containsAll(listOf("Gare du Nord, 75010 Paris", "Place d'Italie, 75013 Paris",
            "Durée estimée : 22 min", "Prix estimé : 27,40 €")))
        assertTrue(vibrating)
        assertEquals(ShadowMediaPlayer.State.STARTED, players.single().state)
        // the static map of the departure (Glide may have it in its cache), round
        val map = screen.findViewById<ImageView>(R.id.map)
        // (the placeholder is the logo, smaller)
        assertTrue(Host.idleUntil(20_000) { (map.drawable as? BitmapDrawable)?.bitmap?.width == map.layoutParams.width })

        // hidden, then shown again: the alerts stop, then start again, and the countdown goes on
        offer.pause().stop()
        assertFalse(vibrating)
        offer.restart().start().resume()
        assertTrue(vibrating)
        val shown = timer.text.toString()
        assertTrue(Host.idleUntil(3_000) { timer.text.toString() != shown })

        shadowOf(Host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = Host.app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 48.8801; longitude = 2.3552; time = Scene.nowMs()
        })
        screen.findViewById<View>(R.id.accept_reservation).performClick()
        assertTrue(Host.idleUntil { screen.isFinishing })
        val accepted = Stub.requests("reservation/api/accept").single()["params"].asJsonObject
        assertEquals(48.8801, accepted["latitude"].asDouble, 1e-9)
        assertEquals(2.3552, accepted["longitude"].asDouble, 1e-9)
        assertFalse(vibrating)

        // the main page comes back to the front, and its dashboard shows the accepted ride
        assertEquals(MainDriverPageActivity::class.java.name, Scene.nextIntent()?.component?.className)
        offer.pause().stop().destroy()
        page.restart().start().resume()
        val reminder = page.get().findViewById<View>(R.id.dashboard_manual_departure_view)
        assertTrue(Host.idleUntil { reminder.visibility == View.VISIBLE })
        assertTrue(generateSequence { Scene.nextIntent(500) }.none { it.component?.className == NewReservationAvailableDialogActivity::class.java.name })
    }

    @Test
    fun anOfferNotAcceptedInTimeIsDropped() {
        val (_, intent) = offered()
        // a ride whose accept limit is eight seconds away
        intent.putExtra("accept_limit", (Scene.nowMs() / 1000).toInt() + 8)
        val screen = open(intent).get()
        assertFalse(screen.isFinishing)
        assertTrue(vibrating)
        assertTrue(Host.idleUntil(20_000) { screen.isFinishing })
        assertNull(ReservationManager.currentReservation)
        assertFalse(vibrating)
        assertTrue(Stub.requests("reservation/api/accept").isEmpty() && Stub.requests("reservation/api/refuse").isEmpty())
    }

    @Test
    fun backRefusesTheOffer() {
        val (_, intent) = offered()
        val screen = open(intent).get()
        screen.onBackPressed()
        assertTrue(Host.idleUntil { screen.isFinishing })
        assertEquals(1, Stub.requests("reservation/api/refuse").size)
        assertNull(ReservationManager.currentReservation)
        assertFalse(vibrating)
        // the server looks for another driver
        val ride = Stub.data("rides").asJsonArray.map { it.asJsonObject }.first { it["id"].asInt == 601 }
        assertEquals("looking_for_driver", ride["status"].asString)
    }
}
