package com.ralnenia.driver.controller.recapitulatif

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import app.api.ReflectionLog
import app.driver.core.data.ReservationStore
import app.message.entity.Ride
import app.net.util.NetworkHelpers
import butterknife.BindView
import butterknife.ButterKnife
import com.ralnenia.driver.R

class DisengageOrStartFragment : Fragment() {

    val TAG = NetworkHelpers.translateClassName(DisengageOrStartFragment::class.java, "DisengageOrStartFragment::class.java.name", ReflectionLog)

    lateinit var reservation: Ride
    var disengageListener: OnDisengageListener? = null
    var startedListener: OnStartedListener? = null

    @BindView
    lateinit var startButton: Button

    override fun onAttach(context: Context) {
        // The host context must implement both listener interfaces. A failed cast is rethrown with
        // a message naming the missing one, so attaching to any other host fails at once.
        super.onAttach(context)
        try {
            disengageListener = context as OnDisengageListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnDisengageListener")
        }

        try {
            startedListener = context as OnStartedListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnStartedListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val msg = ReflectionLog.callerMethodName
        // Throws if the fragment has no arguments. getLong returns 0 when "reservation_id" is
        // absent.
        val args = arguments!!
        val id = args.getLong("reservation_id")
        val reservation = ReservationStore.findByApiId(id)
        // Only a found reservation is stored. Otherwise the error is reported and the lateinit
        // property stays unset.
        if (reservation != null) {
            this.reservation = reservation
        } else {
            NetworkHelpers.reportErrorAndLog(ReflectionLog, StringBuilder(), " - reservation should not be null", TAG, "tag", "msg")
        }
        return inflater.inflate(R.layout.profile_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding must happen here, after the view exists, so startButton is set before its
        // visibility is changed below.
        ButterKnife.bind(this, view)
        
        // The start button is only shown for the current reservation
        if (ReservationStore.isCurrent(reservation)) {
            startButton.setVisibility(View.VISIBLE)
        } else {
            startButton.setVisibility(View.GONE)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface OnDisengageListener {
        fun onCanceled()
    }

    interface OnStartedListener {
        fun onStarted()
    }
}
