/*
 * Fragment that draws a route on the parent fragment's map, from the driver's position to the
 * current reservation's arrival point, and lets the driver confirm arrival. Position events from
 * EventBus, received between onStart and onStop, either trim the drawn route or fetch a new one.
 * Confirming through the ValidateStep view opens a price-entry dialog for taxi users on
 * non-pelririx rides. Otherwise it goes straight to requestLocation, which hands the last location
 * to ArrivedLocationListener. The route drawer is created lazily through buildRouteDrawer and is
 * shared by drawing, trimming and removal.
 */
package app.ride.payment.dialog

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.api.ReservationManager
import app.directions.fetchDirections
import app.events.LocationUpdate
import app.events.reservation.ReservationUpdate
import app.ids.ViewIds
import app.map.MapPath
import app.message.entity.SessionManager
import app.ride.onride.FragmentWithMap
import com.google.gson.JsonObject
import com.ralnenia.driver.R
import com.ralnenia.driver.view.rideStep.ValidateStep
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RidingFragment : Fragment() {
    /**
     * The route drawn on the parent's map, kept so that it can be shortened, redrawn and removed.
     */
    private var routeDrawer: MapPath? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_riding, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removal goes through buildRouteDrawer, which returns null without a context or a ready
        // map; in that case nothing is removed.
        buildRouteDrawer()?.removeFromMap()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPositionUpdated(positionUpdated: LocationUpdate) {
        val drawer = buildRouteDrawer()
        // When removePoint returns true, only a redraw is needed; with no drawer or a false
        // result, a new route is fetched from this position to the arrival point.
        if (drawer?.removePoint(LatLng(positionUpdated.location.latitude, positionUpdated.location.longitude)) == true) {
            buildRouteDrawer()?.drawOnMap()
        } else {
            ReservationManager.currentReservation?.also { ride ->
                loadRoute(requireContext(),
                        LatLng(positionUpdated.location.latitude, positionUpdated.location.longitude),
                        LatLng(ride.arrivalLatitude, ride.arrivalLongitude))
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The isRegistered checks keep repeated start/stop cycles from registering twice, which
        // EventBus rejects with an exception.
        EventBus.getDefault().takeIf { !it.isRegistered(this) }?.register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().takeIf { it.isRegistered(this) }?.unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val ride = ReservationManager.currentReservation
        if (ride != null) {
            // Without the fine location permission no initial route is drawn, but later position
            // updates can still request one.
            if (ContextCompat.checkSelfPermission(view.context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationServices.getFusedLocationProviderClient(view.context).lastLocation.addOnCompleteListener(RouteLocationListener(ride, this, view))
            }
            // The indicator is shown only for pelririx rides when the user is a taxi.
            if (ride.isPelririx && SessionManager.userInfos?.isTaxi == true) {
                requireView().findViewById<TextView>(ViewIds.course_pelririx_indicator).visibility = View.VISIBLE
            }
        }

        // Validating the arrived step opens the price-dialog path, which ends in requestLocation.
        requireView().findViewById<ValidateStep>(ViewIds.arrived).onValidateStep = object : ValidateStep.OnValidateStepListener {
            override fun onValidated() { showPriceDialog(view.context) }
        }
    }

    private fun showPriceDialog(context: Context) {
        // A null reservation gives isPelririx == null, not false, so it skips the price dialog.
        if (SessionManager.userInfos?.isTaxi == true && ReservationManager.currentReservation?.isPelririx == false) {
            val priceDialogBuilder = AlertDialog.Builder(context)
            val priceView = LayoutInflater.from(activity).inflate(R.layout.price_interface,null)
            val priceEditText = priceView.findViewById<EditText>(R.id.edit_price)
            priceEditText.requestFocus()
            priceDialogBuilder.setView(priceView)
            val cashAmountDialogListener = CashAmountDialogListener(this, priceEditText, context)
            val dialog = priceDialogBuilder.setPositiveButton("Confirmer", ConfirmClickListener(cashAmountDialogListener))
                    .setCancelable(false).create()

            // window is non-null after create; the keyboard opens with the dialog so the focused
            // price field is ready for typing.
            dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            // Confirm checks the field without closing the dialog, so a missing price shows its error.
            dialog.setOnShowListener {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { cashAmountDialogListener(dialog, AlertDialog.BUTTON_POSITIVE) }
            }
            dialog.show()
        } else {
            // Other users and pelririx rides skip price entry and report arrival with a null
            // reservation id.
            requestLocation(context, null)
        }
    }

    fun loadRoute(context: Context, departure: LatLng, stopover: LatLng) {
        // fromFuture blocks until the directions arrive, so subscribeOn(io) keeps that wait off
        // the main thread while drawing happens on it. A failed fetch yields an empty JsonObject
        // instead of an error.
        Single.fromFuture(fetchDirections(context, departure, stopover))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .onErrorReturnItem(JsonObject())
                .subscribe { directions: JsonObject ->
                    val routeDrawer = buildRouteDrawer()
                    routeDrawer?.parseDirections(directions)
                    routeDrawer?.drawOnMap()
                }
    }

    /**
     * Returns the route's MapPath, made on the first call once the map is ready, or null when
     * detached or the map is not ready. Throws if the parent fragment is missing or is not a
     * FragmentWithMap.
     */
    fun buildRouteDrawer(): MapPath? {
        context ?: return null
        routeDrawer?.let { return it }

        val mapProvider = parentFragment as FragmentWithMap?
        val map = mapProvider!!.map
        // When the map is not ready nothing is cached, so the next call tries again.
        if (map != null) {
            val drawer = MapPath(map)
            drawer.width = 12
            drawer.color = ContextCompat.getColor(requireContext(), R.color.route_color)
            drawer.geodesic = true
            routeDrawer = drawer
            return drawer
        }

        return null
    }

    fun requestLocation(context: Context, reservationId: String?) {
        // With no current reservation, a ReservationUpdate is posted so listeners refresh, and no
        // location is requested.
        if (ReservationManager.currentReservation == null) {
            EventBus.getDefault().post(ReservationUpdate())
            return
        }

        val client = LocationServices.getFusedLocationProviderClient(context)
        val canUseLocation = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        // Without the permission nothing is sent, so no progress dialog or arrived request
        // follows.
        client?.takeIf { canUseLocation }?.lastLocation?.addOnCompleteListener(ArrivedLocationListener(this, context, reservationId))
    }
}
