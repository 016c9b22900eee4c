/*
 * Shows the actions for one ride, looked up from the "reservation_id" argument, and makes the
 * start button visible only when that ride is the current one. The host context must implement
 * both listener interfaces, which onAttach checks and stores before any view is created. When no
 * ride is found, onCreateView logs it and leaves reservation unset, and onViewCreated checks for
 * that case before reading it.
 */
package com.ralnenia.driver.controller.recapitulatif

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import app.api.ReflectionLog
import app.api.ReservationManager as ReservationStore
import app.message.entity.Ride
import app.net.util.NetworkHelpers
import butterknife.BindView
import butterknife.ButterKnife
import com.ralnenia.driver.R

class DisengageOrStartFragment : Fragment() {

    val TAG = NetworkHelpers.translateClassName(DisengageOrStartFragment::class.java, "DisengageOrStartFragment::class.java.name", ReflectionLog)

    /**
     * Left uninitialized when the lookup fails, and reading it then throws, so check
     * ::reservation.isInitialized first.
     */
    lateinit var reservation: Ride
    lateinit var onDisengageListener: OnDisengageListener
    lateinit var onStartedListener: OnStartedListener

    @BindView(R.id.recap_disengage_start_start_card_view)
    lateinit var startButton: Button

    /**
     * A host that lacks either interface fails here with a message naming that interface. The
     * disengage interface is checked first.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            onDisengageListener = context as OnDisengageListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnDisengageListener")
        }

        try {
            onStartedListener = context as OnStartedListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnStartedListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Throws if the fragment was added without arguments.
        val args = arguments!!
        val id = args.getLong("reservation_id")
        val reservation = ReservationStore.findById(id)
        if (reservation != null) {
            this.reservation = reservation
        } else {
            // The layout is still inflated and returned, so the screen shows even without a ride.
            NetworkHelpers.appendAndLog(ReflectionLog, StringBuilder(), " - reservation should not be null", TAG, "tag", "msg")
        }
        return inflater.inflate(R.layout.recapitulatif_disengage_or_start_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding must run before startButton is touched below.
        ButterKnife.bind(this, view)
        
        // The start button is only shown for the current reservation, so not when none was found
        if (::reservation.isInitialized && ReservationStore.isCurrent(reservation)) {
            startButton.setVisibility(View.VISIBLE)
        } else {
            startButton.setVisibility(View.GONE)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Implemented by the host context and stored in onAttach.
     */
    interface OnDisengageListener {
        fun onCanceled()
    }

    interface OnStartedListener {
        fun onStarted()
    }
}
