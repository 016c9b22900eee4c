package com.ralnenia.driver.controller.dashboard.rideStep.onRide

import android.os.Looper
import android.view.View
import app.ride.onride.RideScreen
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
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class AwaitingPassengerFragmentTest {
    @Before
    fun reset() {
        Stub.reset()
    }

    @Test
    fun theWorkerShowsThePassengerNotPresentButtonFiveMinutesAfterTheDepartureAndItDisengages() {
        RideScreen.give(902, 14)
        RideScreen.at(45.7676, 4.8363)
        val main = RideScreen.open("jules.bernard@ridehub.example")
        // departures are to the minute: the customer is late from the next full minute at least 10 s away
        val late = Calendar.getInstance().apply { add(Calendar.SECOND, 70); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
        val departure = (late.clone() as Calendar).apply { add(Calendar.MINUTE, -5) }.time
        RideScreen.give(902, 14) {
            it.addProperty("status", "awaiting_customer")
            it.addProperty("date_depart", SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(departure))
        }
        RideScreen.resync(main)
        // a later refresh of the dashboard builds the panel again: the button is read from the panel shown
        fun notPresent() = (RideScreen.panel(main) as? AwaitingPassengerFragment)?.view?.findViewById<View>(R.id.passenger_not_presented)
        assertEquals(View.GONE, notPresent()!!.visibility)
        // WorkManager's delay runs on the main looper's clock and on the wall clock
        Host.idleUntil(100_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            notPresent()?.visibility == View.VISIBLE
        }
        assertEquals(View.VISIBLE, notPresent()!!.visibility)
        assertTrue(System.currentTimeMillis() >= late.timeInMillis)

        notPresent()!!.performClick()
        Host.idleUntil { ShadowToast.getTextOfLatestToast() == "Réservation annulée" }
        assertEquals("Réservation annulée", ShadowToast.getTextOfLatestToast())
        assertEquals("902", RideScreen.sent("reservation/api/disengage")["id"].asString)
        assertTrue(RideScreen.ride(902)["_driver"]?.isJsonNull ?: true)
    }
}
