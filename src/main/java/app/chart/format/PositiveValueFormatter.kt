/*
 * Shows positive values in Float's default text, so 3 appears as "3.0", and blanks zero or
 * negative values with a single space.
 */
package app.chart.format

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler

class PositiveValueFormatter : IValueFormatter {
    override fun getFormattedValue(value: Float, entry: Entry, dataSetIndex: Int, viewPortHandler: ViewPortHandler): String {
        return when {
            value > 0 -> "$value"
            else -> " "
        }
    }
}
