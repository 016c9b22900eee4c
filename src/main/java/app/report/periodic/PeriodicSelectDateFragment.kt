package app.report.periodic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.ids.ViewIds
import com.bruce.pickerview.LoopView
import com.ralnenia.driver.R
import java.util.Calendar

/**
 * Lets the user pick a day, month and year, never later than the current date. Years start at
 * 2017. The listeners write the choice into selectedDate.
 */
class PeriodicSelectDateFragment : Fragment() {
    val selectedDate: Calendar = Calendar.getInstance()

    /**
     * Each view is looked up once and kept until onDestroyView clears the cache. Before the view
     * exists this returns null and stores nothing.
     */
    fun findCachedView(cacheId: Int) : View? {
        if(viewCache == null) {
            viewCache = hashMapOf()
        }
        var cached = viewCache!![cacheId]
        if(cached == null) {
            val root = view ?: return null
            cached = root.findViewById<View>(cacheId)
            viewCache!![cacheId] = cached
        }
        return cached
    }

    // In the current month of the current year, days stop at today
    fun getDayItems(calendar: Calendar) : MutableList<String> {
        val actualMaximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        val actual = Calendar.getInstance()
        val maximum = if(calendar.get(Calendar.YEAR) == actual.get(Calendar.YEAR)) {
            // The >= also caps a later month of the current year at today's day. On the 15th this
            // gives "1".."15".
            if(calendar.get(Calendar.MONTH) >= actual.get(Calendar.MONTH)) {
                actual.get(Calendar.DAY_OF_MONTH)
            } else {
                actualMaximum
            }
        } else {
            actualMaximum
        }
        return arrayListOf<String>().apply {
            // The list is 1-based, so picker position n is day n + 1.
            for(day in 1..maximum) {
                add(day.toString())
            }
        }
    }

    // In the current year, months stop at the current one
    fun getMonthItems(calendar: Calendar) : MutableList<String> {
        val actual = Calendar.getInstance()
        val maximum = if(calendar.get(Calendar.YEAR) == actual.get(Calendar.YEAR)) {
            // Calendar.MONTH is zero-based, so subList takes maximum + 1 names. In March (2) that
            // is three names. R.array.months needs twelve entries.
            actual.get(Calendar.MONTH)
        } else {
            Calendar.DECEMBER
        }
        val months = resources.getStringArray(R.array.months)
        return arrayListOf<String>().apply {
            addAll(months.asList().subList(0, maximum + 1))
        }
    }

    /**
     * Sets the month or the year of the date, as the wheels show it: the day stays within the new
     * month (31 January to February gives the 28th or 29th, not March), and a date after today
     * comes back to today's month and at most today's day.
     */
    fun setKeepingDay(date: Calendar, field: Int, value: Int) {
        val day = date.get(Calendar.DAY_OF_MONTH)
        date.set(Calendar.DAY_OF_MONTH, 1)
        date.set(field, value)
        date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)))
        val now = Calendar.getInstance()
        if (date.after(now)) {
            date.set(Calendar.DAY_OF_MONTH, Math.min(date.get(Calendar.DAY_OF_MONTH), now.get(Calendar.DAY_OF_MONTH)))
            date.set(Calendar.MONTH, now.get(Calendar.MONTH))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, savedInstanceState: Bundle?) : View? {
        return inflater.inflate(R.layout.report_periodic_select_date_fragment, group, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so views from a destroyed hierarchy are not returned after the view is
        // recreated.
        viewCache?.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners get this calendar and also update the selectedDate property.
        val today = Calendar.getInstance()
        (findCachedView(ViewIds.day) as LoopView).apply {
            val items = getDayItems(today)
            // Looping is only enabled with five or more items. On the 3rd of the current month,
            // three days do not loop.
            setCanLoop(items.size > 4)
            setDataList(items)
            setInitPosition(today.get(Calendar.DAY_OF_MONTH) - 1)
            setLoopListener(DayListener(today, this@PeriodicSelectDateFragment))
        }

        (findCachedView(ViewIds.month) as LoopView).apply {
            val items = getMonthItems(today)
            setCanLoop(items.size > 4)
            setDataList(items)
            setInitPosition(today.get(Calendar.MONTH))
            setLoopListener(MonthListener(today, this@PeriodicSelectDateFragment))
        }

        (findCachedView(ViewIds.year) as LoopView).apply {
            val items = arrayListOf<String>().apply {
                // Position 0 is 2017, so the selected position is year - 2017.
                for (i in 2017..Calendar.getInstance().get(Calendar.YEAR)) {
                    add(i.toString())
                }
            }
            setCanLoop(items.size > 4)
            setDataList(items)
            setInitPosition(today.get(Calendar.YEAR) - 2017)
            setLoopListener(YearListener(today, this@PeriodicSelectDateFragment))
        }
    }

    private var viewCache : HashMap<Int, View?>? = null
}
