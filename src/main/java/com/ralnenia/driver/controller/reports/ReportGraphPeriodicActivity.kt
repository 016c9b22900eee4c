/*
 * Shows an activity report for the period passed as the "date_debut" and "date_fin" millisecond
 * extras. onCreate writes the period into the title and styles the line chart. It then asks the
 * ActivityReport API for either one day or the whole period, depending on whether both dates fall
 * on the same calendar day. Results arrive on the main thread in PeriodicDayChartConsumer or
 * PeriodicLineChartConsumer, each given this activity, which exposes the chart and the three total
 * views through its fields. Those views are therefore bound before the request is made. The screen
 * stays on only while the user's status is FREE, updated through the default EventBus between
 * onStart and onStop.
 */
package com.ralnenia.driver.controller.reports

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.events.StatusEvent
import app.message.entity.SessionManager
import app.network.headers.HeaderInterceptor
import com.ralnenia.driver.controller.ErrorToNullFunction
import app.report.periodic.PeriodicDayChartConsumer
import app.report.periodic.PeriodicLineChartConsumer
import app.net.util.NetworkHelpers
import com.ralnenia.driver.R
import com.ralnenia.driver.apiConnector.ActivityReport
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class ReportGraphPeriodicActivity : AppCompatActivity() {
    lateinit var lineChart: LineChart
    lateinit var totalRevenueView: TextView
    lateinit var totalRidesView: TextView
    lateinit var totalKilometersView: TextView
    /**
     * Second names for the three total views: each getter returns the same view as the field above
     * it.
     */
    val totalChiffreAffaire: TextView get() = totalRevenueView
    val totalNbCourses: TextView get() = totalRidesView
    val totalKilometres: TextView get() = totalKilometersView

    companion object {
        @JvmStatic
        fun getLineChart(activity: ReportGraphPeriodicActivity): LineChart {
            return activity.lineChart
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState ?: Bundle())
        setContentView(R.layout.activity_report_graph_periodic)

        val view = findViewById<View>(R.id.back_button)
        view.setOnClickListener {
            finish()
        }

        // One Date is reused. Calendar.setTime copies its millis, so startCal keeps the start
        // after the Date is overwritten with the end. A missing extra gives -1, one millisecond
        // before the epoch.
        val startDate: Date = Date()
        val startCal = Calendar.getInstance()
        val endCal = Calendar.getInstance()
        startDate.time = intent.getLongExtra("date_debut", -1L)
        startCal.time = startDate
        startDate.time = intent.getLongExtra("date_fin", -1L)
        endCal.time = startDate

        val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE)
        val dateText = findViewById<TextView>(R.id.title)
        lineChart = findViewById(R.id.line_chart)
        totalRevenueView = findViewById(R.id.chiffre_affaire_total)
        totalRidesView = findViewById(R.id.nb_courses_total)
        totalKilometersView = findViewById(R.id.kilometres_total)
        // Passes both dd/MM/yyyy dates, the "du %s au %s" pattern and the title view to
        // NetworkHelpers.formatToView.
        NetworkHelpers.formatToView(
            arrayOf<Any>(dateFormat.format(startCal.time), dateFormat.format(endCal.time)), 2,
            "du %s au %s", "java.lang.String.format(format, *args)", dateText
        )
        val graph = lineChart
        // The loading text is shown until a consumer puts data in the chart, and the info paint
        // below sets its colour.
        graph.setNoDataText(getString(R.string.general_loading))
        val paint = graph.getPaint(Chart.PAINT_INFO)
        paint.color = ContextCompat.getColor(this, R.color.gris_fonce)
        val desc = Description()
        // An empty description text keeps the chart from drawing a description label.
        desc.setText("")
        graph.description = desc
        val legend = graph.legend
        legend.setXEntrySpace(12f)
        // The left axis starts at zero with no grid lines and the right axis is hidden.
        // Granularity 1 keeps the x axis from labelling fractional steps when zoomed in.
        graph.axisLeft.setAxisMinimum(0f)
        graph.axisLeft.setDrawGridLines(false)
        graph.axisRight.setEnabled(false)
        graph.xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        graph.xAxis.setGranularity(1f)
        // Adds extra room of 10 on the left and 20 on the right, with none at top or bottom.
        graph.setExtraOffsets(10f, 0f, 20f, 0f)
        graph.setDrawGridBackground(false)
        graph.setAutoScaleMinMaxEnabled(true)
        // Both the day of year and the year must match, so the same day of year in two different
        // years takes the period branch.
        val sameDay = startCal.get(Calendar.DAY_OF_YEAR) == endCal.get(Calendar.DAY_OF_YEAR) &&
                startCal.get(Calendar.YEAR) == endCal.get(Calendar.YEAR)
        if (sameDay) {
            // The API service is built once and cached in ActivityReport.activityReportApi, and
            // later calls reuse it. Both branches build it the same way.
            val reportApi = ActivityReport.activityReportApi ?: run {
                // The header interceptor is added to the client builder before build, because the
                // built client does not pick up interceptors added later.
                val clientBuilder = NetworkHelpers.newClientBuilder(HttpLoggingInterceptor())
                val retrofitBuilder = Retrofit.Builder()
                    .baseUrl(getString(R.string.api_driver_base_url))
                clientBuilder.addInterceptor(HeaderInterceptor(this))
                val clientRetrofitBuilder = retrofitBuilder
                    .client(clientBuilder.build())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                (NetworkHelpers.createService(clientRetrofitBuilder, ActivityReport.ActivityReportApi::class.java) as ActivityReport.ActivityReportApi).also {
                    ActivityReport.activityReportApi = it
                }
            }
            // The API takes dates as yyyy/MM/dd. A single day is requested with the day chart
            // consumer.
            val formattedDay = SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE).format(startCal.time)
            // Work runs on an io thread and results come back on the main thread, so the consumer
            // can update views. ErrorToNullFunction maps errors into a normal emission, so the
            // consumer receives that value and the subscription does not fail.
            reportApi.activityDay(formattedDay)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(ErrorToNullFunction)
                .subscribe(PeriodicDayChartConsumer(this))
        } else {
            // Uses the same yyyy/MM/dd pattern as the single-day request.
            val formatter = SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE)
            val reportApi = ActivityReport.activityReportApi ?: run {
                val clientBuilder = NetworkHelpers.newClientBuilder(HttpLoggingInterceptor())
                val retrofitBuilder = Retrofit.Builder()
                    .baseUrl(getString(R.string.api_driver_base_url))
                clientBuilder.addInterceptor(HeaderInterceptor(this))
                val clientRetrofitBuilder = retrofitBuilder
                    .client(clientBuilder.build())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                (NetworkHelpers.createService(clientRetrofitBuilder, ActivityReport.ActivityReportApi::class.java) as ActivityReport.ActivityReportApi).also {
                    ActivityReport.activityReportApi = it
                }
            }
            val formattedStart = formatter.format(startCal.time)
            val formattedEnd = formatter.format(endCal.time)
            // Start and end are each formatted from their own calendar. The result reaches
            // PeriodicLineChartConsumer through the same threading and error path as the
            // single-day request.
            reportApi.activityPeriod(formattedStart, formattedEnd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(ErrorToNullFunction)
                .subscribe(PeriodicLineChartConsumer(this))
        }
        val currentUser = SessionManager.userInfos
        // Missing user info counts as not FREE, so the flag stays off.
        if (currentUser?.status === SessionManager.UserInfos.UserStatus.FREE) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun onStart() {
        super.onStart()
        val bus = EventBus.getDefault()
        // Guarded because EventBus rejects registering the same subscriber twice. onStop
        // unregisters it, so events arrive only while the activity is started.
        if (!bus.isRegistered(this)) {
            bus.register(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStatusChanged(event: StatusEvent) {
        val status = event.status
        if (status === SessionManager.UserInfos.UserStatus.FREE) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun onStop() {
        super.onStop()
        val bus = EventBus.getDefault()
        if (bus.isRegistered(this)) {
            bus.unregister(this)
        }
    }
}
