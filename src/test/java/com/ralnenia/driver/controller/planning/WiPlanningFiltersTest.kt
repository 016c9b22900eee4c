/*
 * Checks that the planning filters screen, started with a zone and a date range in its intent,
 * returns them in its result. The result also carries the reverse-geocoded address and the
 * time-window values. The position set before each test is what the screen locates on opening, so
 * the address fills without any input. The test turns the time window on, submits and reads the
 * result from the shadow activity.
 */
package com.ralnenia.driver.controller.planning

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import app.message.entity.AddressInfo
import com.ralnenia.driver.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.Host
import support.Stub
import java.util.Calendar
import java.util.Date

/** The planning filters, started by intent, with the device's position known. */
@RunWith(RobolectricTestRunner::class)
class WiPlanningFiltersTest {
    @Before
    fun reset() {
        Stub.reset()
        // Set before any activity starts, so the screen's locate-on-open finds a position.
        Host.knownPosition(48.8557, 2.3581)
    }

    /**
     * Seconds and milliseconds are left as now. The result is compared with these same Date
     * values, so an exact match is still expected.
     */
    private fun day(daysAhead: Int, hour: Int, minute: Int): Date = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_MONTH, daysAhead); set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute)
    }.time

    @Test
    fun submitWithTheTimeWindowOnReturnsTheFilters() {
        val start = day(1, 8, 30)
        val end = day(3, 18, 45)
        val filters = Host.start<WiPlanningFiltersActivity>(Intent(Host.app, WiPlanningFiltersActivity::class.java)
            .putExtra("zone", 25).putExtra("date_debut", start).putExtra("date_fin", end))
        // "locate me" on opening: the last position, reverse-geocoded
        val address = filters.findViewById<TextView>(R.id.adresse_textview)
        // The address is filled asynchronously, so the test waits until it is not empty.
        assertTrue(Host.idleUntil { address.text.isNotEmpty() })
        assertEquals("10 Rue de Rivoli, 75004 Paris, France", address.text.toString())
        assertEquals("25 km", filters.findViewById<TextView>(R.id.zone_textview).text.toString())

        // Turning the time window on shows its wheels. Submitting with it on adds the hour and
        // minute extras checked below.
        filters.findViewById<View>(R.id.enable_horaire).performClick()
        assertEquals(View.VISIBLE, filters.findViewById<View>(R.id.container_horaire).visibility)
        filters.findViewById<View>(R.id.submit).performClick()

        assertTrue(filters.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(filters).resultCode)
        val result = shadowOf(filters).resultIntent
        assertEquals("Paris", (result.getSerializableExtra("adresse") as AddressInfo).city)
        assertEquals(25, result.getIntExtra("zone", -1))
        assertEquals(start, result.getSerializableExtra("date_debut"))
        assertEquals(end, result.getSerializableExtra("date_fin"))
        // the end wheels start from the end date
        assertEquals(listOf(8, 30, 18, 45), listOf("heure_debut", "minute_debut", "heure_fin", "minute_fin").map { result.getIntExtra(it, -1) })
    }
}
