package app.report.periodic

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.driver.activity.WeekReportFragment
import app.ids.ViewIds
import app.report.daily.DateContainerFragment
import app.report.fragment.ReportPagerFragment
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.BarLineChartBase
import com.google.android.material.tabs.TabLayout
import com.ralnenia.driver.R
import com.ralnenia.driver.apiConnector.ActivityReport
import com.ralnenia.driver.controller.MainDriverPageActivity
import com.ralnenia.driver.controller.reports.ReportPeriodicSelectDatesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.Host
import support.Stub
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The way to the reports: Théo's main page (seed drivers-reports.json, his done rides in
 * rides-reports.json), then the drawer's activity item.
 */
object Reports {
    val day = SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE)
    val api = SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE)

    /** A new process with Théo's saved session, up to his main page. */
    fun mainPage(): MainDriverPageActivity {
        Stub.reset()
        // each report page keeps the service that the first one built, for the process's life
        ActivityReport.activityReportApi = null
        return Host.mainPage("theo.garnier@ridehub.example")
    }

    /** The drawer's activity item. */
    fun open(main: MainDriverPageActivity): ReportFragment {
        main.findViewById<View>(R.id.activity).performClick()
        Host.idleFor(100)
        return main.supportFragmentManager.findFragmentById(R.id.container) as ReportFragment
    }

    /** Swipes [pager] to [position] and returns the page shown, once its view is there. */
    fun page(pager: ViewPager, position: Int): Fragment {
        pager.currentItem = position
        Host.idleFor(50)
        val adapter = pager.adapter!!
        adapter.startUpdate(pager)
        return (adapter.instantiateItem(pager, position) as Fragment).also { adapter.finishUpdate(pager) }
    }

    fun pager(fragment: Fragment, id: Int = ViewIds.report_pager): ViewPager = fragment.requireView().findViewById(id)

    /** The texts of a page once its totals have come (the third total is the kilometres). */
    fun texts(page: Fragment): List<String> {
        Host.idleUntil { Host.texts(page.requireView()).any { it.endsWith(" km") } }
        return Host.texts(page.requireView())
    }

    fun daysAgo(days: Int): Calendar = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -days) }

    /** Théo's done rides in the stub's state whose departure is from [from] to [to] (days). */
    fun rides(from: Date, to: Date) = Stub.data("rides").asJsonArray.map { it.asJsonObject }.filter {
        it["_driver"]?.toString() == "52" && it["status"].asString in setOf("arrived", "paiement_received")
    }.filter {
        val departure = api.format(SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.FRANCE).parse(it["date_depart"].asString)!!)
        departure >= api.format(from) && departure <= api.format(to)
    }

    /** The three totals as a page shows them for these rides. */
    fun totals(rides: List<com.google.gson.JsonObject>): List<String> {
        val two = DecimalFormat("0.00")
        return listOf(two.format(rides.sumOf { it["payment"].asJsonObject["paid_amount"].asDouble }) + " €",
            rides.size.toString(), two.format(rides.sumOf { it["distance"].asDouble }) + " km")
    }

    /** The labels under a chart's x axis, one per entry of its first data set. */
    fun labels(chart: BarLineChartBase<*>): List<String> =
        (0 until chart.data!!.dataSets[0].entryCount).map { chart.xAxis.getFormattedLabel(it.toFloat()) }

    fun values(chart: BarLineChartBase<*>, set: Int): List<Float> =
        chart.data!!.dataSets[set].let { s -> (0 until s.entryCount).map { s.getEntryForIndex(it).y } }
}

/** The reports screen from the drawer: its tabs, the day, week and month pages. */
@RunWith(RobolectricTestRunner::class)
class ReportFragmentTest {
    private lateinit var main: MainDriverPageActivity
    private lateinit var report: ReportFragment

    @Before
    fun open() {
        main = Reports.mainPage()
        report = Reports.open(main)
    }

    private fun tab(position: Int): Fragment = Reports.page(Reports.pager(report, R.id.report_container_pager), position)

    @Test
    fun theTabsAndTheSearchButton() {
        val tabs = report.requireView().findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("Jour", "Semaine", "Mois"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertTrue(tab(0) is DateContainerFragment)
        assertTrue(tab(1) is WeekReportFragment)
        assertTrue(tab(2) is ReportPagerFragment)
        report.requireView().findViewById<View>(R.id.search).performClick()
        assertEquals(ReportPeriodicSelectDatesActivity::class.java.name, shadowOf(Host.app).nextStartedActivity.component!!.className)
    }

    @Test
    fun theDayTabOpensOnTodayAndADayShowsItsHoursAndTotals() {
        val pager = Reports.pager(tab(0))
        // a week before today, then today, shown
        assertEquals(8, pager.adapter!!.count)
        assertEquals(7, pager.currentItem)
        val title = { c: Calendar -> SimpleDateFormat("EEEE d MMMM", Locale.FRANCE).format(c.time).replaceFirstChar { it.uppercase() } }
        assertEquals(title(Calendar.getInstance()), Reports.texts(Reports.page(pager, 7))[0])

        val yesterday = Reports.page(pager, 6)
        // the stub's done rides of yesterday: 18.40 € and 12.00 € from 09:00, 31.60 € from 14:00
        // (the canceled one is not counted)
        assertEquals(listOf(title(Reports.daysAgo(1)), "Chiffre d'affaires", "62.00 €", "Courses", "3", "Kilomètres", "22.50 km"),
            Reports.texts(yesterday))
        assertTrue(Stub.requests("api/activity/day").any { it["params"].asJsonObject["date"].asString == Reports.api.format(Reports.daysAgo(1).time) })
        val chart = yesterday.requireView().findViewById<BarChart>(ViewIds.bar_chart)
        // the day's start, then each hour by its end
        assertEquals(listOf("00:00", "01:00") + (2..24).map { "%02d:00".format(it) }, Reports.labels(chart))
        val revenue = Reports.values(chart, 0)
        assertEquals(30.4f, revenue[10], 0.001f)
        assertEquals(31.6f, revenue[15], 0.001f)
        assertEquals(62f, revenue.sum(), 0.001f)
        assertEquals(listOf(2f, 1f), Reports.values(chart, 1).filter { it > 0 })
        assertEquals(9.7f, Reports.values(chart, 2)[10], 0.001f)
    }

    @Test
    fun aWeekPageShowsItsDaysAndTotals() {
        val pager = Reports.pager(tab(1))
        assertEquals(6, pager.adapter!!.count)
        assertEquals(5, pager.currentItem)
        val monday = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -((get(Calendar.DAY_OF_WEEK) + 5) % 7)) }
        val week = { weeksBack: Int -> listOf(-7 * weeksBack, 6 - 7 * weeksBack).map { (monday.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, it) }.time } }
        assertEquals("du ${Reports.day.format(week(0)[0])} au ${Reports.day.format(week(0)[1])}", Reports.texts(Reports.page(pager, 5))[0])

        // as in a new process where a week page builds the report service first
        ActivityReport.activityReportApi = null
        Reports.page(pager, 4)
        val (start, end) = week(2)
        val page = Reports.page(pager, 3)
        val expected = Reports.rides(start, end)
        assertEquals(listOf("du ${Reports.day.format(start)} au ${Reports.day.format(end)}", "Chiffre d'affaires") +
            Reports.totals(expected).let { listOf(it[0], "Courses", it[1], "Kilomètres", it[2]) }, Reports.texts(page))
        assertTrue(Stub.requests("api/activity/period").map { it["params"].asJsonObject }.any {
            it["date_debut"].asString == Reports.api.format(start) && it["date_fin"].asString == Reports.api.format(end) })
        val chart = page.requireView().findViewById<BarChart>(ViewIds.bar_chart)
        val days = (0..6).map { n -> Calendar.getInstance().apply { time = start; add(Calendar.DAY_OF_MONTH, n) }.time }
        assertEquals(days.map { SimpleDateFormat("dd/MM", Locale.FRANCE).format(it) }, Reports.labels(chart))
        assertEquals(days.map { d -> Reports.rides(d, d).sumOf { it["payment"].asJsonObject["paid_amount"].asDouble }.toFloat() },
            Reports.values(chart, 0))
    }

    @Test
    fun aMonthPageShowsItsDaysAndTotals() {
        // as in a new process where a month page builds the report service first
        ActivityReport.activityReportApi = null
        val pager = Reports.pager(tab(2))
        assertEquals(13, pager.adapter!!.count)
        assertEquals(12, pager.currentItem)
        val start = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1) }
        val end = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH)) }
        val page = Reports.page(pager, 12)
        val expected = Reports.rides(start.time, end.time)
        assertEquals(listOf("du ${Reports.day.format(start.time)} au ${Reports.day.format(end.time)}", "Chiffre d'affaires") +
            Reports.totals(expected).let { listOf(it[0], "Courses", it[1], "Kilomètres", it[2]) }, Reports.texts(page))
        val chart = page.requireView().findViewById<BarLineChartBase<*>>(ViewIds.line_chart)
        assertEquals(end.get(Calendar.DAY_OF_MONTH), chart.data!!.dataSets[0].entryCount)
        assertEquals("01/" + SimpleDateFormat("MM", Locale.FRANCE).format(start.time), Reports.labels(chart)[0])
        assertEquals(expected.sumOf { it["payment"].asJsonObject["paid_amount"].asDouble }.toFloat(), Reports.values(chart, 0).sum(), 0.001f)
    }
}
