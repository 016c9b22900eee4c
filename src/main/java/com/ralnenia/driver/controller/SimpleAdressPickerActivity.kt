/*
 * Lets the user pick an address in two ways: by typing, which fills a suggestion list from Places
 * autocomplete and details requests, or by dragging the map, whose centre is reverse geocoded once
 * the camera stops and then handed to AddressResultConsumer. A marker follows the camera centre
 * while the map moves. The shared cameraMoving flag suppresses typing searches from the start of a
 * map move until the geocode reply is handled. A tapped suggestion is stored in selectedAddress,
 * which ResultClickListener returns on submit with the camera centre. The screen stays on while
 * the user's status is FREE, rechecked on each EventBus StatusEvent.
 */
package com.ralnenia.driver.controller

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.VectorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import app.ids.ViewIds
import app.reservations.ui.AddressAdapter
import app.reservation.callbacks.AddressResultConsumer
import app.reservation.callbacks.LocationCompleteListener
import app.reservation.callbacks.StatusOkFilter
import app.events.StatusEvent
import app.map.MapManager
import app.map.MapMarker
import app.message.entity.AddressInfo
import app.message.entity.SessionManager
import app.location.getMetaDataString

import com.ralnenia.driver.R
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.koushikdutta.ion.Ion
import app.permission.RxPermissions

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.Locale

class SimpleAdressPickerActivity : AppCompatActivity() {

    /**
     * Assigned in onMapReady and null until then, so the submit handler's coordinate lookups yield
     * null if the map has not loaded.
     */
    var mapHolder: MapManager? = null
    /**
     * Set when a suggestion is tapped; submit returns RESULT_OK only while this is non-null.
     */
    var selectedAddress: AddressInfo? = null

    // Set once the user starts moving the map; address autocomplete is skipped until the map's
    // address has been looked up
    var cameraMoving = false
    /**
     * Handler() binds to the looper of the creating thread, here the main thread, so
     * centerSyncTask runs where the map may be touched.
     */
    val handler = Handler()
    /**
     * Created in onMapReady; the !! uses in centerSyncTask, the camera idle listener and the
     * initial positioning expect it to be set by then.
     */
    var marker: MapMarker? = null

    // Keeps the marker at the camera center on every frame while the map is moving
    val centerSyncTask = object : Runnable {
        override fun run() {
            marker!!.position = (mapHolder!!.getCameraPosition().target)
            marker!!.showOnMap(anim = false)
            // Reposting itself makes this run again on the next loop pass, indefinitely, until the
            // camera idle listener removes it with removeCallbacks.
            handler.post(this)
        }
    }
    val addressWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            if (cameraMoving) return
            // Without fine location permission no search runs at all, not even one without a
            // location bias.
            if (ContextCompat.checkSelfPermission(
                    baseContext,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return@afterTextChanged
            }
            // The URL is built only once the last known location request completes, so that it can
            // carry the location bias below.
            LocationServices.getFusedLocationProviderClient(baseContext).lastLocation.addOnCompleteListener { locationResponse ->
                val placeApiUrl = StringBuilder().apply {
                    append("https://maps.googleapis.com/maps/api/place")
                    append("/autocomplete")
                    append("/json")
                    append("?key=${baseContext.getMetaDataString("com.google.android.geo.API_KEY")}")
                    // The country filter takes the device's country code, e.g. a fr_FR locale gives
                    // components=country:FR.
                    append("&components=country:${Locale.getDefault().country}")
                    append("&input=${Uri.encode(s.toString())}")
                    append("&language=${Locale.getDefault().language}")
                }
                // Results are biased to within 15000 m of the last known location. When there is
                // no last location, or it could not be read, no bias is sent.
                locationResponse.takeIf { it.isSuccessful }?.result?.let { location ->
                    placeApiUrl.append("&location=${location.latitude},${location.longitude}")
                    placeApiUrl.append("&radius=15000")
                }
                // fromFuture waits for the Ion request on an io thread; the reply is then handled
                // on the main thread.
                Observable.fromFuture(
                    Ion.with(baseContext)
                        .load(placeApiUrl.toString())
                        .asJsonObject()
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        val addressInfos = mutableListOf<AddressInfo>()
                        // A reply without predictions leaves the list empty, which hides the
                        // results card below.
                        it.get("predictions")?.asJsonArray?.forEach {
                            val detailsApiPlaceUrl =
                                "https://maps.googleapis.com/maps/api/place/details/json?key=${baseContext.getMetaDataString(
                                    "com.google.android.geo.API_KEY"
                                )}&placeid=${it.asJsonObject.get("place_id").asString}&language=${Locale.getDefault().language}"
                            // For each prediction a details request is sent and its reply awaited
                            // with get() before the next prediction, to read the formatted
                            // address, coordinates and address components.
                            val addressResponse = Ion.with(baseContext)
                                .load(detailsApiPlaceUrl)
                                .asJsonObject()
                                .get()
                                .getAsJsonObject("result")

                            val builder = AddressInfo.Builder().apply {
                                address = addressResponse.get("formatted_address").asString
                                val location = addressResponse.getAsJsonObject("geometry").getAsJsonObject("location")
                                // AddressInfo keeps coordinates as Float, so they are widened back
                                // to Double when the marker is moved to a tapped suggestion.
                                latitude = location.get("lat").asFloat
                                longitude = location.get("lng").asFloat

                                // Each component's types array is checked for locality and for
                                // country; when several components match, the last one read wins.
                                // For example, a component with types [country, political] sets
                                // country from its short_name.
                                for (addressComponent in addressResponse.getAsJsonArray("address_components")) {
                                    if (addressComponent.asJsonObject.getAsJsonArray("types").contains(
                                            JsonPrimitive("locality")
                                        )
                                    ) {
                                        city = addressComponent.asJsonObject.get("long_name").asString
                                    }
                                    if (addressComponent.asJsonObject.getAsJsonArray("types").contains(
                                            JsonPrimitive("country")
                                        )
                                    ) {
                                        country = addressComponent.asJsonObject.get("short_name").asString
                                    }
                                }
                            }
                            addressInfos.add(AddressInfo(builder))

                        }
                        // An empty result hides the card rather than showing an empty list.
                        if (addressInfos.isNotEmpty()) {
                            findViewById<ListView>(ViewIds.search_results).adapter =
                                AddressAdapter(baseContext, addressInfos)
                            findViewById<CardView>(ViewIds.results_container).visibility =
                                View.VISIBLE
                        } else {
                            findViewById<CardView>(ViewIds.results_container).visibility =
                                View.GONE
                        }
                    }, {
                        // A failed search or details request shows no suggestion either.
                        findViewById<CardView>(ViewIds.results_container).visibility = View.GONE
                    })
            }
        }

        override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
        }

    }


    @SuppressLint("MissingPermission")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState ?: Bundle())
        setContentView(R.layout.activity_simple_adress_picker)


        findViewById<ImageView>(ViewIds.back_button).setOnClickListener(ResultClickListener(ON_BACK_BUTTON_CLICKED, this))
        // A missing extra, or one that is not an AddressInfo, leaves the field empty.
        findViewById<EditText>(ViewIds.adresse_search).setText((intent.getSerializableExtra("adresse") as? AddressInfo)?.address)
        findViewById<CardView>(ViewIds.submit).setOnClickListener(ResultClickListener(ON_SUBMIT_BUTTON_CLICKED, this))
        findViewById<ListView>(ViewIds.search_results).onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>,
                    view: View,
                    position: Int,
                    id: Long
                ) {
                    // The parent's item is an AddressInfo, as supplied by the AddressAdapter set
                    // in addressWatcher.
                    findViewById<CardView>(ViewIds.results_container).visibility = View.GONE
                    val clickedAddress = parent.getItemAtPosition(position) as AddressInfo
                    marker?.position = LatLng(clickedAddress.latitude.toDouble(), clickedAddress.longitude.toDouble())
                    marker?.showOnMap(true)
                    // This is the value ResultClickListener returns on submit.
                    selectedAddress = clickedAddress

                    // Update the text without triggering a new autocomplete search
                    findViewById<EditText>(ViewIds.adresse_search).apply {
                        removeTextChangedListener(addressWatcher)
                        setText(clickedAddress.address)
                        addTextChangedListener(addressWatcher)
                    }
                }
            }

        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(
            object : OnMapReadyCallback {
                override fun onMapReady(googleMap: GoogleMap) {
                    MapsInitializer.initialize(this@SimpleAdressPickerActivity)
                    googleMap.uiSettings.apply {
                        isTiltGesturesEnabled = false
                        isCompassEnabled = false
                    }
                    googleMap.apply {
                        isBuildingsEnabled = false
                        isMyLocationEnabled = false
                        setMapStyle(
                            MapStyleOptions.loadRawResourceStyle(
                                this@SimpleAdressPickerActivity,
                                R.raw.map_style
                            )
                        )
                        // Starting a move hides the suggestions, blocks typing searches through
                        // cameraMoving and starts centerSyncTask so the marker tracks the centre
                        // on every frame.
                        setOnCameraMoveStartedListener {
                            cameraMoving = true
                            findViewById<View>(R.id.results_container).visibility = View.GONE
                            handler.post(centerSyncTask)
                        }
                        setOnCameraIdleListener {
                            val target = mapHolder!!.getCameraPosition().target
                            // appendQueryParameter encodes each value, so the key and coordinates
                            // need no manual escaping.
                            val latLngString =
                                Uri.parse("https://maps.googleapis.com/maps/api/geocode/json")
                                    .buildUpon()
                                    .appendQueryParameter(
                                        "key",
                                        this@SimpleAdressPickerActivity.getMetaDataString(
                                            "com.google.android.geo.API_KEY"
                                        )
                                    )
                                    .appendQueryParameter("language", Locale.getDefault().language)
                                    .apply {
                                        // With a null target the latlng parameter is simply left
                                        // out of the request.
                                        target?.let {
                                            appendQueryParameter(
                                                "latlng",
                                                "${it.latitude},${it.longitude}"
                                            )
                                        }
                                    }
                                    .toString()

                            // Any request failure becomes an empty JsonObject rather than an
                            // error. Only replies passing StatusOkFilter reach
                            // AddressResultConsumer; once the reply is handled, typing searches
                            // again, also when no address was found.
                            Observable.fromFuture(
                                Ion.with(this@SimpleAdressPickerActivity)
                                    .load(latLngString)
                                    .asJsonObject()
                            )
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .onErrorReturnItem(JsonObject())
                                .filter(StatusOkFilter)
                                .doFinally { cameraMoving = false }
                                .subscribe(AddressResultConsumer(this@SimpleAdressPickerActivity))

                            // Stop the per-frame sync, then place the marker once more at the
                            // final centre so it ends exactly where the camera came to rest.
                            handler.removeCallbacks(centerSyncTask)
                            marker!!.position = (cameraPosition.target)
                            marker!!.showOnMap(anim = false)
                        }
                    }

                    // The marker is created against this manager and gets its icon here, before
                    // any position is assigned to it.
                    mapHolder = MapManager(googleMap).apply {
                        marker = MapMarker(this)
                        // Rasterize the marker drawable, whether bitmap or vector, into a map icon
                        val drawable = ContextCompat.getDrawable(
                            this@SimpleAdressPickerActivity,
                            R.drawable.ic_map_marker_not_transparent
                        )
                        // A BitmapDrawable is decoded again from the same resource; a
                        // VectorDrawable is drawn onto a new ARGB_8888 bitmap of its intrinsic
                        // size, so a 48×96 px vector gives a 48×96 bitmap; any other drawable type
                        // throws.
                        val bitmap = if (drawable is BitmapDrawable) {
                            BitmapFactory.decodeResource(
                                this@SimpleAdressPickerActivity.resources,
                                R.drawable.ic_map_marker_not_transparent
                            )
                        } else if (drawable is VectorDrawable) {
                            Bitmap.createBitmap(
                                drawable.intrinsicWidth,
                                drawable.intrinsicHeight,
                                Bitmap.Config.ARGB_8888
                            ).also {
                                val canvas = Canvas(it)
                                // Bounds must cover the canvas, otherwise the vector draws into
                                // its default empty bounds and the bitmap stays blank.
                                drawable.setBounds(0, 0, canvas.width, canvas.height)
                                drawable.draw(canvas)
                            }
                        } else {
                            throw IllegalArgumentException("unsupported drawable type")
                        }
                        marker!!.icon = BitmapDescriptorFactory.fromBitmap(bitmap)
                    }

                    // Coordinates passed by the caller take precedence; the device location is
                    // requested only when either extra is missing.
                    if (intent.hasExtra("latitude") && intent.hasExtra("longitude")) {
                        val latitude = intent.getDoubleExtra("latitude", -1.0)
                        val longitude = intent.getDoubleExtra("longitude", -1.0)
                        val latLng = LatLng(latitude, longitude)
                        marker!!.position = latLng
                        marker!!.showOnMap(anim = true)
                    } else {
                        RxPermissions(this@SimpleAdressPickerActivity).request(Manifest.permission.ACCESS_FINE_LOCATION)
                            .subscribe(object : Consumer<Boolean> {
                                // The granted flag is not read; the permission is checked again
                                // directly before the last location is requested, and the result
                                // goes to LocationCompleteListener.
                                override fun accept(granted: Boolean) {
                                    if (ContextCompat.checkSelfPermission(
                                            this@SimpleAdressPickerActivity,
                                            Manifest.permission.ACCESS_FINE_LOCATION
                                        ) == PackageManager.PERMISSION_GRANTED
                                    ) {
                                        LocationServices.getFusedLocationProviderClient(
                                            this@SimpleAdressPickerActivity
                                        ).lastLocation.addOnCompleteListener(LocationCompleteListener(this@SimpleAdressPickerActivity))
                                    }
                                }
                            })
                    }
                }
            }
        )

        // Attached only after the field was prefilled from the intent, so that initial text does
        // not start an autocomplete search.
        findViewById<TextView>(R.id.adresse_search).addTextChangedListener(addressWatcher)

        // Applies the keep-screen-on flag for FREE status at start, and onStatusChanged keeps it
        // current afterwards; a null userInfos leaves the flag unset.
        val userInfos = SessionManager.userInfos
        if (userInfos?.status == SessionManager.UserInfos.UserStatus.FREE) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val bus = EventBus.getDefault()
        // EventBus throws when the same subscriber is registered twice, so registration is checked
        // first; registration follows the window's attachment to the screen.
        if (!bus.isRegistered(this@SimpleAdressPickerActivity)) {
            bus.register(this@SimpleAdressPickerActivity)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val bus = EventBus.getDefault()
        // Pairs with the registration on attach, so the bus stops delivering to this activity once
        // its window is detached.
        if (bus.isRegistered(this@SimpleAdressPickerActivity)) {
            bus.unregister(this@SimpleAdressPickerActivity)
        }
    }

    /**
     * Delivered on the main thread, since window flags are changed here; any status other than
     * FREE clears the flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStatusChanged(statusEvent: StatusEvent) {
        if (statusEvent.status == SessionManager.UserInfos.UserStatus.FREE) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}
