package app.chart

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

/**
 * This formatter is used whenever you wish to display string labels on an axis rather than a number.
 * You can use this in the case where you have categories labeled by strings instead of numbers.
 * Use addLabel() to add the string labels to the list.
 * USE ONLY WITH AXIS
 */
class AxisLabelFormatter : IAxisValueFormatter {

    private val labels = arrayListOf<String>()

    /**
     * A label's axis index is its insertion order, starting at 0.
     */
    fun addLabel(value: String) = labels.add(value)

    override fun getFormattedValue(value: Float, axis: AxisBase): String {
        return when {
            // Values outside 0 until labels.size give "". Fractions truncate, so 1.7 shows
            // labels[1].
            value < 0 || value >= labels.size -> ""
            else -> labels[value.toInt()]
        }
    }
}
