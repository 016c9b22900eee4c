/*
 * Tracks the device's location while a reservation is in progress and reports each fix to the
 * backend. onCreate goes foreground on Android O and later, registers for EventBus events and,
 * given location permission, calls refreshLocationUpdates, which picks the fast request, the
 * low-power request or none from the current reservation's status. Each ride or reservation event
 * re-runs that choice on the main thread. Every fix reaches LocationUpdateCallback, which posts a
 * LocationUpdate on EventBus and sends the position through APIManager, and onDestroy removes the
 * request and unregisters.
 */
package com.ralnenia.driver.services

import android.Manifest
import android.annotation.SuppressLint
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import app.api.APIManager
import app.api.CompletionForwarder
import app.api.ErrorMessageRelay
import app.api.ReflectionLog
import app.api.ReservationStore
import app.location.createLocationRequest
import app.location.createLowPowerLocationRequest
import app.location.getNotificationManager
import app.events.LocationUpdate
import app.events.RideEvent
import app.events.reservation.ReservationArrived
import app.events.reservation.ReservationCanceled
import app.events.reservation.ReservationAwaitingCustomer
import app.events.reservation.ReservationStarted
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import i.z.z
import app.net.request.HttpClient
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Suppress("TooManyFunctions")
class TrackerService : Service() {
    private val tag = ReflectionLog.getSimpleName(TrackerService::class.java.name)

    /**
     * One callback instance serves every request and removal, so removeLocationUpdates with it
     * cancels whichever request is active.
     */
    private val locationCallback = LocationUpdateCallback()

    /**
     * The intent is not read; all setup happens in onCreate, which runs once per service instance.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_STICKY_COMPATIBILITY
    }

    /**
     * Binding is not supported; the service is only started.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()

        Log.d(tag, ReflectionLog.callerName())

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            z.createServicesChannel(getNotificationManager())
            val builder = NotificationCompat.Builder(this, "background_services")
                .setOnlyAlertOnce(true)
            startForeground(1, builder.build())
        }

        // EventBus throws when the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // The service stops only when both fine and coarse location are denied; either one alone
        // is enough to track.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // stopSelf leads to onDestroy, which unregisters from EventBus, and the return keeps
            // any location request from being made.
            stopSelf()
            Log.d(tag, "${ReflectionLog.callerName()} - no permissions")
            return
        }

        refreshLocationUpdates()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The location request outlives the service unless it is removed.
        stopLocationUpdates()

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @SuppressLint("MissingPermission")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationServiceNeedsRefresh(event: RideEvent) {
        Log.d(tag, ReflectionLog.callerName())
        refreshLocationUpdates()
    }

    @SuppressLint("MissingPermission")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReservationStatusAccepted(event: ReservationStarted) {
        Log.d(tag, ReflectionLog.callerName())
        refreshLocationUpdates()
    }

    @SuppressLint("MissingPermission")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReservationStatusArrived(event: ReservationArrived) {
        Log.d(tag, ReflectionLog.callerName())
        refreshLocationUpdates()
    }

    @SuppressLint("MissingPermission")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReservationStatusAwaitingCustomer(event: ReservationAwaitingCustomer) {
        Log.d(tag, ReflectionLog.callerName())
        refreshLocationUpdates()
    }

    @SuppressLint("MissingPermission")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReservationStatusCanceled(event: ReservationCanceled) {
        Log.d(tag, ReflectionLog.callerName())
        refreshLocationUpdates()
    }

    @SuppressLint("MissingPermission")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReservationStatusStarted(event: ReservationStarted) {
        Log.d(tag, ReflectionLog.callerName())
        refreshLocationUpdates()
    }

    private fun refreshLocationUpdates() {
        // Example: "driver_accepted" past the assign deadline gives fast updates and before it
        // slow ones, "arrived" stops updates, "awaiting_customer" gives fast ones, and any other
        // status, such as "started", gives slow ones. Statuses are matched as exact strings.
        if (ReservationStore.currentReservation != null) {
            when (ReservationStore.currentReservation!!.status) {
                "driver_accepted" -> {
                    if (ReservationStore.currentReservation!!.isAfterAssignDeadline()) {
                        startFastRefresh()
                    } else {
                        startSlowRefresh()
                    }
                }

                "arrived" -> {
                    stopLocationUpdates()
                }

                "awaiting_customer" -> {
                    startFastRefresh()
                }

                else -> {
                    startSlowRefresh()
                }
            }
        } else {
            Log.d(tag, "${ReflectionLog.callerName()} - no current booking : no location update")
            stopLocationUpdates()
        }
    }

    @SuppressLint("MissingPermission")
    private fun startFastRefresh() {
        Log.d(tag, "${ReflectionLog.callerName()} - start 20 sec refresh")
        // Removing first keeps the single callback from sitting under two requests at once and
        // lets the new request replace the old one.
        stopLocationUpdates()

        // A null looper delivers callbacks on the calling thread's looper, which is the main
        // thread here since onCreate and the MAIN-mode subscribers are the callers.
        LocationServices.getFusedLocationProviderClient(this).requestLocationUpdates(
            createLocationRequest(),
            locationCallback,
            null
        )
    }

    @SuppressLint("MissingPermission")
    private fun startSlowRefresh() {
        Log.d(tag, "${ReflectionLog.callerName()} - start 60 sec refresh")
        // Same replace-then-request order as the fast refresh, with the low-power request instead.
        stopLocationUpdates()

        LocationServices.getFusedLocationProviderClient(this)
            .requestLocationUpdates(createLowPowerLocationRequest(), locationCallback, null)
    }

    private fun stopLocationUpdates() {
        LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(locationCallback)
    }

    inner class LocationUpdateCallback : LocationCallback() {
        /**
         * result is asserted non-null below; a null result throws at the first use.
         */
        override fun onLocationResult(result: LocationResult?) {
            super.onLocationResult(result)
            Log.d(tag, "locationCallbackDefault - ${ReflectionLog.callerName()}")
            // Local listeners hear of the fix before the network request is made and whatever its
            // outcome.
            EventBus.getDefault().post(LocationUpdate(result!!.lastLocation))
            val latitude = result.lastLocation.latitude
            val longitude = result.lastLocation.longitude
            // Bearing is sent only when the fix has one; otherwise the orientation parameter is
            // left out entirely.
            val orientation = if (result.lastLocation.hasBearing()) result.lastLocation.bearing else null
            val onSuccess = CompletionForwarder(SuccessCallback)
            val onError = ErrorMessageRelay(::locationCallbackError)
            // Position sent to the backend as form parameters
            val params = HashMap<String, String>()
            // Coordinates go as Double.toString text, so a latitude of 48.8566 is sent as
            // "48.8566".
            params["latitude"] = latitude.toString()
            params["longitude"] = longitude.toString()
            // The bearing is a Float, so 90 degrees is sent as "90.0".
            orientation?.let { params["orientation"] = it.toString() }
            APIManager.sendRequest(
                this@TrackerService,
                HttpClient.HttpMethod.POST,
                "https://driver.backend.example/api/position/update",
                params = params,
                onSuccess = onSuccess,
                onError = onError
            )
        }
    }

    /**
     * A successful upload needs no follow-up, so the forwarded completion does nothing.
     */
    private val SuccessCallback = {}
    /**
     * Failures are only logged; the next fix sends a fresh position anyway.
     */
    private fun locationCallbackError(errorMessage: String) {
        Log.d(tag, "${ReflectionLog.callerName()} - $errorMessage")
    }
}
