/*
 * Moving the month wheel sets that month, with index 0 as January, on both selectedDate and the
 * shared today calendar through setKeepingDay. The day wheel is then refilled for the new month of
 * today, and it only loops when it has more than four items.
 */
package app.report.periodic

import app.ids.ViewIds
import com.bruce.pickerview.LoopScrollListener
import com.bruce.pickerview.LoopView
import java.util.Calendar

class MonthListener(val today: Calendar, val fragment: PeriodicSelectDateFragment) : LoopScrollListener {
    override fun onItemSelect(index: Int) {
        fragment.setKeepingDay(fragment.selectedDate, Calendar.MONTH, index)
        fragment.setKeepingDay(today, Calendar.MONTH, index)
        (fragment.findCachedView(ViewIds.day) as LoopView).apply {
            val days = fragment.getDayItems(today)
            setCanLoop(days.size > 4)
            setDataList(days)
        }
    }
}
