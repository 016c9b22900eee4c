/*
 * Same rule as PositiveValueFormatter: positive values print as Float text, such as "1.5", while
 * zero and negatives become one space.
 */
package app.chart.format

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler

class ZeroBlankFormatter : IValueFormatter {
    override fun getFormattedValue(value: Float, entry: Entry, dataSetIndex: Int, viewPortHandler: ViewPortHandler): String {
        return when {
            value > 0 -> "$value"
            else -> " "
        }
    }
}
