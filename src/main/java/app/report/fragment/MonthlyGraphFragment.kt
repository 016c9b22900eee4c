/*
 * Shows one report period as a revenue line chart with its totals, fetched once when the view is
 * created. onViewCreated reads the period's start and end dates from the fragment arguments,
 * titles the screen with them and styles the empty chart. It then requests the activity report for
 * that period through a Retrofit API that is built on first use and cached on ActivityReport. The
 * answer is delivered on the main thread and fills the chart and the three total fields.
 * onDestroyView disposes the pending request.
 */
package app.report.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.api.FirebaseHelper
import app.api.ReflectionLog
import app.chart.AxisLabelFormatter
import app.chart.format.PositiveValueFormatter
import app.ids.ViewIds
import app.network.headers.HeaderInterceptor
import com.ralnenia.driver.R
import com.ralnenia.driver.apiConnector.ActivityReport
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.google.gson.JsonElement
import common.extensions.formatApiDate
import common.extensions.formatDate
import common.extensions.getColorCompat
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.text.DecimalFormat
import java.util.Date

/**
 * Expects its arguments under the keys "start_date_bundle" and "end_date_bundle", each holding a
 * Date.
 */
class MonthlyGraphFragment : Fragment() {

    /**
     * Both dates are set on every path through the argument checks in onViewCreated, and are read
     * after those checks.
     */
    lateinit var startDate: Date
    lateinit var endDate: Date

    /** The report request in flight, disposed with the view so that a late answer draws nothing. */
    private var reportRequest: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.report_monthly_graph_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        reportRequest?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A bad or missing start date sets both dates to now, but a valid end date read afterwards
        // still replaces endDate. A bad or missing end date also resets startDate to now. So any
        // problem with the end date gives an empty period that starts and ends now, and each
        // problem is logged as a non-fatal error.
        arguments?.let {
            it.getSerializable("start_date_bundle")?.let {
                if (it is Date) {
                    this.startDate = it
                } else {
                    FirebaseHelper.logNonFatal("${javaClass.name} ${ReflectionLog.getCallerMethodName()} - Wrong parameters")
                    this.startDate = Date()
                    this.endDate = Date()
                }
            } ?: run {
                FirebaseHelper.logNonFatal("${javaClass.name} ${ReflectionLog.getCallerMethodName()} - Wrong parameters")
                this.startDate = Date()
                this.endDate = Date()
            }
            it.getSerializable("end_date_bundle")?.let {
                if (it is Date) {
                    this.endDate = it
                } else {
                    FirebaseHelper.logNonFatal("${javaClass.name} ${ReflectionLog.getCallerMethodName()} - Wrong parameters")
                    this.startDate = Date()
                    this.endDate = Date()
                }
            } ?: run {
                FirebaseHelper.logNonFatal("${javaClass.name} ${ReflectionLog.getCallerMethodName()} - Wrong parameters")
                this.startDate = Date()
                this.endDate = Date()
            }
        } ?: run {
            FirebaseHelper.logNonFatal("${javaClass.name} ${ReflectionLog.getCallerMethodName()} - Wrong parameters")
            this.startDate = Date()
            this.endDate = Date()
        }

        val title: TextView = requireView().findViewById(ViewIds.title)

        title.text = "du %s au %s".format(formatDate(this.startDate), formatDate(this.endDate))

        val line_chart: LineChart = requireView().findViewById(ViewIds.line_chart)
        // The loading text stays on screen until data is set, and it also stays if the answer
        // never fills the chart.
        line_chart.setNoDataText(requireContext().getString(R.string.general_loading))
        line_chart.getPaint(Chart.PAINT_INFO).color = requireContext().getColorCompat(R.color.gris_fonce)

        // Replaces the default chart description with an empty one, so no description text is
        // drawn.
        val des : Description = Description()
        des.text = ""
        line_chart.description = des

        val legend: Legend = line_chart.legend
        legend.xEntrySpace = 12f

        /** DRAW AXIS  */
        line_chart.getAxisLeft().setAxisMinimum(0F)
        line_chart.getAxisLeft().setDrawGridLines(false)

        line_chart.getAxisRight().isEnabled = false
        line_chart.getXAxis().position = XAxis.XAxisPosition.BOTTOM
        line_chart.getXAxis().granularity = 1f // minimum axis-step (interval) is 1

        line_chart.setExtraOffsets(10F, 0F, 20F, 0F)
        line_chart.setDrawGridBackground(false)
        line_chart.setAutoScaleMinMaxEnabled(true)

        // API client is created once and cached on ActivityReport
        val context = requireContext()
        // The client is built only once. Its HeaderInterceptor keeps the context of the first
        // fragment that builds it, and its base URL comes from a string resource.
        if (ActivityReport.activityReportApi == null) {
            val httpClient = OkHttpClient.Builder()
            httpClient.addInterceptor(HttpLoggingInterceptor())
            httpClient.addInterceptor(HeaderInterceptor(context))
            ActivityReport.activityReportApi = Retrofit.Builder()
                .baseUrl(context.getString(R.string.api_driver_base_url))
                .client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .build()
                .create(ActivityReport.ActivityReportApi::class.java)
        }
        val report: ActivityReport.ActivityReportApi = ActivityReport.activityReportApi!!
        // Runs the network call on the io scheduler and hands the result to the main thread,
        // because the handler touches views.
        reportRequest = report.activityPeriod(formatApiDate(startDate), formatApiDate(endDate))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { null }
            .subscribe { result, _ ->
            result?.let {
                // Anything but status "200", or a null result, leaves the chart showing its
                // loading text and leaves the totals unset.
                if (it.get("status").asString == "200") {
                    val data = it.getAsJsonObject("datas")

                    /** POPULATE CHART  */
                    var valChiffreAffaire: MutableList<Entry> = mutableListOf()
                    var cpt: Int = 0
                    var valChiffreAffaireLabelFormatter: AxisLabelFormatter = AxisLabelFormatter()
                    // The x value is the entry's position in the "detailed" object, not a date, so
                    // the order of the months follows the order of the JSON keys. The third key
                    // gives Entry(2f, ca), and its label is the third one added to the formatter.
                    for (jsonEntry in data.get("detailed").asJsonObject.entrySet()) {
                        val monthKey: String = jsonEntry.key
                        val jsonChiffreAffaire: JsonElement = jsonEntry.value

                        // A key "YYYY/MM/" loses its trailing empty part and yields ["YYYY",
                        // "MM"]. Only the first two parts are used, and a key without a "/" fails
                        // on index 1.
                        val monthKeyParts: Array<String> = monthKey.split("/").dropLastWhile { it.isEmpty() }.toTypedArray()
                        var year: String = monthKeyParts[0]
                        var month: String = monthKeyParts[1]
                        valChiffreAffaireLabelFormatter.addLabel(String.format("%s/%s", year, month))
                        var chiffreAffaire: Float = jsonChiffreAffaire.asJsonObject.get("ca").asFloat
                        valChiffreAffaire.add(Entry(cpt++.toFloat(), chiffreAffaire))
                    }

                    val xAxis: XAxis = line_chart.getXAxis()
                    xAxis.valueFormatter = valChiffreAffaireLabelFormatter

                    val revenueDataSet = LineDataSet(valChiffreAffaire, "Chiffre d'affaire en €")
                    revenueDataSet.valueFormatter = PositiveValueFormatter()
                    revenueDataSet.color = requireContext().getColorCompat(R.color.bleu_clair)
                    revenueDataSet.isHighlightEnabled = false
                    revenueDataSet.valueTextSize = 8F

                    line_chart.data = LineData(revenueDataSet)
                    line_chart.invalidate()

                    val decimalFormat = DecimalFormat("0.00")

                    // Formats with two decimals, so 1234.5 becomes "1234.50"; the decimal
                    // separator follows the default locale. The number of courses is shown as the
                    // raw string.
                    requireView().findViewById<TextView>(ViewIds.chiffre_affaire_total).text = "%s €".format(decimalFormat.format(data.get("sum").asJsonObject.get("ca").asFloat))
                    requireView().findViewById<TextView>(ViewIds.nb_courses_total).text = data.get("sum").asJsonObject.get("nb_courses").asString
                    requireView().findViewById<TextView>(ViewIds.kilometres_total).text = "%s km".format(decimalFormat.format(data.get("sum").asJsonObject.get("kilometres").asFloat))
                }
            }
        }
    }
}
