/*
 * Tests the date-range picker opened from the planning filters. Cancelling leaves the filters'
 * dates alone. A new range chosen in the calendar comes back and is shown. Dates come from
 * midnight relative to the current day in the default time zone. Expected texts use the default
 * locale's date format, so the checks do not depend on when they run.
 */
package com.ralnenia.driver.controller

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.planning.WiPlanningFiltersActivity
import com.squareup.timessquare.CalendarPickerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.Host
import support.Stub
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/** The date-range picker, as the planning filters open it. */
@RunWith(RobolectricTestRunner::class)
class SimpleDatePickerTest {
    @Before
    fun reset() {
        Stub.reset()
    }

    /**
     * Today plus daysAhead at 00:00:00.000, with Calendar rolling over month ends; midnight(1) on
     * the 31st gives the 1st of the next month. The time must be exactly midnight because selected
     * dates are compared as whole Date values.
     */
    private fun midnight(daysAhead: Int): Date = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_MONTH, daysAhead)
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.time

    @Test
    fun aRangePickedIsShownInTheFilters() {
        // The filters' starting range is passed as Date extras for days 1 and 2.
        val filters = Host.start<WiPlanningFiltersActivity>(Intent(Host.app, WiPlanningFiltersActivity::class.java)
            .putExtra("date_debut", midnight(1)).putExtra("date_fin", midnight(2)))
        val format = SimpleDateFormat.getDateInstance()
        val from = filters.findViewById<TextView>(R.id.from_textview)
        val to = filters.findViewById<TextView>(R.id.to_textview)

        // back leaves the filters as they were
        filters.findViewById<View>(R.id.container_date).performClick()
        val cancelled = Host.next() as SimpleDatePickerActivity
        // The back button must give RESULT_CANCELED, and the filters must keep day 1 after
        // Host.back delivers it.
        cancelled.findViewById<View>(R.id.back_button).performClick()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).resultCode)
        Host.back(filters, cancelled)
        assertEquals(format.format(midnight(1)), from.text.toString())

        filters.findViewById<View>(R.id.container_date).performClick()
        val picker = Host.next() as SimpleDatePickerActivity
        val calendar = picker.findViewById<CalendarPickerView>(R.id.calendar)
        // the filters' range comes pre-selected; the calendar runs from today to a month ahead
        assertEquals(listOf(midnight(1), midnight(2)), calendar.selectedDates)
        // A date on each side of the allowed range is tried, and both must be rejected.
        assertThrows(IllegalArgumentException::class.java) { calendar.selectDate(midnight(-1)) }
        assertThrows(IllegalArgumentException::class.java) { calendar.selectDate(midnight(40)) }
        // With days 1 and 2 already selected, picking 3 and then 6 is expected to leave the range
        // from day 3 to day 6.
        calendar.selectDate(midnight(3))
        calendar.selectDate(midnight(6))
        picker.findViewById<View>(R.id.submit).performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        Host.back(filters, picker)
        Host.idleFor(100)
        assertEquals(format.format(midnight(3)), from.text.toString())
        assertEquals(format.format(midnight(6)), to.text.toString())
        // The end date comes back as the exact midnight of day 6, not moved to the end of that
        // day.
        assertEquals(midnight(6), filters.dateFin!!.time)
    }
}
