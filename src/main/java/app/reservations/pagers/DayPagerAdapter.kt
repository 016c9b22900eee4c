package app.reservations.pagers

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.report.daily.DailyGraphFragment
import app.report.daily.DateContainerFragment
import java.util.Calendar

class DayPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    /**
     * container and referenceDay must be set before the pager first asks for a count or an item.
     */
    lateinit var container: DateContainerFragment
    lateinit var referenceDay: Calendar
    private val today: Calendar

    /**
     * Pages run from 7 days before referenceDay up to today, with at most 15. For example, day of
     * year 100 today and 95 for the reference give 8 + 5 = 13 pages, the last being today.
     */
    override fun getCount(): Int {

        // Retourne le nombre de jours (0: J-7, 14J+7)
        // Whole days between referenceDay and today, also across a change of year.
        val daysSinceReference = Math.round((startOfDay(today) - startOfDay(referenceDay)) / 86400000.0).toInt()
        if (daysSinceReference > 7) {
            return 15
        } else {
            return 8 + daysSinceReference
        }

    }

    override fun getItem(position: Int): Fragment {

        // Retourne un fragment avec la journee associée
        if (position < 0 || 14 < position) {
            return Fragment()
        }

        // initialise le fragment
        val chartFragment = DailyGraphFragment()
        chartFragment.containerFragment = this.container
        //valeur a appliquer
        val selectDate = referenceDay.clone() as Calendar
        // Position 7 is the reference day, 0 is seven days earlier and 14 is seven days later.
        selectDate.add(Calendar.DAY_OF_MONTH, position - 7)

        chartFragment.selectedDate = selectDate.time
        return chartFragment
    }

    init {
        this.today = Calendar.getInstance()
    }

    // Midnight of the given day, in milliseconds
    private fun startOfDay(day: Calendar): Long {
        val midnight = day.clone() as Calendar
        midnight.set(Calendar.HOUR_OF_DAY, 0)
        midnight.set(Calendar.MINUTE, 0)
        midnight.set(Calendar.SECOND, 0)
        midnight.set(Calendar.MILLISECOND, 0)
        return midnight.timeInMillis
    }
}
