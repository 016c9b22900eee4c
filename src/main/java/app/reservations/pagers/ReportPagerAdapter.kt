/*
 * Supplies a three-page report pager: positions 0, 1 and 2 each get a new fragment from getItem
 * and a title from getPageTitle, read from string resources through the stored context. getCount
 * limits the pager to those three positions, and any other index gets an empty Fragment and a null
 * title.
 */
package app.reservations.pagers

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.driver.activity.WeekReportFragment
import app.report.daily.DateContainerFragment
import app.report.fragment.ReportPagerFragment
import com.ralnenia.driver.R

class ReportPagerAdapter(private val context: Context, fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager) {
    /**
     * A new instance is built on every call, and the state adapter saves and restores each page's
     * state itself.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> {
                DateContainerFragment()
            }
            1 -> {
                WeekReportFragment()
            }
            2 -> {
                ReportPagerFragment()
            }
            else -> {
                Fragment()
            }
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> {
                context.getString(R.string.report_graph_day)
            }
            1 -> {
                context.getString(R.string.report_graph_week)
            }
            2 -> {
                context.getString(R.string.report_graph_month)
            }
            else -> {
                null
            }
        }
    }

    override fun getCount(): Int {
        return 3
    }
}
