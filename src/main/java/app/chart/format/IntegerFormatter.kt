/*
 * Formats chart values as whole numbers by truncating toward zero, so 2.7 shows as "2", and hides
 * exact zeros behind a single space.
 */
package app.chart.format

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler

class IntegerFormatter : IValueFormatter {
    override fun getFormattedValue(value: Float, entry: Entry, dataSetIndex: Int, viewPortHandler: ViewPortHandler): String {
        return when (value) {
            0f -> " "
            else -> "${value.toInt()}"
        }
    }
}
