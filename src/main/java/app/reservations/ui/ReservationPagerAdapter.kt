package app.reservations.ui

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.reservations.ReservationsDoneFragment
import app.reservations.ReservationsUpcomingFragment
import com.ralnenia.driver.R

/**
 * Description: class used to inflate reservation tab fragments. Handles tab
 */
class ReservationPagerAdapter(
    fm: FragmentManager,
    private val context: Context
) : FragmentPagerAdapter(fm) {

    /**
     * method: getItem
     * Description: Create a fragment object depending on the position given
     */
    override fun getItem(position: Int): Fragment {
        // Position 0 is the upcoming tab and position 1 the done tab. Any other position gets an
        // empty Fragment, which getCount keeps from being requested.
        return when (position) {
            0 -> ReservationsUpcomingFragment()
            1 -> ReservationsDoneFragment()
            else -> {
                Fragment()
            }
        }
    }

    /**
     * Titles follow the same position order as getItem; unknown positions have no title.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> context.getString(R.string.reservation_upcoming)
            1 -> context.getString(R.string.reservation_done)
            else -> {
                null
            }
        }
    }

    /**
     * method: getCount
     * Description: returns the total number of fragments we have (2)
     */
    override fun getCount(): Int {
        // This must match the number of cases handled in getItem and getPageTitle.
        return 2
    }
}
