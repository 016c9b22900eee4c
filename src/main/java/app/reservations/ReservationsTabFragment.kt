/*
 * Hosts a ViewPager whose pages come from ReservationPagerAdapter and links it to a TabLayout so
 * the tabs follow the pages. The adapter receives childFragmentManager, so the page fragments
 * belong to this fragment and are torn down with it.
 */
package app.reservations

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.reservations.ui.ReservationPagerAdapter
import com.ralnenia.driver.R
import com.google.android.material.tabs.TabLayout

class ReservationsTabFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.reservations_tab_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewPager: ViewPager  = view.findViewById(R.id.view_pager)
        viewPager.adapter = ReservationPagerAdapter(childFragmentManager, viewPager.context)

        val tabs: TabLayout = view.findViewById(R.id.tabs)
        // setupWithViewPager builds the tabs from the adapter's page titles, so the adapter must
        // be set first.
        tabs.setupWithViewPager(viewPager)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
