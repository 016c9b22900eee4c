/*
 * Turns the picker's "date" extra, in epoch milliseconds, into a Calendar for the container's
 * showDate. If the data or the extra is missing, the value is -1.
 */
package app.report.daily

import com.gengqiquan.result.Result
import io.reactivex.functions.Consumer
import java.util.Calendar
import java.util.Date

class DateResultConsumer(val fragment: DailyGraphFragment) : Consumer<Result> {
    override fun accept(result: Result) {
        fragment.containerFragment.showDate(Calendar.getInstance().apply {
            time = Date().apply { time = result.data?.getLongExtra("date", -1L) ?: -1L }
        })
    }
}
