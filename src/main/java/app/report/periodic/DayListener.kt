/*
 * Passes the day wheel's choice, with selectedDate, to z.setDayOfMonth. Positions start at 0,
 * while getDayItems lists days from 1.
 */
package app.report.periodic

import com.bruce.pickerview.LoopScrollListener
import i.z.z
import java.util.Calendar

class DayListener(calendar: Calendar, val fragment: PeriodicSelectDateFragment) : LoopScrollListener {
    override fun onItemSelect(index: Int) {
        z.setDayOfMonth(fragment.selectedDate, index + 1)
    }
}
