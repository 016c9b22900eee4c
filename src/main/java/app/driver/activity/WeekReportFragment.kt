/*
 * Shows a ViewPager of weekly reports whose adapter is given the Monday and the Sunday of the
 * current week as reference days, and opens on page index 6.
 */
package app.driver.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.ids.ViewIds
import app.reservations.pagers.WeekPagerAdapter
import com.ralnenia.driver.R
import java.util.Calendar

class WeekReportFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?  =  inflater.inflate(R.layout.report_container, container, false)


    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val displayReportViewPager = requireView().findViewById<ViewPager>(ViewIds.report_pager)
        val activityReportAdapter = WeekPagerAdapter(childFragmentManager)

        val firstDay = Calendar.getInstance()
        // Weeks run from Monday to Sunday, whatever the device's locale starts them on.
        firstDay.firstDayOfWeek = Calendar.MONDAY
        // With Monday as the first day, this moves to the Monday of the current week, going back
        // six days when today is Sunday. The time of day stays that of now.
        firstDay.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
        activityReportAdapter.referenceStartDay = firstDay

        val lastDay = Calendar.getInstance()
        lastDay.firstDayOfWeek = Calendar.MONDAY
        // Sunday is then the last day of that same week, so both reference days fall in one
        // Monday-to-Sunday week.
        lastDay.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
        activityReportAdapter.referenceEndDay = lastDay

        displayReportViewPager.adapter = activityReportAdapter
        // Set after the adapter is attached, so the pager opens on page index 6 instead of page 0.
        displayReportViewPager.currentItem = 6
    }
}
