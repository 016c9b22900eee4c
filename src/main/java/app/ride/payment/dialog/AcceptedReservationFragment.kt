/*
 * Shows the accepted-reservation step and draws, on the parent fragment's map, the route from the
 * driver's position to the current reservation's departure point. onViewCreated draws a first
 * route from the last known location. After that, each LocationUpdate from EventBus either redraws
 * the existing path, when MapPath.removePoint returns true, or requests fresh directions.
 * Validating the arrival step hands the last location to AwaitingCustomerLocationListener.
 * EventBus registration spans onStart to onStop, while directions requests and the drawn path last
 * until onDestroy.
 */
package app.ride.payment.dialog

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.api.ReservationManager
import app.directions.fetchDirections
import app.map.MapPath
import app.message.entity.Ride
import app.message.entity.SessionManager
import app.events.LocationUpdate
import app.ride.onride.MapProvider
import com.ralnenia.driver.R
import com.ralnenia.driver.view.rideStep.ValidateStep
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.gson.JsonObject
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_accepted_reservation.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A simple [Fragment] subclass.
 *
 */
class AcceptedReservationFragment : Fragment() {

    // Created on first use from the parent fragment's map
    private var mapController: MapPath? = null
        get() {
            // Builds the MapPath lazily and caches it only once the parent's map is non-null.
            // Until then every read returns null, drawing is skipped and the build is retried on
            // the next read. The parent fragment must implement MapProvider or the cast throws,
            // and context!! throws if the first build happens while the fragment is detached.
            if (field === null) {
                if ((this.parentFragment as MapProvider).map !== null) {
                    field = MapPath((this.parentFragment as MapProvider).map!!).also {
                        it.width = 12
                        it.color = ContextCompat.getColor(this.context!!, R.color.route_color)
                        it.geodesic = true
                    }

                }
            }
            return field
        }

    val TAG: String = AcceptedReservationFragment::class.java.name

    /** The route requests in flight, disposed with the fragment so that no late answer draws. */
    private val routeRequests = CompositeDisposable()


    /**
     * These forwarders call the instance members and add no behaviour of their own;
     * LastLocationListener and the directions subscriber use them.
     */
    companion object {

        private fun drawRoute(fragment: AcceptedReservationFragment, origin: LatLng, destination: LatLng) {
            fragment.drawRoute(origin, destination)
        }


        /**
         * Fetch existing controller or create it if it doesn't exist
         */
        private fun fetchMapController(fragment: AcceptedReservationFragment): MapPath? {
            return fragment.mapController
        }
    }

    /**
     * Fetches the directions between [origin] and [destination]
     * and draws them on the map
     */
    private fun drawRoute(origin: LatLng, destination: LatLng) {

        // Needs an attached context, otherwise nothing is requested. The directions future is read
        // on the IO scheduler and the result is delivered on the main thread. Any error becomes an
        // empty JsonObject that is passed on like a real answer, so the subscriber's error path is
        // never used. The drawing is dropped while the map controller is still null, and each
        // subscription stays in routeRequests until onDestroy.
        context?.let { ctx ->
            routeRequests.add(Single.fromFuture(fetchDirections(ctx, origin, destination))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .onErrorReturnItem(JsonObject())
                    .subscribe { response ->
                        fetchMapController(this@AcceptedReservationFragment)?.let {
                            it.parseDirections(response)
                            it.drawOnMap()
                        }
                    })
        }

    }



    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_accepted_reservation, container, false)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Takes the drawn route off the parent's map; no route request still in flight draws it
        // again.
        routeRequests.dispose()
        // Reading mapController here can still build a new path if the map became available, and
        // that path is then removed at once.
        mapController?.removeFromMap()

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPositionUpdated(positionUpdated: LocationUpdate) {
        // Example: a position that removePoint accepts only redraws the path, with no network
        // call. A rejected position, or a null controller, requests a new route from that position
        // to the departure point. Nothing happens when no reservation is current.
        if (mapController?.removePoint(LatLng(positionUpdated.location.latitude, positionUpdated.location.longitude)) == true) {

            mapController?.drawOnMap()
        } else {

            val currentReservation = ReservationManager.currentReservation
            currentReservation?.let {
                drawRoute(
                        LatLng(positionUpdated.location.latitude, positionUpdated.location.longitude),
                        LatLng(it.departureLatitude, it.departureLongitude))
            }
        }

    }

    override fun onStart() {
        super.onStart()
        // The isRegistered check keeps a repeated onStart from registering twice, which EventBus
        // rejects with an exception.
        EventBus.getDefault().takeIf { !it.isRegistered(this) }?.register(this)

    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().takeIf { it.isRegistered(this) }?.unregister(this)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a current reservation, neither the first route nor the indicator is set. Both
        // location reads need ACCESS_FINE_LOCATION; without it, takeIf yields null and nothing is
        // requested.
        ReservationManager.currentReservation?.let { ride ->
            LocationServices.getFusedLocationProviderClient(view.context)
                    .takeIf { ContextCompat.checkSelfPermission(view.context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED }
                    ?.lastLocation
                    ?.addOnCompleteListener(LastLocationListener(ride, this, view))

            // Show the indicator only when both the ride and the driver are flagged
            ride.takeIf { it.isPelririx }
                    ?.takeIf { SessionManager.userInfos?.pelririx == true }
                    ?.let { course_pelririx_indicator.visibility = View.VISIBLE }
        }

        // On validation, the last location is read again and handed to
        // AwaitingCustomerLocationListener, which sends it to the server and shows the result.
        arrive_au_client.onValidateStep = object : ValidateStep.OnValidateStepListener {
            override fun onValidated() {
                val context = view.context
                LocationServices.getFusedLocationProviderClient(context)
                        .takeIf { ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED }
                        ?.lastLocation
                        ?.addOnCompleteListener(AwaitingCustomerLocationListener(this@AcceptedReservationFragment, context))
            }
        }
    }

    /**
     * A failed task or a null location draws no first route, but later LocationUpdate events can
     * still draw one.
     */
    class LastLocationListener(private val ride: Ride, private val fragment: AcceptedReservationFragment, view:View) :
            OnCompleteListener<Location> {
        override fun onComplete(it: Task<Location>) {
            if (!it.isSuccessful) return
            it.result?.let {
                drawRoute(fragment, LatLng(it.latitude, it.longitude),
                        LatLng(ride.departureLatitude, ride.departureLongitude))
            }
        }
    }

}
