/*
 * Lists pending reservations. Each onResume calls APIManager.fetchUpcomingReservations, and both
 * its success and error callbacks redraw from ReservationStore.pendingReservations. An empty list
 * shows the empty view. Otherwise the recycler gets a fresh LinearLayoutManager and a
 * ReservationAdapter filled with the pending list. The done-list fragment follows the same
 * pattern, but with a different request and store field.
 */
package app.reservations

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.APIManager
import app.api.ReflectionLog
import app.api.ReservationManager as ReservationStore
import app.ids.ViewIds
import app.reservations.ui.ReservationAdapter
import com.ralnenia.driver.R
import i.z.z

class ReservationsUpcomingFragment : Fragment() {

    private val tag: String = ReservationsUpcomingFragment::class.java.name

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.planning_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        Log.d(tag, ReflectionLog.getCallerMethodName())

        // Runs on every resume; the second lambda receives an error message, which is logged and
        // shown before the list is redrawn.
        APIManager.fetchUpcomingReservations(
                requireContext(),
                {
                    updateContent()
                },
                {
                    Log.d(tag, "${ReflectionLog.getCallerMethodName()} - $it")
                    // Shows the error message as a toast
                    context?.let { ctx -> z.showToast(ctx, it, Toast.LENGTH_SHORT, 2) }
                    // Redrawn even on error, so the list shows whatever the store still holds.
                    updateContent()
                })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity!!
    }

    companion object {
        /**
         * Does nothing once the view is gone, e.g. when a fetch completes after the tab was left.
         */
        private fun ReservationsUpcomingFragment.updateContent() {
            // Without this check, the requireView calls below would throw once the view is gone.
            view ?: return
            val pending = ReservationStore.pendingReservations
            if (pending.isEmpty()) {
                Log.d(tag, "${ReflectionLog.getCallerMethodName()} - no reservation to display")
                requireView().findViewById<RecyclerView>(ViewIds.recycler_view).visibility = View.GONE
                requireView().findViewById<LinearLayout>(ViewIds.empty_view).visibility = View.VISIBLE
            } else {
                Log.d(tag, "${ReflectionLog.getCallerMethodName()} - display ${pending.size} reservations")
                // The layout manager and adapter are recreated on each call rather than reused.
                requireView().findViewById<RecyclerView>(ViewIds.recycler_view).layoutManager = LinearLayoutManager(this.context)
                requireView().findViewById<RecyclerView>(ViewIds.recycler_view).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(ViewIds.empty_view).visibility = View.GONE

                // context is null once the fragment is detached; the recycler then keeps its
                // previous adapter.
                context?.let {
                    val adapter = ReservationAdapter(it)
                    adapter.setReservations(pending)
                    requireView().findViewById<RecyclerView>(ViewIds.recycler_view).adapter = adapter
                }
            }
        }
    }
}
