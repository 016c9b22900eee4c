/*
 * Shows a swipeable pager of month pages built by MonthPagerAdapter, anchored on the current
 * month. Its reference dates are the first and last day of this month, and the pager opens on
 * position 13.
 */
package app.report.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.ids.ViewIds
import app.reservations.pagers.MonthPagerAdapter
import com.ralnenia.driver.R
import common.extensions.setDayOfMonth
import java.util.Calendar

class ReportPagerFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.report_container, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val mPager : ViewPager = requireView().findViewById(ViewIds.report_pager)

        val pagerAdapter = MonthPagerAdapter(childFragmentManager)

        val startDate: Calendar = Calendar.getInstance()
        // Moves a copy of "now" to day 1 of the current month. Only the day is changed, so the
        // time of day is kept.
        startDate.setDayOfMonth(1)
        pagerAdapter.referenceStartDate = startDate

        val endDate: Calendar = Calendar.getInstance()
        // Uses the actual length of this month, so it gives 30, 31, or 28 or 29 in February.
        endDate.setDayOfMonth(endDate.getActualMaximum(Calendar.DAY_OF_MONTH))
        pagerAdapter.referenceEndDate = endDate

        mPager.adapter = pagerAdapter

        // Opens the pager on position 13 instead of the first page.
        mPager.currentItem = 13
    }
}
