package app.reservations.pagers

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.report.fragment.MonthlyGraphFragment
import java.util.Calendar

/**
 * 13 monthly pages. Position 12 is the reference month and position 0 is twelve months earlier.
 * Both reference dates must be set before any item is built.
 */
class MonthPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    lateinit var referenceStartDate: Calendar
    lateinit var referenceEndDate: Calendar

    /**
     * Method : getCount
     * Description : returns the total tab number
     * @return integer of tab number
     */
    override fun getCount(): Int {
        return 13
    }

    /**
     * method: getItem
     * Description: returns the fragment according to the MonthlyGraphFragment in argument
     * @param position
     * - int
     * - position of the current page
     * @return Fragment
     */
    override fun getItem(position: Int): Fragment {

        if (position < 0 || 12 < position) {
            return Fragment()
        }

        // create the two dates
        val startDate =
            referenceStartDate.clone() as Calendar
        startDate.add(
            Calendar.MONTH,
            position - 12
        )

        val endDate =
            referenceEndDate.clone() as Calendar
        endDate.add(Calendar.MONTH, position - 12)
        // Snaps the end to its month's last day. For example, 31 Mar shifted one month back
        // becomes 28 Feb, which stays at the month's maximum; 15 Mar becomes 15 Feb and then 28 or
        // 29 Feb.
        endDate[
            Calendar.DAY_OF_MONTH] = endDate.getActualMaximum(Calendar.DAY_OF_MONTH)

        //return the fragment
        val chartFragment: Fragment = MonthlyGraphFragment()

        // start and end date in the bundle
        val args = Bundle()
        // Dates go in the arguments Bundle, so they are restored if the fragment is recreated.
        args.putSerializable("start_date_bundle", startDate.time)
        args.putSerializable("end_date_bundle", endDate.time)
        chartFragment.arguments = args

        return chartFragment
    }
}
