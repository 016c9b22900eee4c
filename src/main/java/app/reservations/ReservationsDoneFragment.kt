/*
 * Lists completed reservations. Each onResume sends a GET request for the done list, and both
 * outcomes end in updateContent. updateContent reads ReservationStore.doneReservations and shows
 * either the recycler or the empty view. The code relies on the store already holding the list
 * when a callback fires; on error it redraws whatever the store still has.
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
import app.api.DoneReservationsLoader
import app.api.ErrorForwarder
import app.api.ReflectionLog
import app.api.ReservationManager as ReservationStore
import app.ids.ViewIds
import app.net.request.HttpClient.HttpMethod
import app.reservations.ui.ReservationAdapter
import com.ralnenia.driver.R
import i.z.z

class ReservationsDoneFragment : Fragment() {

    private val tag: String = ReservationsDoneFragment::class.java.name

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.planning_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        Log.d(tag, ReflectionLog.getCallerMethodName())
        Log.d(tag, ReflectionLog.getCallerMethodName())

        // Handed to DoneReservationsLoader as the step to run after a successful response.
        val completionSuccess = {
            updateContent()
        }
        // The content is still redrawn on error, so previously stored reservations stay on screen.
        val completionError = { errorMessage: String ->
            Log.d(tag, "${ReflectionLog.getCallerMethodName()} - $errorMessage")
            // Shows the error message as a toast
            context?.let { z.showToast(it, errorMessage, Toast.LENGTH_SHORT, 2) }
            updateContent()
        }

        // Runs on every resume, so coming back to this tab reloads the list from the server.
        APIManager.sendRequest(
                requireContext(),
                HttpMethod.GET,
                "https://driver.example/api/reservations/done",
                onSuccess = DoneReservationsLoader(completionSuccess),
                onError = ErrorForwarder(completionError)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Log.d(tag, ReflectionLog.getCallerMethodName())

        activity!!
    }

    companion object {
        /**
         * Does nothing once the view is destroyed. It is declared as an extension so it can use
         * the fragment's tag and view.
         */
        private fun ReservationsDoneFragment.updateContent() {
            // Callbacks can arrive after onDestroyView; returning here keeps the requireView calls
            // below from throwing.
            view ?: return
            Log.d(tag, ReflectionLog.getCallerMethodName())
            val done = ReservationStore.doneReservations
            if (done.isEmpty()) {
                Log.d(tag, "${ReflectionLog.getCallerMethodName()} - no reservation to display")
                // An empty list hides the recycler and shows the empty view instead.
                requireView().findViewById<RecyclerView>(ViewIds.recycler_view).visibility = View.GONE
                requireView().findViewById<LinearLayout>(ViewIds.empty_view).visibility = View.VISIBLE
            } else {
                Log.d(tag, "${ReflectionLog.getCallerMethodName()} - display ${done.size} reservations")
                if (view?.findViewById<RecyclerView>(ViewIds.recycler_view) != null) {
                    // A new LinearLayoutManager and a new adapter are built on every refresh,
                    // replacing the previous ones.
                    requireView().findViewById<RecyclerView>(ViewIds.recycler_view).layoutManager = LinearLayoutManager(this.context)
                    requireView().findViewById<RecyclerView>(ViewIds.recycler_view).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(ViewIds.empty_view).visibility = View.GONE

                    // context is null once the fragment is detached; the recycler then stays
                    // visible with its previous adapter.
                    context?.let {
                        val adapter = ReservationAdapter(it)
                        adapter.setReservations(done)
                        requireView().findViewById<RecyclerView>(ViewIds.recycler_view).adapter = adapter
                    }
                }
            }
        }
    }
}
