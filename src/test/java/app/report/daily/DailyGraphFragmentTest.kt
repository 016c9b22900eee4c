package app.report.daily

import android.view.View
import app.ids.ViewIds
import app.report.periodic.Reports
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.reports.ReportDailySelectDateActivity
import com.squareup.timessquare.CalendarPickerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.Host
import support.Stub
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** The day picker of the Day tab, from a day page's title or calendar icon. */
@RunWith(RobolectricTestRunner::class)
class DailyGraphFragmentTest {
    private fun title(c: Calendar) = SimpleDateFormat("EEEE d MMMM", Locale.FRANCE).format(c.time).replaceFirstChar { it.uppercase() }

    private fun midnight(c: Calendar) = (c.clone() as Calendar).apply {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    @Test
    fun aDayPickedIsShownWithTheWeekBeforeItAlsoAcrossTheYearsEnd() {
        val main = Reports.mainPage()
        val tabs = Reports.pager(Reports.open(main), R.id.report_container_pager)
        val pager = Reports.pager(Reports.page(tabs, 0))
        val today = Reports.page(pager, 7)

        // the title opens the picker; going back from it changes nothing
        today.requireView().findViewById<View>(ViewIds.title).performClick()
        val first = Host.next() as ReportDailySelectDateActivity
        first.findViewById<View>(R.id.back_button).performClick()
        Host.back(main, first)
        assertEquals(8, pager.adapter!!.count)

        // the icon opens it: the last day of last year
        today.requireView().findViewById<View>(ViewIds.calendar).performClick()
        val picker = Host.next() as ReportDailySelectDateActivity
        val picked = Calendar.getInstance().apply { add(Calendar.YEAR, -1); set(Calendar.MONTH, Calendar.DECEMBER); set(Calendar.DAY_OF_MONTH, 31) }
        assertTrue(picker.findViewById<CalendarPickerView>(R.id.calendar_view).selectDate(picked.time))
        picker.findViewById<View>(R.id.validate).performClick()
        assertTrue(picker.isFinishing)
        Host.back(main, picker)

        // from a week before that day up to today, at most 15 pages, on the day picked
        val days = Math.round((midnight(Calendar.getInstance()) - midnight(picked)) / 86_400_000.0).toInt()
        assertTrue(Host.idleUntil { pager.adapter!!.count == (if (days > 7) 15 else 8 + days) })
        assertEquals(7, pager.currentItem)
        assertEquals(listOf(title(picked), "Chiffre d'affaires", "0.00 €", "Courses", "0", "Kilomètres", "0.00 km"),
            Reports.texts(Reports.page(pager, 7)))
        assertTrue(Stub.requests("api/activity/day").any { it["params"].asJsonObject["date"].asString == Reports.api.format(picked.time) })

        // the Day tab rebuilt by the system (after the Month tab) keeps the day shown, and its icon
        Reports.page(tabs, 2)
        val again = Reports.page(Reports.pager(Reports.page(tabs, 0)), 7)
        assertEquals(title(picked), Reports.texts(again)[0])
        again.requireView().findViewById<View>(ViewIds.calendar).performClick()
        assertTrue(Host.next() is ReportDailySelectDateActivity)
    }
}
