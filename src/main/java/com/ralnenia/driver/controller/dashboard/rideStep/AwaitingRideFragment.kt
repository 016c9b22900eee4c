/*
 * Shows the driver's position on a fixed-centre map while waiting for a ride, and swaps the bottom
 * panel when the driver enters or leaves a waiting zone. On view creation it binds views, loads
 * the map asynchronously and starts a chain: permission check, then last known location, then a
 * location-settings check whose success listener receives the location request and this fragment.
 * Each location result updates userLocation, moves the camera and runs WaitingZoneCheck. The
 * camera only moves once onMapReady and the map view's first layout have both happened. EventBus
 * events, registered between onStart and onStop, show dialogs and replace the child fragment in
 * the bottom container.
 */
package com.ralnenia.driver.controller.dashboard.rideStep

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app.api.PermissionsManager
import app.api.ReflectionLog
import app.events.WaitingZoneEntered
import app.events.StatusEvent
import app.events.WaitingZoneExited
import app.map.MapManager
import app.message.entity.SessionManager
import app.ride.onride.LocationUpdateStarter
import app.ride.onride.MapProvider
import app.ride.onride.ResolutionFailureListener
import app.ui.dialog.AlertDialogs
import app.waiting.zone.OutOfZoneFragment
import app.waiting.zone.WaitingZoneFragment
import app.waiting.zone.WaitingZoneCheck
import butterknife.BindView
import butterknife.ButterKnife
import com.ralnenia.driver.R
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.tasks.Task
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AwaitingRideFragment : Fragment(), MapProvider, OnMapReadyCallback {
    /**
     * Bound by ButterKnife in onViewCreated, so it must not be read before then; hideOpacity hides
     * it on every resume and on each StatusEvent.
     */
    @BindView(R.id.opacity)
    lateinit var opacity: View
    override val map: MapManager? get() {
        return null
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_awaiting_ride, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private lateinit var mapFragment: SupportMapFragment
    private lateinit var mMap: GoogleMap
    /**
     * mapReady and globalLayoutReady must both be true before updateCameraToLocation moves the
     * camera; they are set by onMapReady and by the map view's first global layout.
     */
    private var mapReady = false
    private var globalLayoutReady = false
    /**
     * Assigned in onViewCreated and later used by stopLocationUpdates when the fragment stops.
     */
    lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * The same callback instance is passed to removeLocationUpdates, which is how the registration
     * made for it can be removed.
     */
    lateinit var locationCallback: LocationCallback
    private var userLocation: LatLng? = null
    /**
     * The first camera move zooms to 17; once this is true, later moves only recentre and keep
     * whatever zoom the driver chose.
     */
    private var cameraZoomed = false
    /** Set when onStop removed the location updates, so that onStart requests them again. */
    private var updatesStopped = false
    private val tag = AwaitingRideFragment::class.java.name
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to this fragment's own
     * location request.
     */
    private val LOCATION_PERMISSION_REQUEST_CODE = 152
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ReflectionLog.log(tag, ReflectionLog.methodName())
        ButterKnife.bind(this, view)
        // The cast assumes the layout places a SupportMapFragment under R.id.map.
        mapFragment =
            childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult?) {
                if (locationResult == null) {
                    ReflectionLog.log(tag, "locationCallback - locationResult is NULL")
                    return
                }
                // The result's list is ordered oldest to newest, so last() is the freshest fix.
                val userLastLocation = locationResult.locations.last()
                userLocation = LatLng(userLastLocation.latitude, userLastLocation.longitude)
                updateCameraToLocation()
                // Update UI with location data
                WaitingZoneCheck.run(requireContext())
            }
        }
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext())
        // Starts the permission, last location and settings chain that ends with continuous
        // updates.
        checkLocationPermission()
    }

    fun hideOpacity() {
        ReflectionLog.log(tag, ReflectionLog.methodName())
        opacity.visibility = View.GONE
    }

    override fun onStart() {
        super.onStart()
        ReflectionLog.log(tag, ReflectionLog.methodName())
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Only restarts updates that onStop removed, and only if the permission is still held; the
        // first start comes from onViewCreated instead.
        if (updatesStopped && PermissionsManager.isPermissionGranted(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            updatesStopped = false
            checkLocationSettings(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // requireActivity below would throw while detached, so a detached resume only logs.
        if (!isAdded) {
            ReflectionLog.log(tag, ReflectionLog.methodName() + " - fragment not attached to an activity")
            return
        }
        ReflectionLog.log(tag, ReflectionLog.methodName())
        val appBarDisengage =
            requireActivity().findViewById<View>(R.id.app_bar_disengage)
        appBarDisengage.visibility = View.GONE
        this.hideOpacity()
        // A sticky WaitingZoneExited is a zone exit posted while this fragment may not have been
        // subscribed. It is shown once as a toast, then removed so the next resume does not repeat
        // it.
        val waitingZoneExited =
            EventBus.getDefault().getStickyEvent(WaitingZoneExited::class.java)
        if (waitingZoneExited != null) {
            EventBus.getDefault().removeStickyEvent(waitingZoneExited)
            Toast.makeText(
                requireContext(),
                getString(
                    R.string.waiting_zone_exited,
                    waitingZoneExited.zoneName
                ), Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Location updates are removed on every stop and updatesStopped is set, so the next onStart
     * knows to request them again.
     */
    override fun onStop() {
        super.onStop()
        ReflectionLog.log(tag, ReflectionLog.methodName())
        // Location updates stop whenever the screen is no longer visible, until onStart.
        stopLocationUpdates()
        updatesStopped = true
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    private fun stopLocationUpdates() {
        ReflectionLog.log(tag, ReflectionLog.methodName())
        fusedLocationClient.removeLocationUpdates(
            locationCallback
        )
    }

    /**
     * Takes the fragment explicitly and hands it to the success and failure listeners, along with
     * the request.
     */
    fun checkLocationSettings(fragment: AwaitingRideFragment) {
        if (!fragment.isAdded) {
            ReflectionLog.log(
                fragment.tag,
                ReflectionLog.methodName() + " - fragment not attached to an activity"
            )
            // When the fragment is detached, any running updates are removed instead of new ones
            // being started.
            fragment.stopLocationUpdates()
            return
        }
        ReflectionLog.log(fragment.tag, ReflectionLog.methodName())
        val locationRequest: LocationRequest? = LocationRequest.create()?.apply {
            // Preferred interval 10000 ms (10 s); updates may arrive as often as every 5000 ms (5
            // s).
            interval = 10000
            fastestInterval = 5000
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }
        if (locationRequest != null) {
            ReflectionLog.log(
                fragment.tag,
                ReflectionLog.methodName() + " - locationRequest not null"
            )
            val builder =
                LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
            val client: SettingsClient = LocationServices.getSettingsClient(
                fragment.requireActivity()
            )
            val task: Task<LocationSettingsResponse> =
                client.checkLocationSettings(builder.build())
            task.addOnSuccessListener(LocationUpdateStarter(locationRequest, fragment))
            task.addOnFailureListener(ResolutionFailureListener(fragment))
        } else {
            ReflectionLog.log(
                fragment.tag,
                ReflectionLog.methodName() + " - LocationRequest is null"
            )
        }
    }

    @SuppressLint("MissingPermission")
    private fun checkLocationPermission() {
        if (PermissionsManager.isPermissionGranted(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            ReflectionLog.log(tag, ReflectionLog.methodName() + " - permission granted")
            // The cached location can be null when the device has no fix yet; either way the
            // settings check follows, so continuous updates are still requested.
            fusedLocationClient.lastLocation.addOnSuccessListener { location ->
                if (location != null) {
                    ReflectionLog.log(tag, ReflectionLog.methodName() + " - got last location and is not null")
                    userLocation = LatLng(location.latitude, location.longitude)
                    updateCameraToLocation()
                } else {
                    ReflectionLog.log(tag, ReflectionLog.methodName() + " - got last location BUT NULL")
                }
                checkLocationSettings(this@AwaitingRideFragment)
            }
        } else {
            // The answer arrives in onRequestPermissionsResult with
            // LOCATION_PERMISSION_REQUEST_CODE.
            requestPermissions(
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                LOCATION_PERMISSION_REQUEST_CODE
            )
            ReflectionLog.log(tag, ReflectionLog.methodName() + " - permission NOT granted")
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            // An interrupted request delivers an empty grantResults, which is treated as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Location permission granted. You can now get the last known location.
                checkLocationPermission()
            } else if (isAdded) {
                AlertDialogs.showError(
                    requireActivity(),
                    getString(R.string.location_permission_required_title),
                    getString(R.string.location_permission_required_body)
                )
            }
        }
    }

    @SuppressLint("MissingPermission")
    override fun onMapReady(googleMap: GoogleMap) {
        ReflectionLog.log(tag, ReflectionLog.methodName())
        // A map ready once this fragment has left (the page made again after the phone turned)
        // has nothing to show.
        if (!isAdded) return
        mMap = googleMap
        mapReady = true
        // Enabling the my-location layer without the permission throws a SecurityException, so it
        // is only turned on when the permission is held.
        if (PermissionsManager.isPermissionGranted(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            googleMap.isMyLocationEnabled = true
        }
        googleMap.isBuildingsEnabled = false
        googleMap.setMapStyle(
            MapStyleOptions.loadRawResourceStyle(
                requireContext(), R.raw.map_style
            )
        )
        // The shared listener returns true, consuming marker taps so the map's default marker
        // behaviour does not run.
        googleMap.setOnMarkerClickListener(MarkerClickListener)
        // Scrolling, tilting and rotating are off so the driver cannot pan away from the tracked
        // position; zooming stays available.
        googleMap.uiSettings.isScrollGesturesEnabled = false
        googleMap.uiSettings.isTiltGesturesEnabled = false
        googleMap.uiSettings.isMyLocationButtonEnabled = false
        googleMap.uiSettings.isRotateGesturesEnabled = false
        googleMap.uiSettings.isZoomControlsEnabled = true
        googleMap.uiSettings.isTiltGesturesEnabled = false
        val mapView = mapFragment.view
        // The camera waits for the map view's first layout, so that the view has its size before
        // any camera update is applied.
        if (mapView != null && mapView.viewTreeObserver.isAlive) {
            mapView.viewTreeObserver
                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    @Suppress("DEPRECATION")
                    override fun onGlobalLayout() {
                        ReflectionLog.log(tag, ReflectionLog.methodName())
                        // Removed on the first call so the flag is set and the camera updated only
                        // once.
                        mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                        globalLayoutReady = true
                        updateCameraToLocation()
                    }
                })
        }
    }

    private fun updateCameraToLocation() {
        ReflectionLog.log(
            tag,
            ReflectionLog.methodName() + " - mapReady: $mapReady / globalLayoutReady: $globalLayoutReady"
        )
        // Calls made before both flags are set are dropped; the onGlobalLayout call then retries
        // with the latest userLocation.
        if (!mapReady || !globalLayoutReady) {
            return
        }
        val bounds: LatLngBounds
        val builder = LatLngBounds.builder()
        // Counts the points put into the bounds; with only userLocation available it ends as 0 or
        // 1.
        var inits = 0
        userLocation?.let { location ->
            builder.include(location)
            inits = 1
        }
        try {
            // With no point included, build() throws IllegalStateException; the catch branch then
            // finds userLocation null and moves nothing.
            bounds = builder.build()
            when (inits) {
                0 -> return
                1 -> if (!::mMap.isInitialized) {
                    ReflectionLog.log(tag, ReflectionLog.methodName())
                    return
                } else {
                    // A one-point bounds has that point as its centre, so a fix at (10.0, 20.0)
                    // recentres the camera on (10.0, 20.0).
                    if (cameraZoomed) {
                        mMap.moveCamera(CameraUpdateFactory.newLatLng(bounds.center))
                        mMap.animateCamera(CameraUpdateFactory.newLatLng(bounds.center))
                    } else {
                        // First fix: jump to the centre at zoom 17, then animate to zoom 17 over
                        // 1500 ms and mark the zoom as done.
                        mMap.moveCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                bounds.center,
                                17f
                            )
                        )
                        mMap.animateCamera(
                            CameraUpdateFactory.zoomTo(17f),
                            1500,
                            null
                        )
                        cameraZoomed = true
                    }
                    return
                }
                else -> if (!::mMap.isInitialized) {
                    ReflectionLog.log(tag, ReflectionLog.methodName())
                    return
                } else {
                    // Fits every included point with 200 px of padding on each side.
                    mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200))
                    return
                }
            }
        } catch (ex: Exception) {
            if (!::mMap.isInitialized) {
                ReflectionLog.log(tag, ReflectionLog.methodName())
                return
            } else {
                // Fallback when building the bounds fails: the same zoom-once rule applied
                // directly to userLocation, without animation.
                userLocation?.let { location ->
                    if (cameraZoomed) {
                        mMap.moveCamera(CameraUpdateFactory.newLatLng(location))
                    } else {
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 17f))
                        cameraZoomed = true
                    }
                }
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        ReflectionLog.log(tag, ReflectionLog.methodName())
        // The isRegistered check avoids unregistering twice when onStop has already done it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Delivered on the main thread because it changes view visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStatusSwitched(event: StatusEvent) {
        hideOpacity()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWaitingZoneAccepted(waitingZoneEntered: WaitingZoneEntered) {
        ReflectionLog.log(tag, ReflectionLog.methodName())
        AlertDialogs.showError(
            requireActivity(), requireContext().getString(
                R.string.waiting_zone_entered_title
            ), requireContext().getString(
                R.string.waiting_zone_entered,
                SessionManager.waitingZone?.name
            )
        )
        val inTransaction: FragmentTransaction =
            childFragmentManager.beginTransaction()
        // replace removes whatever child currently sits in bottom_container, so entering and
        // exiting zones swap the panel back and forth.
        inTransaction.replace(R.id.bottom_container, WaitingZoneFragment(), null)
        inTransaction.commit()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWaitingZoneExited(waitingZoneExited: WaitingZoneExited) {
        ReflectionLog.log(tag, ReflectionLog.methodName())
        // Received live, the exit gets no toast; removing the sticky copy keeps onResume from
        // toasting it later.
        EventBus.getDefault().removeStickyEvent(WaitingZoneExited::class.java)
        val inTransaction = childFragmentManager.beginTransaction()
        inTransaction.replace(R.id.bottom_container, OutOfZoneFragment(), null)
        inTransaction.commit()
    }
}
