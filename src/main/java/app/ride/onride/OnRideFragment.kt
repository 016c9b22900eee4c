/*
 * Runs the driver's on-ride screen: a Google map, a collapsible customer card, the current address
 * and a bottom panel that changes with the reservation status. The status always comes from
 * ReservationStore.currentReservation. dispatchReservationStatus reads it once the map is ready,
 * and EventBus events handled between onStart and onStop move the screen on later. Each show
 * method picks the address, the visible controls and the child fragment placed in
 * bottom_container. Taps on the picture, resync and phone controls go through ButtonClickListener.
 * The disengage button in the activity's app bar opens a confirmation dialog instead.
 */
package app.ride.onride

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import app.api.APIManager
import app.api.PermissionsManager
import app.api.ReflectionLog
import app.api.ReservationManager as ReservationStore
import app.api.ViewExpander
import app.events.LocationUpdate
import app.events.reservation.ReservationDestinationModified
import app.events.reservation.ReservationStarted
import app.events.reservation.ReservationDriverAccepted
import app.events.reservation.ReservationArrived
import app.events.reservation.ReservationAwaitingCustomer
import app.map.MapManager
import app.permission.RxPermissions
import app.ids.ViewIds
import app.ride.payment.dialog.AcceptedReservationFragment
import app.ride.payment.dialog.RidingFragment
import app.ui.dialog.AlertDialogs
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.dashboard.rideStep.onRide.AwaitingPassengerFragment
import com.ralnenia.driver.view.PhoneButton
import com.ralnenia.driver.view.SmsButton
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import butterknife.ButterKnife
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OnRideFragment: Fragment(), MapProvider {

    /**
     * Log tag derived from the class name; ButtonClickListener also uses it when it logs a resync.
     */
    internal val tag: String = ReflectionLog.translateClassName(
            OnRideFragment::class.java.name)

    /**
     * Animator for the customer_details card, created in onViewCreated. ButtonClickListener and
     * the show methods read and toggle its collapsed state, and onDestroyView stops it.
     */
    internal lateinit var customerProfileAnimations: ViewExpander
    /**
     * One listener instance for expanding and one for collapsing, shared by every animation
     * started on the card.
     */
    internal val showCustomerInfoAction: ViewExpander.ProgressListener = ShowCustomerInfoAction(this)
    internal val hideCustomerInfoAction: ViewExpander.ProgressListener = HideCustomerInfoAction(this)
    /**
     * Looked up in the activity's layout, not this fragment's. It is shown in the accepted and
     * awaiting-customer states and hidden once the ride starts.
     */
    private lateinit var appBarDisengageView: View

    /**
     * Null until the map callback in onViewCreated runs, so moveCamera does nothing before then.
     */
    override var map: MapManager? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_on_ride, container, false)
    }

    @SuppressLint("MissingPermission")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ButterKnife.bind(this, view)
        customerProfileAnimations = ViewExpander(
                this.requireView().findViewById(ViewIds.customer_details), 150000, 1000)
        val customerPictureButton = this.requireView().findViewById<ImageButton>(ViewIds.customer_picture)
        customerPictureButton.setOnClickListener(ButtonClickListener(0,this))
        val reservation = ReservationStore.currentReservation
        // The picture and name are filled only when the current reservation yields a customer
        // profile; otherwise the layout's defaults stay.
        reservation?.toCustomerProfile()?.let {

            // Without a picture (photoUrl is null) the model is null, so Glide shows its fallback
            // drawable.
            val imageUrl = it.photoUrl?.let { photo -> "${getString(R.string.api_base_url)}$photo" }
            // The logo also shows while loading and when the load fails, and a loaded picture is
            // cropped to a circle.
            Glide.with(this).load(imageUrl)
                    .apply(RequestOptions.circleCropTransform())
                    .error(R.drawable.ic_logo)
                    .placeholder(R.drawable.ic_logo)
                    .fallback(R.drawable.ic_logo)
                    .into(this.requireView().findViewById<ImageButton>(ViewIds.customer_picture))

            this.requireView().findViewById<TextView>(ViewIds.customer_name).text = it.name

        }
        val refresh = this.requireView().findViewById<FloatingActionButton>(ViewIds.resync)
        refresh.setOnClickListener(ButtonClickListener(1, this))
        this.appBarDisengageView = requireActivity().findViewById(R.id.app_bar_disengage)
        appBarDisengageView.setOnClickListener { showDisengageDialog(view.context) }

        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // Everything that needs the map, including the first status dispatch, waits for this
        // callback. As a result the screen's initial state is never set before the map exists.
        mapFragment.getMapAsync { googleMap ->
            MapsInitializer.initialize(view.context)
            // The location dot is enabled only if fine location is already granted; this check is
            // why the MissingPermission lint warning is suppressed.
            if(PermissionsManager.isPermissionGranted(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                googleMap.isMyLocationEnabled = true
            }
            val settings = googleMap.uiSettings
            settings.isTiltGesturesEnabled = false
            googleMap.isBuildingsEnabled = false;
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(view.context, R.raw.map_style))

            googleMap.setOnMarkerClickListener(MarkerClickConsumer)

            this.map = MapManager(googleMap)

            // The permission request needs an Activity, so view.context must be one;
            // LocationPermissionHandler receives the result.
            RxPermissions(view.context as Activity).request(Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(LocationPermissionHandler(this, view.context))
            // Runs only after map has been set just above, so anything reached from here can use
            // it.
            dispatchReservationStatus()
        }

        this.requireView().findViewById<PhoneButton>(ViewIds.phone)
                .setOnClickListener(ButtonClickListener(2, this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The customer card's animation ends with its view: its listeners read this view.
        customerProfileAnimations.layout.clearAnimation()
    }

    override fun onStart() {
        super.onStart()
        // Registration is guarded because EventBus throws when the same subscriber registers
        // twice. Events therefore reach this fragment only while it is started.
        EventBus
                .getDefault()
                .takeUnless { it.isRegistered(this) }
                ?.register(this)
    }

    override fun onStop() {
        super.onStop()
        // Unregisters only when registered, mirroring the guard in onStart.
        EventBus
                .getDefault()
                .takeIf { it.isRegistered(this) }
                ?.unregister(this)
    }

    /**
     * All subscribers run on the main thread because each one touches views.
     */
    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReservationStarted(@Suppress("UNUSED_PARAMETER")reservationStatusStarted: ReservationStarted) {
        showStarted()
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReservationStatusAccepted(@Suppress("UNUSED_PARAMETER")reservationStatusAccepted: ReservationDriverAccepted) {
        showAccepted()
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReservationStatusWaitingForCustomer(@Suppress("UNUSED_PARAMETER")reservationStatusWaitingCustomer: ReservationAwaitingCustomer) {
        showAwaitingCustomer()
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReservationArrived(@Suppress("UNUSED_PARAMETER")reservationStatusArrived: ReservationArrived) {
    }

    /**
     * Priority 2 makes EventBus deliver this before lower-priority subscribers for the same event.
     * The address and the alert change only while the status is started or arrived; the method
     * returns Unit when that happened and null otherwise.
     */
    @Suppress("unused")
    @Subscribe(priority = 2, threadMode = ThreadMode.MAIN)
    fun onDestinationModified(@Suppress("UNUSED_PARAMETER")destinationModified: ReservationDestinationModified): Unit? {
        if(listOf("started", "arrived").contains(ReservationStore.currentReservation?.status) ) {
            val adresse = this.requireView().findViewById<TextView>(ViewIds.adresse);
            adresse.text = ReservationStore.currentReservation!!.arrivalAddress;
            AlertDialogs.showError(this.requireActivity(), "Le client a changé sa destination", "La nouvelle destination est ${ReservationStore.currentReservation!!.arrivalAddress}");
            return Unit
        }
        return null
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPositionUpdated(positionUpdated: LocationUpdate) {
        moveCamera(positionUpdated.location)
    }

    /**
     * Does nothing without a current reservation. The dialog cannot be cancelled, so the handlers
     * passed to disengageReservation are the only way to dismiss it.
     */
    fun disengageWithLoading(context: Context) {
        val loadingText = context.getString(R.string.general_loading)
        // ClearReservationAction receives this same reservation object, not whatever the store
        // holds when the request finishes.
        ReservationStore.currentReservation?.let { reservation ->


            val dialog = ProgressDialog(context, R.style.AppCompatAlertDialogStyle)
            dialog.setMessage(loadingText)
            dialog.setCancelable(false)
            dialog.show()
            APIManager.disengageReservation(context
                    , reservation
                    , ClearReservationAction(reservation, dialog)
                    , ErrorDialogHandler(dialog, this, context)
            )
        }
    }

    // The phone button is only shown when the customer has a phone number
    fun getPhoneVisibility(): Int {
        val description = ReservationStore.currentReservation?.toCustomerProfile()?.description
        // An empty string counts as no number: a description of "" gives GONE.
        return if (description != null && description.isNotEmpty()) View.VISIBLE else View.GONE
    }

    fun moveCamera(location: Location) {
        val position = LatLng(location.latitude, location.longitude)
        this.map?.let {
            val update = CameraUpdateFactory
                    .newLatLngZoom(position, 15f)
            // Zooms to level 15 with a 1 ms animation, so the camera effectively jumps to each new
            // fix; no completion callback is used.
            it.googleMap.animateCamera(update, 1, null)
        }
    }

    internal fun dispatchReservationStatus() {
        ReflectionLog.debug(tag, ReflectionLog.methodName())
        // The "arrived" status, a null status and any unlisted status leave the screen as it is.
        when(ReservationStore.currentReservation?.status) {
            "driver_accepted" -> showAccepted()
            "arrived"  -> {}
            "started"  -> showStarted()
            "awaiting_customer" -> showAwaitingCustomer()
        }
    }

    private fun showPaymentReminder() {
        ReflectionLog.debug(tag, ReflectionLog.methodName())
        val reservation = ReservationStore.currentReservation
        reservation?.let {
            // The reminder appears only for paymentMode 0. It places the paid amount, with a euro
            // sign appended, between the two halves of the reminder message.
            if(it.paymentMode == 0) {
                val title = "${getString(R.string.payment_mode)} : ${getString(R.string.payment_mode_0)}"
                val amount = "${it.paidAmount} €"
                val message = "${getString(R.string.payment_mode_direct_driver_reminder_message_before_amount)} $amount ${getString(R.string.payment_mode_direct_driver_reminder_message_after_amount)}"
                AlertDialogs.showError(requireActivity(), title, message)
            }
        }
    }

    /**
     * Shows the departure address, opens the customer card and the disengage button, and puts
     * AcceptedReservationFragment in the bottom container. Because it uses commit(), it throws if
     * the fragment's state is already saved, unlike showStarted.
     */
    private fun showAccepted() {
        ReflectionLog.debug(tag, ReflectionLog.methodName())
        showPaymentReminder()
        val reservation = ReservationStore.currentReservation
        reservation?.let {
            this.requireView().findViewById<TextView>(ViewIds.adresse).text = it.departureAddress
        }
        this.requireView().findViewById<RelativeLayout>(ViewIds.customer_infos).isVisible = true
        customerProfileAnimations.start(showCustomerInfoAction)
        this.appBarDisengageView.isVisible = true
        this
                .childFragmentManager
                .beginTransaction()
                .replace(R.id.bottom_container, AcceptedReservationFragment())
                .commit()
    }

    /**
     * Works like showAccepted, except that it shows the arrival address and places
     * AwaitingPassengerFragment in the bottom container.
     */
    private fun showAwaitingCustomer() {
        ReflectionLog.debug(tag, ReflectionLog.methodName())
        showPaymentReminder()
        val reservation = ReservationStore.currentReservation
        reservation?.let {
            this.requireView().findViewById<TextView>(ViewIds.adresse).text = it.arrivalAddress
        }
        this.requireView().findViewById<RelativeLayout>(ViewIds.customer_infos).isVisible = true
        customerProfileAnimations.start(showCustomerInfoAction)
        this.appBarDisengageView.isVisible = true
        this
                .childFragmentManager
                .beginTransaction()
                .replace(R.id.bottom_container, AwaitingPassengerFragment())
                .commit()
    }

    /**
     * Once the ride has started, the SMS, phone and disengage controls are hidden and no payment
     * reminder is shown. commitAllowingStateLoss lets the RidingFragment swap go through even
     * after state was saved, but the swap is then not restored with that state.
     */
    private fun showStarted() {
        ReflectionLog.debug(tag, ReflectionLog.methodName())

        val reservation = ReservationStore.currentReservation
        reservation?.let {
            this.requireView().findViewById<TextView>(ViewIds.adresse).text = it.arrivalAddress
        }

        this.requireView().findViewById<SmsButton>(ViewIds.sms).isVisible = false
        this.requireView().findViewById<PhoneButton>(ViewIds.phone).isVisible = false
        this.appBarDisengageView.isVisible = false
        this.childFragmentManager
                .beginTransaction()
                .replace(R.id.bottom_container, RidingFragment())
                .commitAllowingStateLoss()
    }

    private fun showDisengageDialog(context: Context) {
            // Cannot be dismissed by tapping outside. Accepting runs DisengageDialogClickHandler with
            // the context captured when the app bar was tapped.
            AlertDialogs.showDialog(
                this.requireActivity(),
                getString(R.string.general_confirm),
                getString(R.string.disengage_from_reservation_alert_message),
                cancelable = false,
                positiveText = getString(R.string.cancel_or_start_disengage),
                positiveCompletion = DisengageDialogClickHandler(this, context),
                negativeText = getString(R.string.general_cancel)
            )
    }
}
