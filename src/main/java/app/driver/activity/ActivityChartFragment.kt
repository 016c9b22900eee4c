/*
 * Reads a start and end date from the fragment arguments, writes them into a title, then asks the
 * activity report API for that period and draws the answer as a grouped bar chart. The chart has
 * three series (revenue, ride count, distance) and the totals go into three text fields. The API
 * client is built once and kept in ActivityReport for reuse. The request is stored in
 * reportRequest so onDestroyView can dispose it.
 */
package app.driver.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.api.FirebaseHelper
import app.api.ReflectionLog
import app.chart.AxisLabelFormatter
import app.ids.ViewIds
import app.net.util.NetworkHelpers
import app.report.periodic.BaseReportGraphFragment
import com.ralnenia.driver.R
import com.ralnenia.driver.apiConnector.ActivityReport
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.google.gson.JsonObject
import i.z.z
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiConsumer
import io.reactivex.schedulers.Schedulers
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.text.DecimalFormat
import java.util.Date

internal class ActivityChartFragment : BaseReportGraphFragment() {

    /**
     * Maps any input to null; INSTANCE is typed Throwable to JsonObject so it fits onErrorReturn,
     * turning a failed request into a null response that the consumer below ignores.
     */
    class NullErrorFunction<T : Any, R> : io.reactivex.functions.Function<T, R> {
        override fun apply(throwable: T): R? = null

        companion object {
            val INSTANCE = NullErrorFunction<Throwable, JsonObject>()
        }
    }


    /**
     * Both are set on every path of onViewCreated before anything reads them; reading them earlier
     * throws because they are lateinit.
     */
    lateinit var startDate: Date
    lateinit var endDate: Date

    /** The report request in flight, disposed with the view so that a late answer draws nothing. */
    private var reportRequest: Disposable? = null

    override fun onDestroyView() {
        super.onDestroyView()
        reportRequest?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        val args = arguments

        if (args != null) {

            // A missing or non-Date value for either key logs a non-fatal error and resets both
            // dates to now. Because the start is read first, a valid start with a bad end ends as
            // now to now, while a bad start with a valid end ends as now to that end.
            val startDateBundle = args.getSerializable("start_date_bundle")
            if (startDateBundle != null) {
                if (startDateBundle is Date) {
                    startDate = startDateBundle
                } else {
                    FirebaseHelper.logNonFatal(javaClass.name + " " + ReflectionLog.getCallerMethodName() + " - Wrong parameters")

                    startDate = Date()
                    endDate = Date()
                }
            } else {
                FirebaseHelper.logNonFatal(javaClass.name + " " + ReflectionLog.getCallerMethodName() + " - Wrong parameters")

                startDate = Date()
                endDate = Date()
            }

            val endDateBundle = args.getSerializable("end_date_bundle")
            if (endDateBundle != null) {
                if (endDateBundle is Date) {
                    endDate = endDateBundle
                } else {
                    FirebaseHelper.logNonFatal(javaClass.name + " " + ReflectionLog.getCallerMethodName() + " - Wrong parameters")

                    startDate = Date()
                    endDate = Date()
                }
            } else {
                FirebaseHelper.logNonFatal(javaClass.name + " " + ReflectionLog.getCallerMethodName() + " - Wrong parameters")

                startDate = Date()
                endDate = Date()
            }


        } else {
            FirebaseHelper.logNonFatal(javaClass.name + " " + ReflectionLog.getCallerMethodName() + " - Wrong parameters")

            startDate = Date()
            endDate = Date()
        }

        // Requires the view, so it must run after super.onViewCreated has a layout; the title
        // shows the start date, then the end date.
        requireView().findViewById<TextView>(ViewIds.title).text = String.format("du %s au %s", z.formatDate(startDate), z.formatDate(endDate))

        styleBarChart()

        val context = requireContext()


        // The first fragment to get here builds the Retrofit client and stores it in
        // ActivityReport.activityReportApi; later calls reuse the stored instance, so client
        // settings are fixed at that first build.
        var api = ActivityReport.activityReportApi
        if (api == null) {
            val clientBuilder = NetworkHelpers.newClientBuilder(HttpLoggingInterceptor())
            val initRetrofit = NetworkHelpers.configureRetrofit(
                context, clientBuilder, clientBuilder,
                Retrofit.Builder().baseUrl(context.getString(R.string.api_driver_base_url))
            ).addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .addConverterFactory(GsonConverterFactory.create())

            api = initRetrofit.build().create(ActivityReport.ActivityReportApi::class.java)
            ActivityReport.activityReportApi = api
        }
        val activityReportApi = api!!
        // The request runs on the io scheduler and the result is handled on the main thread, where
        // the views are touched.
        reportRequest = activityReportApi.activityPeriod(z.formatApiDate(startDate), z.formatApiDate(endDate)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorReturn(NullErrorFunction.INSTANCE).subscribe(object : BiConsumer<JsonObject?, Throwable?> {
            override fun accept(apiResponse: JsonObject?, throwable: Throwable?) {
                // Nothing is drawn for a null response or any status other than "200", so the
                // chart and totals keep their earlier content.
                if (apiResponse == null || apiResponse.get("status").asString != "200") return
                val datas = apiResponse.getAsJsonObject("datas")

                val entriesRevenue = java.util.ArrayList<BarEntry>()
                val entriesCount = java.util.ArrayList<BarEntry>()
                val entriesDistance = java.util.ArrayList<BarEntry>()

                val monthFormatter = AxisLabelFormatter()


                // The entry order of "detailed" becomes the x position: entry i gives bar group i
                // and label i, so labels and bars stay aligned only because both are added in this
                // one loop.
                val detailedIndex = datas.get("detailed").asJsonObject.entrySet().withIndex()



                detailedIndex.forEach {
                    val (index, detail) = it

                    val (key, value) = detail

                    run {
                        // Keeps only the first two slash-separated parts of the key as the label,
                        // so a key "a/b/c" shows as "a/b"; a key with no slash makes index 1 fail.
                        val monthYearSeparated = key.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        val monthNumber = monthYearSeparated[0] + "/" + monthYearSeparated[1]
                        monthFormatter.addLabel(monthNumber)

                        // All three series use the same x, so groupBars below places them side by
                        // side in one group.
                        entriesRevenue.add(BarEntry(index.toFloat(), value.asJsonObject.get("ca").asFloat))
                        entriesCount.add(BarEntry(index.toFloat(), value.asJsonObject.get("nb_courses").asInt.toFloat()))
                        entriesDistance.add(BarEntry(index.toFloat(), value.asJsonObject.get("kilometres").asFloat))
                    }
                }

                val barChart = requireView().findViewById<BarChart>(ViewIds.bar_chart)
                val xAxis = barChart.xAxis
                xAxis.setValueFormatter(monthFormatter)
                barChart.getXAxis().setCenterAxisLabels(true)
                val barDataSets = arrayOf<IBarDataSet>(
                    createRevenueDataSet(entriesRevenue),
                    createCountDataSet(entriesCount),
                    createDistanceDataSet(entriesDistance)
                )
                val data = BarData(*barDataSets)

                val barWidth = 0.3f

                data.setBarWidth(barWidth)
                barChart.setData(data)

                // With bar width 0.3, bar space 0.02 and group space 0.04, each group spans (0.3 +
                // 0.02) × 3 + 0.04 = 1.0, one x unit per month, which matches the integer indices
                // and the centred labels set above.
                barChart.groupBars(0f, 0.04f, 0.02f)
                barChart.setFitBars(true) // make the x-axis fit exactly all bars

                barChart.invalidate() // refresh


                val df = DecimalFormat("0.00")

                // Totals come from the "sum" object rather than from adding the bars; revenue and
                // distance are shown with two decimals, and the ride count is shown as its raw
                // string.
                requireView().findViewById<TextView>(ViewIds.chiffre_affaire_total).text = String.format("%s \u20ac", df.format(datas.get("sum").asJsonObject.get("ca").asFloat))

                requireView().findViewById<TextView>(ViewIds.nb_courses_total).text = datas.get("sum").asJsonObject.get("nb_courses").asString

                requireView().findViewById<TextView>(ViewIds.kilometres_total).text = String.format("%s km", df.format(datas.get("sum").asJsonObject.get("kilometres").asFloat))
            }
        })

    }
}
