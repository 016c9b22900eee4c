/*
 * Plots per-period revenue from a report response as a line chart and fills the three total views
 * on the activity. It runs only for a non-null result with status "200"; otherwise nothing
 * changes. Unlike the day chart, there is no leading zero point: the first key is plotted at x=0.
 * Each label is added to the formatter in the same loop as its entry, which keeps the label index
 * equal to x.
 */
package app.report.periodic

import androidx.core.content.ContextCompat
import app.chart.AxisLabelFormatter
import app.chart.format.PositiveValueFormatter
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.reports.ReportGraphPeriodicActivity
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.google.gson.JsonObject
import io.reactivex.functions.BiConsumer
import java.text.DecimalFormat

internal class PeriodicLineChartConsumer(val activity: ReportGraphPeriodicActivity) : BiConsumer<JsonObject?, Throwable?> {
    @Throws(Exception::class)
    override fun accept(result: JsonObject?, error: Throwable?) {
        if (result != null &&
                result.get("status").asString == "200"
        ) {
            val entries = ArrayList<Entry>()

            val axisLabelFormatter = AxisLabelFormatter()

            var i = 0
            val allData = result.getAsJsonObject("datas")
            val detailed = allData["detailed"]
            for ((key, value) in detailed.asJsonObject.entrySet()) {
                // The axis label keeps only the first two parts of the key
                val keys = key.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                axisLabelFormatter.addLabel(keys[0] + "/" + keys[1])
                val ca = value.asJsonObject.get("ca").asFloat
                entries.add(Entry(i++.toFloat(), ca))
            }

            val xAxis = activity.lineChart.xAxis
            xAxis.valueFormatter = axisLabelFormatter

            val lineDataSet = LineDataSet(entries, "Chiffre d'affaire en €")
            lineDataSet.valueFormatter = PositiveValueFormatter()
            lineDataSet.color = ContextCompat.getColor(activity, R.color.bleu_clair)
            lineDataSet.isHighlightEnabled = false
            lineDataSet.valueTextSize = 8f
            val lineData = LineData(lineDataSet)
            activity.lineChart.data = lineData
            activity.lineChart.invalidate()


            // Totals use two decimals, so 56.789 km shows as 56.79 km.
            val df = DecimalFormat("0.00")

            val ca = allData["sum"].asJsonObject["ca"].asFloat
            activity.totalRevenueView.text = String.format("%s €", df.format(ca))

            val nbCourse = allData["sum"].asJsonObject["nb_courses"].asString

            // nb_courses is read as a string and shown unchanged.
            activity.totalRidesView.text = nbCourse

            val km = allData["sum"].asJsonObject["kilometres"].asFloat
            activity.totalKilometersView.text = String.format("%s km", df.format(km))
        }
    }

}
