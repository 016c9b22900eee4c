/*
 * Moving the year wheel applies the year, with index 0 as 2017 to match the list built in
 * onViewCreated, to selectedDate and the shared today calendar through setKeepingDay. Both the day
 * wheel and the month wheel are then refilled, because in the current year getMonthItems and
 * getDayItems stop at the current month and day. For example, index 2 sets 2019.
 */
package app.report.periodic

import app.ids.ViewIds
import com.bruce.pickerview.LoopScrollListener
import com.bruce.pickerview.LoopView
import java.util.Calendar

class YearListener(val today: Calendar, val fragment: PeriodicSelectDateFragment) : LoopScrollListener {
    override fun onItemSelect(index: Int) {
        fragment.setKeepingDay(fragment.selectedDate, Calendar.YEAR, 2017 + index)
        fragment.setKeepingDay(today, Calendar.YEAR, 2017 + index)
        (fragment.findCachedView(ViewIds.day) as LoopView).apply {
            val days = fragment.getDayItems(today)
            setCanLoop(days.size > 4)
            setDataList(days)
        }
        (fragment.findCachedView(ViewIds.month) as LoopView).apply {
            val months = fragment.getMonthItems(today)
            setCanLoop(months.size > 4)
            setDataList(months)
        }
    }
}
