/*
 * Base for report chart fragments: it inflates report_graph_fragment, builds styled bar datasets
 * and sets up the layout's bar_chart. The three dataset builders wrap the given BarEntry list
 * unchanged and differ only in legend label, value formatter and colour, so a subclass can put
 * several into one bar chart side by side. styleBarChart reads bar_chart from the inflated view,
 * and the builders call requireContext(). Both therefore need the fragment attached with its view
 * created, for example from onViewCreated onward.
 */
package app.report.periodic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.chart.format.IntegerFormatter
import app.chart.format.PositiveValueFormatter
import app.chart.format.ZeroBlankFormatter
import com.ralnenia.driver.R
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import i.z.z
import kotlinx.android.synthetic.main.report_graph_fragment.*

abstract class BaseReportGraphFragment : Fragment() {

    fun createRevenueDataSet(values: List<BarEntry>): IBarDataSet {
        val dataSet = BarDataSet(
                values,
                "Chiffre d'affaire en €")
        dataSet.valueFormatter = PositiveValueFormatter()
        dataSet.color = z.getColor(requireContext(), R.color.bleu_clair)
        // Highlighting is off so a tap on a bar leaves it unchanged; the same three settings recur
        // in the other two builders.
        dataSet.isHighlightEnabled = false
        dataSet.valueTextSize = 8f
        return dataSet
    }

    fun createDistanceDataSet(values: List<BarEntry>): IBarDataSet {
        val dataSet = BarDataSet(
                values,
                "Kilomètres parcourus")
        dataSet.valueFormatter = ZeroBlankFormatter()
        dataSet.color = z.getColor(requireContext(), R.color.gris_clair)
        dataSet.isHighlightEnabled = false
        dataSet.valueTextSize = 8f
        return dataSet
    }

    fun createCountDataSet(values: List<BarEntry>): IBarDataSet {
        val dataSet = BarDataSet(
                values,
                "Nb courses")
        dataSet.valueFormatter = IntegerFormatter()
        dataSet.color = z.getColor(requireContext(), R.color.bleu_fonce)
        dataSet.isHighlightEnabled = false
        dataSet.valueTextSize = 8f
        return dataSet
    }

    fun styleBarChart(): com.github.mikephil.charting.charts.BarChart {
        val barChart = bar_chart
        // The loading text stays on screen until data is assigned to the chart, because it is the
        // chart's no-data message.
        barChart.setNoDataText(barChart.context.getString(R.string.general_loading))
        // PAINT_INFO is the paint for that no-data text; the !! throws if the chart returns no
        // such paint.
        barChart.getPaint(Chart.PAINT_INFO)!!.color = z.getColor(barChart.context, R.color.gris_fonce)
        barChart.description = Description().apply { text = "" }
        barChart.legend.xEntrySpace = 12f
        // With the left axis pinned at 0 and auto-scaling on, the y range follows the visible bars
        // but never drops below zero.
        barChart.axisLeft.axisMinimum = 0f
        barChart.axisLeft.setDrawGridLines(false)
        barChart.axisRight.isEnabled = false
        barChart.xAxis.position = XAxis.XAxisPosition.BOTTOM
        // A granularity of 1 keeps x labels on whole indices, one per bar slot.
        barChart.xAxis.granularity = 1f

        barChart.setExtraOffsets(10f, 0f, 20f, 0f)

        barChart.setDrawGridBackground(false)

        barChart.setAutoScaleMinMaxEnabled(true)

        return barChart
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.report_graph_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * View lookup used by the pages; subclasses may keep the views they found.
     */
    open fun findCachedView(id: Int): View? = view?.findViewById(id)

    // Empty here because findCachedView looks views up on each call without storing them.
    open fun clearViewCache() {
    }
}
