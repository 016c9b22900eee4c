package app.reservations.pagers

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.report.periodic.PeriodicSelectDateFragment

/**
 * Description: Adapter used in the pager, the two date fragments are created on first request and kept
 */
class TabPagerAdapter
/**
 * Constructor of the class TabPagerAdapter
 * @param fm
 * - FragmentManager
 */
    (fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    // Each fragment is created on the first request and cached, so repeated getItem calls for a
    // position return the same instance.
    var upcomingFragment: PeriodicSelectDateFragment? = null
    var doneFragment: PeriodicSelectDateFragment? = null

    /**
     * method: getItem
     * @param position
     * - int
     * - numero de la page
     * @return Fragment
     */
    override fun getItem(position: Int): Fragment {
        when (position) {
            0 -> {
                // Lazy creation: the fragment is built only when its page is first requested.
                if (upcomingFragment == null) {
                    upcomingFragment = PeriodicSelectDateFragment()
                }
                // The cast cannot fail, because the field was set just above when null.
                return upcomingFragment as PeriodicSelectDateFragment
            }
            1 -> {
                if (doneFragment == null) {
                    doneFragment = PeriodicSelectDateFragment()
                }
                return doneFragment as PeriodicSelectDateFragment
            }
            else -> {}
        }

        // Only reached for positions other than 0 and 1, which getCount does not expose.
        return Fragment()
    }

    /**
     * method: getPageTitle
     * Description: return the title used regarding the position given
     * @param position
     * int
     * - number of the current page
     * @return The title
     */
    override fun getPageTitle(position: Int): CharSequence? {
        // Titles are fixed French strings rather than string resources, so they do not follow the
        // device language.
        when (position) {
            0 -> {
                return "Date de début"
            }
            1 -> {
                return "Date de fin"
            }
            else -> {}
        }
        return null
    }

    /**
     * method: getCount
     * Description: returns the total number of fragments we have (2)
     */
    override fun getCount(): Int {
        // This must match the two cached fragments in getItem.
        return 2
    }
}
