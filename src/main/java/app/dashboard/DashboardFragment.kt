/*
 * Keeps the driver's dashboard in step with ReservationManager.currentReservation.
 * updateDashboardState decides which child fragment fills dashboard_container and whether the
 * manual departure reminder shows. For offer and confirmation statuses it instead launches a
 * dialog activity. refreshReservationStatus asks APIManager for the current reservation and then
 * redraws, or leaves for SubscriptionActivity when there is no session token. It runs on resume
 * and on EventBus events, which arrive only between onStart and onStop; onViewCreated draws at
 * once from the reservation already held.
 */
package app.dashboard

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.api.APIManager
import app.api.ReflectionLog
import app.api.ReservationManager
import app.events.location.ConnectionRetrieved
import app.events.reservation.ReservationCanceled
import app.events.reservation.ReservationUpdate
import app.message.entity.SessionManager
import app.net.util.NetworkHelpers
import app.ride.onride.OnRideFragment
import app.ui.dialog.AlertDialogs
import com.ralnenia.driver.FredDriver
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.ConfirmReservationDialogActivity
import com.ralnenia.driver.controller.NewReservationAvailableDialogActivity
import com.ralnenia.driver.controller.dashboard.rideStep.AwaitingRideFragment
import com.ralnenia.driver.controller.login.SubscriptionActivity
import com.ralnenia.driver.view.StartRideManuallyView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Calendar
import java.util.Date
import java.util.Timer

class DashboardFragment : Fragment() {
    /**
     * Tag used by every Log call in this fragment.
     */
    val logTag = NetworkHelpers.translateClassName(DashboardFragment::class.java, "DashboardFragment::class.java.name", ReflectionLog)

    /**
     * Assigned in onCreateView, so every method that touches it needs the view to have been
     * created first.
     */
    internal lateinit var manualDepartureView: StartRideManuallyView

    fun showFragment(fragment: Fragment) {
        // Network answers and events can arrive after the fragment has been detached, when its
        // child fragment manager can no longer be used.
        if (!this.isAdded) {
            return
        }

        this.childFragmentManager.beginTransaction()
                .replace(R.id.dashboard_container, fragment)
                .commit()
    }

    fun updateDashboardState() {
        Log.v(this.logTag, ReflectionLog.logMessage())

        val ride = ReservationManager.currentReservation
        // With no reservation, the reminder is hidden and the waiting screen is shown.
        if (ride == null) {
            manualDepartureView.visibility = View.GONE
            this.showFragment(AwaitingRideFragment())
            return
        }

        // A null status shows the waiting screen but leaves the reminder's visibility as it was.
        if (ride.status == null) {
            this.showFragment(AwaitingRideFragment())
        } else when (ride.status) {
            "driver_found" -> {
                // These two statuses launch a dialog activity and leave dashboard_container
                // unchanged. A launch happens only while the fragment has an activity and the
                // application's matching visibility flag is false, so a dialog already showing is
                // not opened twice.
                if (this.activity != null) {
                    if (!(this.activity?.application as FredDriver).reservationDialogVisible) {
                        // acceptLimit in milliseconds is divided by 1000 and cast to Int, so
                        // 1_700_000_123_456 ms becomes 1_700_000_123; with no deadline the extra
                        // is 0. REORDER_TO_FRONT brings an existing instance of the dialog forward
                        // instead of stacking a new one.
                        this.startActivity(Intent(this.context, NewReservationAvailableDialogActivity::class.java).apply {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                            // the deadline of the offer, in epoch seconds
                            putExtra("accept_limit", ((ride.acceptLimit?.time ?: 0L) / 1000).toInt())
                        })
                    }
                }
            }
            "started_reserved" -> {
                if (this.activity != null) {
                    if (!(this.activity?.application as FredDriver).confirmDialogVisible) {
                        this.startActivity(Intent(this.context, ConfirmReservationDialogActivity::class.java).apply {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                        })
                    }
                }
            }
            else -> {
                val now = Calendar.getInstance().time
                val departureDate: Date? = ride.departureDate
                if (departureDate != null) {
                    // A departure still in the future shows the reminder, filled with the
                    // departure address, time and arrival address, above the waiting screen. Once
                    // the departure time is reached, or if it is unknown, the on-ride screen is
                    // shown instead.
                    if (now < departureDate) {
                        manualDepartureView.visibility = View.VISIBLE
                        manualDepartureView.subtitleTextView.text =
                                manualDepartureView.resources.getString(R.string.reservation_reminder_subtitle,
                                        ride.departureAddress,
                                        ride.getDepartureTimeText(),
                                        ride.arrivalAddress)
                        this.showFragment(AwaitingRideFragment())

                        // refresh the dashboard once the ride may be started
                        if (!ride.isAfterAssignDeadline()) {
                            // Timer.schedule with a Date runs the task once at that moment, or
                            // immediately if the moment has already passed. Each pass through this
                            // branch creates its own Timer.
                            val startTime = ride.getTenMinutesBeforeDeparture()
                            if (startTime != null) {
                                val timer = Timer()
                                val task = RefreshTimerTask(this)
                                timer.schedule(task, startTime)
                            }
                        }
                    } else {
                        this.showFragment(OnRideFragment())
                        manualDepartureView.visibility = View.GONE
                    }
                } else {
                    this.showFragment(OnRideFragment())
                    manualDepartureView.visibility = View.GONE
                }
            }
        }
    }

    fun refreshReservationStatus() {
        Log.v(this.logTag, ReflectionLog.logMessage())

        // requireContext throws when the fragment is detached; the callers here run from onResume
        // or from events delivered while registered.
        val ctx = requireContext()
        // Both the success and the error callback redraw from ReservationManager. A missing session
        // token (a session the server ended logs out) sends the user to SubscriptionActivity and
        // finishes this activity instead, unless the user has left this screen meanwhile (the
        // next dashboard shown asks again).
        val onAnswer: () -> Unit = {
            val token = SessionManager.sessionToken
            if (token == null) {
                this.activity?.run {
                    startActivity(Intent(this, SubscriptionActivity::class.java))
                    finish()
                }
            } else {
                updateDashboardState()
            }
        }
        APIManager.fetchCurrentReservation(ctx, onAnswer, { errorMessage ->
            onAnswer()
            // The error is logged only after the redraw, so a failed fetch still leaves the
            // dashboard drawn from ReservationManager's current state.
            Log.e(this.logTag, NetworkHelpers.appendCallerMessage(ReflectionLog, StringBuilder(), " - ", errorMessage))
        })
    }

    /**
     * MAIN delivers the event on the main thread, so the refresh that follows may update views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectionRetrieved(connectionRetrieved: ConnectionRetrieved) {
        Log.v(this.logTag, ReflectionLog.logMessage())
        this.refreshReservationStatus()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_dashboard, container, false)

        manualDepartureView = view.findViewById(R.id.dashboard_manual_departure_view)
        // A tap anywhere on the reminder acts as a tap on its confirm button.
        manualDepartureView.setOnClickListener {
            manualDepartureView.confirmButton.performClick()
        }
        manualDepartureView.confirmButton.setOnClickListener {
            // Confirming switches to the on-ride screen locally, without asking the server.
            manualDepartureView.visibility = View.GONE
            this@DashboardFragment.showFragment(OnRideFragment())
        }

        return view
    }

    /**
     * EventBus delivers an event to subscribers with a higher priority before those with a lower
     * one, so this handler gets ReservationUpdate ahead of MAIN subscribers with lower priority.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 2)
    fun onReservationStatusFinished(reservationStatusFinished: ReservationUpdate) {
        Log.v(this.logTag, ReflectionLog.logMessage())
        this.refreshReservationStatus()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReservationStatusNextCanceled(reservationStatusNextCanceled: ReservationCanceled) {
        this.refreshReservationStatus()

        // The cancel dialog needs the fragment's activity, so it is skipped when the fragment is
        // not added; the refresh above is started either way.
        if (this.isAdded) {
            val rideId = reservationStatusNextCanceled.rideId
            // The "next" wording is used only when rideId, as a Long, equals the current
            // reservation's rideId. A null rideId, no reservation or a different ride all get
            // the "upcoming" wording.
            if (rideId != null) {
                // Converting to Long lets it be compared with ride.rideId; for example, 42 becomes
                // 42L and matches a current ride whose rideId is 42.
                val id = rideId.toLong()
                val ride = ReservationManager.currentReservation
                if (ride != null) {
                    if (ride.rideId == id) {
                        AlertDialogs.showError(this.requireActivity(), this.getString(R.string.reservation_canceled_next_title), this.getString(R.string.reservation_canceled_next_message))
                    } else {
                        AlertDialogs.showError(this.requireActivity(), this.getString(R.string.reservation_canceled_upcoming_title), this.getString(R.string.reservation_canceled_upcoming_message))
                    }
                } else {
                    AlertDialogs.showError(this.requireActivity(), this.getString(R.string.reservation_canceled_upcoming_title), this.getString(R.string.reservation_canceled_upcoming_message))
                }
            } else {
                AlertDialogs.showError(this.requireActivity(), this.getString(R.string.reservation_canceled_upcoming_title), this.getString(R.string.reservation_canceled_upcoming_message))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Log.v(this.logTag, ReflectionLog.logMessage())
        // The reminder is hidden until the refresh answer redraws, so a reminder from before the
        // pause is not shown in the meantime.
        manualDepartureView.visibility = View.GONE
        /// check the current reservation status when we come back
        refreshReservationStatus()
    }

    override fun onStart() {
        super.onStart()
        Log.v(this.logTag, ReflectionLog.logMessage())
        // EventBus throws when the same subscriber registers twice, so registration happens only
        // if this fragment is not already registered; onStop unregisters under the matching check.
        val eventBus = EventBus.getDefault()
        (if (eventBus.isRegistered(this)) null else eventBus)?.register(this)
    }

    override fun onStop() {
        super.onStop()
        Log.v(this.logTag, ReflectionLog.logMessage())
        val eventBus = EventBus.getDefault()
        (if (eventBus.isRegistered(this)) eventBus else null)?.unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.v(this.logTag, ReflectionLog.logMessage())
        // This first draw uses the reservation already held, without waiting for the network;
        // onResume then fetches a fresh one.
        this@DashboardFragment.updateDashboardState()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
