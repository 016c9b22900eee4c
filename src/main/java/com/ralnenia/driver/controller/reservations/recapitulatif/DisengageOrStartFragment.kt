/*
 * Shows a start button for a ride found through the "reservation_id" argument. The button is
 * visible only when ReservationManager reports that ride as current. The host context must
 * implement both listener interfaces, which onAttach checks. The ride is looked up in onCreateView
 * and read in onViewCreated, which runs after it.
 */
package com.ralnenia.driver.controller.reservations.recapitulatif

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import app.api.ReflectionLog
import app.api.ReservationManager
import app.message.entity.Ride
import butterknife.BindView
import butterknife.ButterKnife
import com.ralnenia.driver.R

class DisengageOrStartFragment : Fragment() {
    private val logTag : String = DisengageOrStartFragment::class.java.name
    @BindView(R.id.recap_disengage_start_start_card_view)
    lateinit var startButton: Button
    /**
     * Both are taken from the host context in onAttach, before any view exists.
     */
    lateinit var onDisengageListener: OnDisengageListener
    lateinit var onStartedListener: OnStartedListener
    /**
     * Left uninitialized when the lookup fails, which is why onViewCreated checks isInitialized
     * before reading it.
     */
    lateinit var reservation : Ride

    /**
     * Callback
     */
    interface OnDisengageListener {fun onCanceled() }
    interface OnStartedListener { fun onStarted() }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Each cast fails at attach time with a message naming the missing interface, instead of
        // failing later when a callback is first used.
        try { onDisengageListener = context as OnDisengageListener }
        catch (e: ClassCastException) { throw ClassCastException("$context must implement OnDisengageListener") }
        try { onStartedListener = context as OnStartedListener }
        catch (e: ClassCastException) { throw ClassCastException("$context must implement OnStartedListener") }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // arguments must be set, or the !! throws. A missing key reads as 0.
        val found = ReservationManager.findById(arguments!!.getLong("reservation_id"))
        // On a miss the property stays uninitialized and the view still inflates.
        if (found != null) {
            this.reservation = found
        } else {
            @Suppress("UNUSED_VARIABLE")
            val errorMsg = "${logTag} - ${ReflectionLog.getCallerMethodName()} - reservation should not be null"
        }

        return inflater.inflate(R.layout.recapitulatif_disengage_or_start_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ButterKnife.bind(this, view)

        // The start button is shown only for the reservation ReservationManager reports as
        // current; with no reservation found it stays hidden.
        if (::reservation.isInitialized && ReservationManager.isCurrent(reservation)) {
            startButton.visibility = View.VISIBLE
        } else {
            startButton.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
