/*
 * Report screen with tabbed pages and a button that opens date selection. The pager gets a
 * ReportPagerAdapter, and the tab strip is tied to it, so tabs and pages stay in sync in both
 * directions.
 */
package app.report.periodic

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.reservations.pagers.ReportPagerAdapter
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.reports.ReportPeriodicSelectDatesActivity
import com.google.android.material.tabs.TabLayout

class ReportFragment : Fragment() {



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.report_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val pager = view.findViewById<ViewPager>(R.id.report_container_pager)
        // childFragmentManager keeps the page fragments nested under this fragment, so they follow
        // its lifecycle rather than the activity's.
        pager.adapter = ReportPagerAdapter(
                requireContext(),
                childFragmentManager)

        val tabLayout = view.findViewById<TabLayout>(R.id.tabs)
        tabLayout.setupWithViewPager(pager)

        val searchButton = view.findViewById<View>(R.id.search)
        searchButton.setOnClickListener{
            // Each tap starts a new date selection activity, and no result comes back to this
            // fragment.
            val selectDatesIntent = Intent(activity, ReportPeriodicSelectDatesActivity::class.java)
            startActivity(selectDatesIntent)
        }
    }



    override fun onDestroyView() {
        super.onDestroyView()
    }
}
