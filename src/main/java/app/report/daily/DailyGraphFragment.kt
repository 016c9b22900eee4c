/*
 * Shows one day's activity report: a title built from selectedDate, a grouped bar chart and three
 * totals, filled from the API's answer for that day. selectedDate lives in the fragment arguments,
 * and containerFragment must be set, or recovered from the parent, before a picker result comes
 * back, because DateResultConsumer reads it. The calendar icon and the title both open the picker
 * through ClickListener, and the chosen day goes back to the container, which rebuilds its pager.
 * View lookups go through a per-fragment cache that onDestroyView empties.
 */
package app.report.daily

import android.content.Intent
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.ids.ViewIds
import app.chart.AxisLabelFormatter
import app.network.headers.HeaderInterceptor
import app.report.periodic.BaseReportGraphFragment
import com.google.gson.JsonObject
import com.gengqiquan.result.RxActivityResult
import com.textstyle.spans.StyledText
import com.ralnenia.driver.R
import com.ralnenia.driver.apiConnector.ActivityReport
import com.ralnenia.driver.controller.reports.ReportDailySelectDateActivity
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarEntry
import i.z.z
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DailyGraphFragment : BaseReportGraphFragment() {
    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, savedInstanceState: Bundle?) : View? {
        return inflater.inflate(R.layout.report_daily_graph_fragment, group, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy, so they must not be served once the view
        // is recreated.
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This only assigns when nothing set the property first, and it avoids the exception that
        // reading an unset lateinit property throws.
        if (!this::containerFragment.isInitialized) {
            // A page restored by the pager gets its container back from its parent.
            containerFragment = requireParentFragment() as DateContainerFragment
        }
        (findCachedView(ViewIds.calendar) as ImageView).setOnClickListener(ClickListener(this))
        (findCachedView(ViewIds.title) as TextView).setOnClickListener(ClickListener(this))

        val title = findCachedView(ViewIds.title) as TextView
        val titleText = StyledText()
        val daysOfWeek = resources.getStringArray(R.array.days_of_week)
        // Calendar.DAY_OF_WEEK counts from 1 (Sunday), so a Monday (2) reads index 1 of
        // days_of_week.
        titleText.append(daysOfWeek[z.toCalendar(selectedDate).get(Calendar.DAY_OF_WEEK) - 1], ForegroundColorSpan(z.getColor(requireContext(), R.color.bleu_fonce)))
        titleText.append(" ")
        // The day number is drawn 1.2 times the size of the surrounding text.
        titleText.append(z.toCalendar(selectedDate).get(Calendar.DAY_OF_MONTH).toString(),
                ForegroundColorSpan(z.getColor(requireContext(), R.color.bleu_fonce)),
                RelativeSizeSpan(1.2f))
        titleText.append(" ")
        val months = resources.getStringArray(R.array.months)
        // Calendar.MONTH counts from 0, so it indexes months directly with no offset.
        titleText.append(months[z.toCalendar(selectedDate).get(Calendar.MONTH)], ForegroundColorSpan(z.getColor(requireContext(), R.color.bleu_fonce)))
        title.text = titleText

        styleBarChart()

        // The API service is created once and shared
        val context = requireContext()
        // The API lives in ActivityReport.activityReportApi, so only the first fragment that needs
        // it builds the client, and later ones reuse it.
        var api = ActivityReport.activityReportApi
        if(api == null) {
            val clientBuilder = OkHttpClient.Builder()
            // OkHttp runs interceptors in the order they are added, so logging runs before
            // HeaderInterceptor.
            clientBuilder.addInterceptor(HttpLoggingInterceptor())
            val retrofitBuilder = Retrofit.Builder().baseUrl(context.getString(R.string.api_driver_base_url))
            clientBuilder.addInterceptor(HeaderInterceptor(context))
            api = retrofitBuilder.client(clientBuilder.build())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ActivityReport.ActivityReportApi::class.java)
            ActivityReport.activityReportApi = api
        }

        // The day is sent as a yyyy/MM/dd path string with a fixed locale. On a failure, or when
        // status is not "200", the callback ends without touching the screen.
        api!!.activityDay(SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE).format(selectedDate))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(NullOnErrorFunction.instance)
                .subscribe { result: JsonObject?, _: Throwable? ->
                    if(result != null && result.get("status").asString == "200") {
                        // Index 0 is always a zero bar labelled "00:00", and each entry of
                        // "detailed" then takes x = 1, 2, 3 and so on in JSON order. For example,
                        // keys "08:00" and "09:00" give the labels 00:00, 08:00, 09:00 at x 0, 1,
                        // 2.
                        val datas = result.getAsJsonObject("datas")
                        val revenus = arrayListOf<BarEntry>()
                        val courses = arrayListOf<BarEntry>()
                        val kilometres = arrayListOf<BarEntry>()
                        val labels = AxisLabelFormatter()
                        labels.addLabel("00:00")
                        revenus.add(BarEntry(0f, 0f))
                        courses.add(BarEntry(0f, 0f))
                        kilometres.add(BarEntry(0f, 0f))

                        var count = 1
                        // Gson keeps object entries in insertion order, so bars follow the order
                        // of the keys in the response.
                        for(hourDetail in datas.get("detailed").asJsonObject.entrySet()) {
                            val key = hourDetail.key
                            val value = hourDetail.value
                            labels.addLabel(key)
                            // Each hourly object needs "ca", "nb_courses" and "kilometres", and
                            // all three lists grow together so they stay the same length.
                            revenus.add(BarEntry(count.toFloat(), value.asJsonObject.get("ca").asFloat))
                            courses.add(BarEntry(count.toFloat(), value.asJsonObject.get("nb_courses").asInt.toFloat()))
                            kilometres.add(BarEntry(count.toFloat(), value.asJsonObject.get("kilometres").asFloat))
                            count += 1
                        }

                        (findCachedView(ViewIds.bar_chart) as BarChart?)?.let { chart ->
                            chart.xAxis.valueFormatter = labels
                            // With three sets, a group is (0.3 + 0.02) × 3 + 0.04 = 1.0 wide, so
                            // each group fills exactly one x unit from x = 0.
                            chart.data = BarData(createRevenueDataSet(revenus), createCountDataSet(courses), createDistanceDataSet(kilometres)).apply {
                                barWidth = 0.3f
                            }
                            chart.groupBars(0f, 0.04f, 0.02f)
                            // Centring the labels puts each label under its group rather than on
                            // its left edge.
                            chart.xAxis.setCenterAxisLabels(true)
                            chart.setFitBars(true)
                            chart.invalidate()
                        }

                        // The amounts are shown with two decimals, so 12.5 becomes "12.50 €". The
                        // separator follows the default locale, while nb_courses is shown as
                        // received.
                        val format = DecimalFormat("0.00")
                        (findCachedView(ViewIds.chiffre_affaire_total) as TextView?)?.setText(String.format("%s €", format.format(datas.get("sum").asJsonObject.get("ca").asFloat)))
                        (findCachedView(ViewIds.nb_courses_total) as TextView?)?.setText(datas.get("sum").asJsonObject.get("nb_courses").asString)
                        (findCachedView(ViewIds.kilometres_total) as TextView?)?.setText(String.format("%s km", format.format(datas.get("sum").asJsonObject.get("kilometres").asFloat)))
                    }
                }
    }

    override fun clearViewCache() {
        viewCaches?.clear()
    }

    /**
     * The map is created on first use. A missing view is retried on each call, because a null
     * entry counts as not cached, and without a view the method returns null.
     */
    override fun findCachedView(id: Int) : View? {
        if(viewCaches == null) {
            viewCaches = HashMap()
        }
        var cached = viewCaches!![id]
        if(cached == null) {
            val root = view ?: return null
            cached = root.findViewById<View>(id)
            viewCaches!![id] = cached
        }
        return cached
    }

    // Kept in the arguments, so a page that the pager restores still has its day.
    var selectedDate : Date
        get() = requireArguments().getSerializable("selected_date") as Date
        set(value) { arguments = (arguments ?: Bundle()).apply { putSerializable("selected_date", value) } }
    /**
     * DateResultConsumer calls showDate on this after the picker returns.
     */
    lateinit var containerFragment : DateContainerFragment
    private var viewCaches : HashMap<Int, View?>? = null

    companion object {
        // Opens the day picker and shows the day it returns
        fun launchDatePicker(fragment: DailyGraphFragment) {
            // The request is built from the fragment's context, and only results that pass
            // ResultOkFilter reach DateResultConsumer.
            with(fragment.requireContext()) {
                val request = RxActivityResult.with(this)
                val extras = Bundle()
                z.putPairs(extras, arrayOf<Pair<String, Any?>>())
                request.startActivityWithResult(Intent(this, ReportDailySelectDateActivity::class.java).putExtras(extras))
                        .filter(ResultOkFilter.instance)
                        ?.subscribe(DateResultConsumer(fragment))
            }
        }
    }
}
