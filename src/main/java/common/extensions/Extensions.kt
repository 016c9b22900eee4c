package common.extensions

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Date as the activity API expects it, e.g. "2021/03/05".
 */
fun formatApiDate(date: Date): String = SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE).format(date)

/**
 * Date as shown to the driver, e.g. "05/03/2021".
 */
fun formatDate(date: Date): String = SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE).format(date)

fun Context.getColorCompat(@ColorRes colorId: Int): Int = ContextCompat.getColor(this, colorId)

fun Calendar.setDayOfMonth(day: Int) {
    set(Calendar.DAY_OF_MONTH, day)
}
