/*
 * Shows the waiting-for-passenger step of a ride and reacts to events while the driver waits.
 * onViewCreated sets up three things: the start control, which passes the device's last location
 * to ArrivalLocationListener; the passenger-not-present button, which disengages the current
 * reservation; and a timer for that button. The fragment receives EventBus events only between
 * onStart and onStop. Those events reveal the button, set the departure marker's visibility from
 * the driver status, and swap the bottom panel between WaitingZoneFragment and OutOfZoneFragment.
 * updateMarker creates the marker lazily on the parent's map and reuses it afterwards.
 */
package com.ralnenia.driver.controller.dashboard.rideStep.onRide

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.ButterKnife
import app.ids.ViewIds
import app.ui.dialog.AlertDialogs
import app.api.APIManager
import app.api.ReflectionLog
import app.api.ReservationManager
import app.events.WaitingZoneEntered
import app.events.LocationUpdate
import app.events.StatusEvent
import app.events.WaitingZoneExited
import app.events.reservation.PassengerNotPresent
import app.map.MapMarker
import app.message.entity.SessionManager
import app.ride.onride.MapProvider
import app.ride.payment.dialog.ArrivalLocationListener
import app.ride.payment.dialog.CancelReservationAction
import app.ride.payment.dialog.NoOpStringAction
import app.waiting.zone.OutOfZoneFragment
import app.waiting.zone.WaitingZoneFragment
import com.ralnenia.driver.R
import com.ralnenia.driver.view.rideStep.ValidateStep
import com.ralnenia.driver.workers.DisplayPassengerNotPresentButtonWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Calendar
import java.util.concurrent.TimeUnit

class AwaitingPassengerFragment : Fragment() {
    private val TAG = ReflectionLog.translateClassName(AwaitingPassengerFragment::class.java.name)

    /**
     * Set on the first updateMarker call that finds a parent map, then reused by later calls
     * instead of building another marker.
     */
    private var mapMarker: MapMarker? = null

    /**
     * Made visible in one of two ways: at once in onViewCreated when the deadline has already
     * passed, or later through onPassengerNotPresent.
     */
    @BindView(R.id.passenger_not_presented) internal lateinit var passengerNotPresentedButton: Button

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_awaiting_passenger, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ReflectionLog.w(TAG)

        ButterKnife.bind(this, view)

        requireView().findViewById<ValidateStep>(ViewIds.start_reservation).also {
            it.onValidateStep = object : ValidateStep.OnValidateStepListener {
                override fun onValidated() {
                    ReflectionLog.w(TAG)

                    // Without fine location permission the let yields null, so validating does
                    // nothing. Otherwise the last known location is handed to
                    // ArrivalLocationListener when the task completes.
                    LocationServices.getFusedLocationProviderClient(view.context)
                        .let {
                            if (ContextCompat.checkSelfPermission(
                                    view.context,
                                    Manifest.permission.ACCESS_FINE_LOCATION
                                ) != PackageManager.PERMISSION_GRANTED
                            )
                                return@let null
                            it
                        }
                        ?.lastLocation
                        ?.addOnCompleteListener(
                            ArrivalLocationListener(this@AwaitingPassengerFragment, view.context)
                        )
                }
            }
        }

        passengerNotPresentedButton.setOnClickListener {
            ReflectionLog.w(TAG)

            // With no current reservation nothing is sent and the click only logs an error.
            ReservationManager.currentReservation?.let {
                APIManager.disengageReservation(
                    requireContext(), it,
                    CancelReservationAction(this@AwaitingPassengerFragment),
                    NoOpStringAction
                )
            } ?: ReflectionLog.e(
                TAG,
                "${ReflectionLog.getCallerMethodName()} - reservation should not be null for this message"
            )
        }

        // Deadline is the departure date plus five minutes, or now plus five minutes if
        // departureDate is null. Departure 10:00 and now 10:02 give 10:05 and a delay of 180000
        // ms; now 10:07 shows the button at once. Without a current reservation neither happens.
        val now = Calendar.getInstance().time
        ReservationManager.currentReservation?.let { reservation ->
            Calendar.getInstance()
                .also {
                    it.time = reservation.departureDate ?: now
                }.also {
                    it.add(Calendar.MINUTE, 5)
                }.time.also {
                    // Strict comparison: a deadline exactly equal to now takes the else branch and
                    // shows the button immediately.
                    if (now < it) {
                        // The worker runs then and, if the ride still awaits its customer, posts
                        // PassengerNotPresent, which onPassengerNotPresent turns into the button. It
                        // replaces the one that an earlier wait may have left.
                        WorkManager.getInstance(requireContext()).enqueueUniqueWork(
                            DisplayPassengerNotPresentButtonWorker::class.java.name, ExistingWorkPolicy.REPLACE,
                            OneTimeWorkRequest.Builder(DisplayPassengerNotPresentButtonWorker::class.java)
                                .setInitialDelay(it.time - now.time, TimeUnit.MILLISECONDS)
                                .build()
                        )
                    } else {
                        passengerNotPresentedButton.visibility = View.VISIBLE
                    }
                }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()

        // The isRegistered check makes this a no-op when onStop has already unregistered the
        // fragment.
        EventBus.getDefault().also {
            if (it.isRegistered(this))
                it
            else
                null
        }?.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPositionUpdated(positionUpdated: LocationUpdate) {
        // Ignores updates once the fragment has no context; otherwise the update is only logged.
        this@AwaitingPassengerFragment.context ?: return
        ReflectionLog.w(TAG)
    }

    override fun onResume() {
        super.onResume()
        ReflectionLog.w(TAG)
        // Hides the activity's app-bar disengage control during this step.
        requireActivity().findViewById<View>(R.id.app_bar_disengage).apply {
            this.visibility = View.GONE
        }

        // A null session status hides the marker, since only FREE makes it visible.
        updateMarker(SessionManager.userInfos?.status)

        // A WaitingZoneExited stuck while the screen was hidden is shown once as a toast, then removed so
        // the next resume does not show it again.
        EventBus.getDefault().getStickyEvent(WaitingZoneExited::class.java)?.also {
            EventBus.getDefault().removeStickyEvent(it)
            Toast.makeText(
                requireContext(),
                getString(R.string.waiting_zone_exited, it.zoneName),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    override fun onStart() {
        super.onStart()

        ReflectionLog.w(TAG)

        // Guarded because EventBus throws when the same subscriber registers twice.
        EventBus.getDefault().also {
            if (it.isRegistered(this))
                null
            else
                it
        }?.register(this)
    }

    /**
     * Posted by DisplayPassengerNotPresentButtonWorker once the customer is late.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPassengerNotPresent(@Suppress("UNUSED_PARAMETER") passengerLate: PassengerNotPresent) {
        passengerNotPresentedButton.visibility = View.VISIBLE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStatusSwitched(statusEvent: StatusEvent) {
        updateMarker(statusEvent.status)
    }

    override fun onStop() {
        super.onStop()

        EventBus.getDefault().also {
            if (it.isRegistered(this))
                it
            else
                null
        }?.unregister(this)
    }

    // The departure marker is only shown while the driver is free
    fun updateMarker(status: SessionManager.UserInfos.UserStatus?) {
        (mapMarker
            ?: (parentFragment as MapProvider).map?.let {
                // Requires the parent fragment to be a MapProvider. If no marker is cached yet and
                // the map is null, nothing is drawn and a later call tries again.
                MapMarker(it).apply {
                    icon = BitmapDescriptorFactory.fromResource(R.drawable.depart_icon_small)
                    mapMarker = this
                }
            })?.also {
            // When the map manager has no marker for this MapMarker, visibility is left unchanged.
            it.mapManager.getMarker(it)?.apply {
                isVisible = status == SessionManager.UserInfos.UserStatus.FREE
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWaitingZoneAccepted(waitingZoneEntered: WaitingZoneEntered) {
        val activity = requireActivity()

        // The zone name comes from SessionManager, not from the event.
        val message = requireContext().getString(R.string.waiting_zone_entered, SessionManager.waitingZone?.name)
        val title = requireContext().getString(R.string.waiting_zone_entered_title)

        AlertDialogs.showError(
            activity = activity, title = title, message = message
        )

        childFragmentManager.beginTransaction().also {
            // Each entry replaces whatever panel is in bottom_container with a new
            // WaitingZoneFragment.
            it.replace(R.id.bottom_container, WaitingZoneFragment())
            it.commit()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWaitingZoneExited(waitingZoneExited: WaitingZoneExited) {
        EventBus.getDefault().apply {
            // Drops any sticky copy so the next onResume does not toast an exit that has already
            // been handled here.
            removeStickyEvent(WaitingZoneExited::class.java)
        }

        childFragmentManager.beginTransaction().also {
            it.replace(R.id.bottom_container, OutOfZoneFragment())
            it.commit()
        }
    }
}
