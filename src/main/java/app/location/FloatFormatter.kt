/*
 * Formats with DecimalFormat in the default locale; the default pattern keeps two decimals, so
 * 3.14159f becomes 3.14.
 */
package app.location

import java.text.DecimalFormat

fun Float.format2(pattern:String = "0.00"): String {
    return DecimalFormat(pattern).format(this)
}
