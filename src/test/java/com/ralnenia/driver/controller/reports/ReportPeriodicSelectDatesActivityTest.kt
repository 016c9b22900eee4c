/*
 * Drives the reports' period picker, opened from the reports page's search button, by dragging its
 * wheels with synthetic touch events. It checks the recap, the request sent and the graph screen
 * that follows. The ViewPager holds the start tab then the end tab, each with day, month and year
 * wheels, and pick sets them from a Calendar: year, then month, then day. validate takes the shown
 * tab's date into the recap, and submit is visible only while both dates are there. The graph
 * screen's texts and chart data are read through Reports helpers.
 */
package com.ralnenia.driver.controller.reports

import android.os.SystemClock
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import app.ids.ViewIds
import app.report.periodic.Reports
import com.bruce.pickerview.LoopView
import com.github.mikephil.charting.charts.LineChart
import com.ralnenia.driver.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.Host
import support.Stub
import java.util.Calendar

/** The period picker, from the reports' search button, and the graph of the period chosen. */
@RunWith(RobolectricTestRunner::class)
class ReportPeriodicSelectDatesActivityTest {
    private lateinit var select: ReportPeriodicSelectDatesActivity
    private val months = listOf("janvier", "février", "mars", "avril", "mai", "juin", "juillet", "août", "septembre", "octobre", "novembre", "décembre")

    @Before
    fun open() {
        Reports.open(Reports.mainPage()).requireView().findViewById<View>(R.id.search).performClick()
        // Host.next gives the activity started by the search click.
        select = Host.next() as ReportPeriodicSelectDatesActivity
        Host.idleFor(100)
    }

    /**
     * A getter, so each access looks up the pager of the current picker activity.
     */
    private val tabs get() = select.findViewById<ViewPager>(ViewIds.view_pager)

    /** A wheel of the tab shown: ViewIds.day, month or year. */
    private fun wheel(id: Int): LoopView = Reports.page(tabs, tabs.currentItem).requireView().findViewById(id)

    /** Drags [wheel] by whole items until [to] is in its centre, and lets it settle. */
    private fun turn(wheel: LoopView, to: Int) {
        val steps = to - wheel.selectedItem
        if (steps == 0) return
        // One item is twice an 18sp height in pixels; at a font scale of 1 and density 1 that is
        // 36 px.
        val item = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, wheel.resources.displayMetrics) * 2).toInt()
        val down = SystemClock.uptimeMillis()
        var t = down
        var y = 400f
        fun touch(action: Int) = wheel.dispatchTouchEvent(MotionEvent.obtain(down, t, action, 40f, y, 0))
        touch(MotionEvent.ACTION_DOWN)
        // Each item is crossed in four moves of a quarter item, 50 ms apart, and a positive step
        // count moves the finger up. For 3 steps that is 12 moves covering 3 items.
        repeat(Math.abs(steps) * 4) { t += 50; y -= Integer.signum(steps) * item / 4f; touch(MotionEvent.ACTION_MOVE) }
        // held still before it is let go: no fling
        t += 500
        touch(MotionEvent.ACTION_MOVE)
        touch(MotionEvent.ACTION_UP)
        // The scroll is advanced by hand, 40 frames of 16 ms with computeScroll, then 300 ms more
        // to snap. The assertion catches a drag that stopped on the wrong item.
        repeat(40) { Host.advance(16); wheel.computeScroll() }
        Host.advance(300)
        assertEquals(to, wheel.selectedItem)
    }

    private fun pick(date: Calendar) {
        // The year wheel counts from 2017, so 2024 is item 7. Months are 0-based like Calendar,
        // and days are 1-based, hence minus one.
        turn(wheel(ViewIds.year), date.get(Calendar.YEAR) - 2017)
        turn(wheel(ViewIds.month), date.get(Calendar.MONTH))
        turn(wheel(ViewIds.day), date.get(Calendar.DAY_OF_MONTH) - 1)
    }

    private fun validate() {
        select.findViewById<View>(ViewIds.validate).performClick()
        Host.idleFor(50)
    }

    /**
     * The recap's form of a date: unpadded day, French month name, full year.
     */
    private fun text(c: Calendar) = "${c.get(Calendar.DAY_OF_MONTH)} ${months[c.get(Calendar.MONTH)]} ${c.get(Calendar.YEAR)}"

    /** The recap rows shown: label and date. */
    private fun recap(): List<String> = Host.texts(select.findViewById<View>(ViewIds.recap))

    private val submit get() = select.findViewById<View>(ViewIds.submit)

    /**
     * Waits for a text ending in " km" before returning all the texts of the graph screen's
     * content view.
     */
    private fun graph(): Pair<ReportGraphPeriodicActivity, List<String>> {
        submit.performClick()
        val graph = Host.next() as ReportGraphPeriodicActivity
        val content = graph.findViewById<View>(android.R.id.content)
        Host.idleUntil { Host.texts(content).any { it.endsWith(" km") } }
        return graph to Host.texts(content)
    }

    @Test
    fun aPeriodChosenOnTheWheelsShowsItsGraphDatesInOrder() {
        // the start after the end
        val start = Reports.daysAgo(1)
        val end = Reports.daysAgo(9)
        pick(start)
        validate()
        // Taking the start moves the pager to the end tab. With one date, submit stays hidden.
        assertEquals(listOf("Début :", text(start)), recap())
        assertEquals(1, tabs.currentItem)
        assertEquals(View.GONE, submit.visibility)
        // the start's wheels turned again after it was taken: the start stays
        tabs.currentItem = 0
        val day = wheel(ViewIds.day)
        // Moves the start's day wheel one item either way, staying in range, without validating.
        // An untaken change must leave the recap's start as it was.
        turn(day, if (day.selectedItem > 0) day.selectedItem - 1 else day.selectedItem + 1)
        tabs.currentItem = 1
        pick(end)
        validate()
        assertEquals(listOf("Début :", text(start), "Fin :", text(end)), recap())
        assertEquals(View.VISIBLE, submit.visibility)
        // the end cleared, then taken again
        (select.findViewById<LinearLayout>(ViewIds.recap).getChildAt(1) as LinearLayout).getChildAt(2).performClick()
        assertEquals(listOf("Début :", text(start)), recap())
        assertEquals(View.GONE, submit.visibility)
        Host.idleFor(50)
        validate()
        assertEquals(View.VISIBLE, submit.visibility)

        val (graph, texts) = graph()
        val sent = Stub.requests("api/activity/period").last()["params"].asJsonObject
        // The earlier date is sent as date_debut and the later as date_fin, although the later one
        // was picked as the start, so the app puts the dates in order.
        assertEquals(listOf(Reports.api.format(end.time), Reports.api.format(start.time)), listOf(sent["date_debut"].asString, sent["date_fin"].asString))
        // the stub's done rides of those nine days
        assertEquals(listOf("du ${Reports.day.format(end.time)} au ${Reports.day.format(start.time)}", "165.50 €", "Chiffre d'affaires",
            "7", "Courses", "60.40 km", "Kilomètres"), texts)
        val chart = graph.findViewById<LineChart>(R.id.line_chart)
        assertEquals((9 downTo 1).map { java.text.SimpleDateFormat("dd/MM").format(Reports.daysAgo(it).time) }, Reports.labels(chart))
        // One value per day from nine days ago to yesterday. The values add up to 22 + 56.5 + 25 +
        // 62 = 165.5, the turnover shown.
        assertEquals(listOf(22f, 0f, 56.5f, 0f, 0f, 0f, 25f, 0f, 62f), Reports.values(chart, 0))

        // the screen is set for another period, on new wheels
        assertEquals(listOf<String>(), recap())
        assertEquals(View.GONE, submit.visibility)
        validate()
        assertEquals(listOf("Début :", text(Calendar.getInstance())), recap())
    }

    @Test
    fun theWheelsKeepTheDayInItsMonthAndNoDayAfterToday() {
        // 31 January 2024, then February: the 29th, not March
        pick(Calendar.getInstance().apply { set(2024, Calendar.JANUARY, 31) })
        turn(wheel(ViewIds.month), Calendar.FEBRUARY)
        validate()
        // Moving from 31 January to February 2024 clamps the day to that month's last day, 29 in a
        // leap year.
        assertEquals(listOf("Début :", "29 février 2024"), recap())
        // 31 December 2024, then this year: today at the latest
        pick(Calendar.getInstance().apply { set(2024, Calendar.DECEMBER, 31) })
        turn(wheel(ViewIds.year), Calendar.getInstance().get(Calendar.YEAR) - 2017)
        validate()
        // From 31 December 2024, moving to the current year caps the date at today. This validate
        // fills the end, so the earlier start stays in the recap.
        assertEquals(listOf("Début :", "29 février 2024", "Fin :", text(Calendar.getInstance())), recap())
    }

    @Test
    fun oneDayChosenShowsItsHours() {
        val day = Reports.daysAgo(1)
        pick(day)
        validate()
        // The same day taken as start and end, so the app asks for that day's hourly report
        // instead of a period.
        pick(day)
        validate()
        val (graph, texts) = graph()
        assertEquals(Reports.api.format(day.time), Stub.requests("api/activity/day").last()["params"].asJsonObject["date"].asString)
        assertEquals(listOf("du ${Reports.day.format(day.time)} au ${Reports.day.format(day.time)}", "62.00 €", "Chiffre d'affaires",
            "3", "Courses", "22.50 km", "Kilomètres"), texts)
        val chart = graph.findViewById<LineChart>(R.id.line_chart)
        // 25 hourly labels, from 00:00 through 24:00.
        assertEquals(listOf("00:00") + (1..24).map { "%02d:00".format(it) }, Reports.labels(chart))
        assertEquals(30.4f, Reports.values(chart, 0)[10], 0.001f)
        // Hours 10 and 15 carry the day's amounts, and 30.4 + 31.6 = 62, the turnover shown.
        assertEquals(31.6f, Reports.values(chart, 0)[15], 0.001f)
    }
}
