package app.report.daily

import java.util.Calendar
import java.util.Date

class DateResultConsumer(val fragment: DailyGraphFragment) : o.d.b0.f<c.g.a.c_2> {
    override fun a(result: c.g.a.c_2) {
        fragment.containerFragment.showDate(Calendar.getInstance().apply {
            // A missing "date" extra yields -1 ms, just before the epoch, and raises no error.
            time = Date().apply { time = result.a.getLongExtra("date", -1L) }
        })
    }
}
