/*
 * Turns a report response into a revenue line chart and three totals on the activity. Only a
 * non-null result with status "200" is used; on an error or any other status, the chart and views
 * stay as they were. Entries from datas.detailed are plotted in the order the JSON object iterates
 * them, and each key becomes an axis label. The totals come from datas.sum.
 */
package app.report.periodic

import androidx.core.content.ContextCompat
import app.chart.AxisLabelFormatter
import app.chart.format.PositiveValueFormatter
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.reports.ReportGraphPeriodicActivity
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.google.gson.JsonObject
import io.reactivex.functions.BiConsumer
import java.text.DecimalFormat

internal class PeriodicDayChartConsumer(val activity: ReportGraphPeriodicActivity) : BiConsumer<JsonObject?, Throwable?> {
    @Throws(Exception::class)
    override  fun accept(result: JsonObject?, error: Throwable?) {
        if (result != null &&
                result.get("status").asString == "200") {
            val allData = result.getAsJsonObject("datas")
            run {
                val entries = ArrayList<Entry>()

                val axisLabelFormatter = AxisLabelFormatter()
                // The chart starts with a zero point labelled 00:00
                axisLabelFormatter.addLabel("00:00")
                // The zero point sits at x=0, matching the first label. For detailed
                // {"08:00":{ca:12},"09:00":{ca:30}}, the points are (0,0), (1,12) and (2,30), with
                // labels 00:00, 08:00 and 09:00.
                entries.add(BarEntry(0f, 0f))
                val detailed = allData["detailed"]

                var i = 1
                for ((key, value) in detailed.asJsonObject.entrySet()) {
                    axisLabelFormatter.addLabel(key)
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


                // Two decimals with the default locale's symbols, so 1234.5 shows as 1234.50 or
                // 1234,50.
                val df = DecimalFormat("0.00")

                val ca = allData["sum"].asJsonObject["ca"].asFloat
                activity.totalRevenueView.text = String.format("%s €", df.format(ca))

                // The ride count is shown exactly as sent, without formatting.
                val nbCourse = allData["sum"].asJsonObject["nb_courses"].asString

                activity.totalRidesView.text = nbCourse

                val km = allData["sum"].asJsonObject["kilometres"].asFloat
                activity.totalKilometersView.text = String.format("%s km", df.format(km))
            }
        }

    }

}
