/*
 * Hosts the day pager of the report. Each time its view is created it shows today, and showDate
 * installs a fresh DayPagerAdapter around a given day, handing itself over as the adapter's
 * container. The pages are child fragments, which is why DailyGraphFragment can recover this
 * container through requireParentFragment.
 */
package app.report.daily

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.ids.ViewIds
import app.reservations.pagers.DayPagerAdapter
import com.ralnenia.driver.R
import java.util.Calendar

class DateContainerFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, savedInstanceState: Bundle?) : View? {
        return inflater.inflate(R.layout.report_container, group, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This drops the views of the destroyed hierarchy so that a recreated view is looked up
        // again.
        viewCache?.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showDate(Calendar.getInstance())
    }

    fun showDate(date: Calendar) {
        (findCachedView(ViewIds.report_pager) as ViewPager).run {
            // Replacing the adapter rather than updating it makes the pager build its pages again
            // around the new referenceDay.
            adapter = DayPagerAdapter(childFragmentManager).apply {
                container = this@DateContainerFragment
                referenceDay = date
            }
            currentItem = 7
        }
    }

    private fun findCachedView(cacheId: Int) : View? {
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

    private var viewCache : HashMap<Int, View?>? = null
}
