package app.reservations.pagers

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.driver.activity.ActivityChartFragment
import java.util.Calendar

/**
 * Description: Pager used to show week
 */
class WeekPagerAdapter
/**
 * Constructor of the class WeekPagerAdapter
 * @param fm
 * - FragmentManager
 */
    (fm: FragmentManager) : FragmentPagerAdapter(fm) {
    lateinit var referenceStartDay: Calendar
    lateinit var referenceEndDay: Calendar

    /**
     * Method : getCount
     * Description : returns the total tab number
     * @return integer of tab number
     */
    override fun getCount(): Int {
        // Six weekly pages. Position 5 is the reference week and position 0 is five weeks earlier.
        return 6
    }

    /**
     * method: getItem
     * Description: returns the fragment according to the ActivityChartFragment in argument
     * @param position
     * - int
     * - position of the current page
     * @return Fragment
     */
    override fun getItem(position: Int): Fragment {
        // Guards the same range that getCount allows; other positions get an empty Fragment.
        if (position < 0 || 5 < position) {
            return Fragment()
        }

        //create the two dates
        val startDate =
            referenceStartDay.clone() as Calendar
        // Both ends move by the same number of weeks, so each page keeps the reference span. For
        // example, position 3 shifts both back 2 weeks.
        startDate.add(Calendar.WEEK_OF_YEAR, position - 5)

        val endDate =
            referenceEndDay.clone() as Calendar
        endDate.add(Calendar.WEEK_OF_YEAR, position - 5)

        //return the fragment
        val chartFragment: Fragment = ActivityChartFragment()

        // start and end date in the bundle
        val args = Bundle()
        // The dates go in arguments so they survive the fragment being recreated.
        args.putSerializable("start_date_bundle", startDate.time)
        args.putSerializable("end_date_bundle", endDate.time)
        chartFragment.arguments = args

        return chartFragment
    }
}
