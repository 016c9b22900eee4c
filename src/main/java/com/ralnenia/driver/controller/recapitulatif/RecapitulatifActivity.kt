/*
 * Shows a driver the recap of one ride. It looks the ride up by the "id" extra, puts an action
 * fragment in the bottom container according to the ride's display status, and stacks information
 * rows into recap_container_ll. The fragments report back through the three listener interfaces:
 * onAssigned confirms and posts ArrivalEvent, onStarted returns RESULT_OK, and onCanceled calls
 * the disengage endpoint through a Retrofit service kept on Reservation. Between onStart and
 * onStop the activity is registered on EventBus, so StatusEvent can turn keep-screen-on on or off.
 * The help menu opens HelpReservationActivity and shows a confirmation only when that screen
 * returns OK.
 */
package com.ralnenia.driver.controller.recapitulatif

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import app.api.ReflectionLog
import app.api.ReservationManager
import app.message.entity.Ride
import app.message.entity.SessionManager
import app.message.entity.VehicleInfo
import app.events.ArrivalEvent
import app.events.StatusEvent
import app.network.headers.HeaderInterceptor
import app.reservation.departure.AssignFragment
import app.ui.dialog.AlertDialogs
import app.reservation.view.ReservationCustomerHolder
import app.reservation.view.ReservationDateHourTripHolder

import com.gengqiquan.result.Result
import com.gengqiquan.result.RxActivityResult

import com.ralnenia.driver.R
import com.ralnenia.driver.apiConnector.Reservation
import com.ralnenia.driver.controller.HelpReservationActivity
import com.google.gson.JsonObject

import i.z.z

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class RecapitulatifActivity : AppCompatActivity(), DisengageOrStartFragment.OnDisengageListener, AssignFragment.OnAssignedListener, DisengageOrStartFragment.OnStartedListener {

    /**
     * Set once in onCreate from ReservationManager; the listener callbacks, the menu and
     * onActivityResult all read it, so none of them may run before onCreate has assigned it.
     */
    lateinit var reservation: Ride
    /**
     * Kept as a field, not a local, so onActivityResult can rebind the same row when the ride's
     * date or trip may have changed.
     */
    lateinit var dateHourTripView: ReservationDateHourTripHolder

    override fun onAssigned() {
        Log.d(localClassName, ReflectionLog.getCallerMethodName())
        val buttonLabel = getString(R.string.general_ok)
        val messageTitle = getString(R.string.reservation_assign_confirmed_title)
        val messageBody=    getString(R.string.reservation_assign_confirmed_message)
        // The dialog can't be dismissed by back or outside touch, so the ArrivalEvent is posted
        // and the screen closed only after the driver presses the button.
        AlertDialogs.showDialog(this, messageTitle, messageBody, cancelable = false, positiveText = buttonLabel, positiveCompletion = { _, _ ->
            EventBus.getDefault().post(ArrivalEvent())
            finish()
        })
    }

    override fun onStarted() {
        Log.d(localClassName, ReflectionLog.getCallerMethodName())
        // RESULT_OK tells whichever screen started this one that the ride was started from here.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onCanceled() {
        Log.d(localClassName, ReflectionLog.getCallerMethodName())
        val message = getString(R.string.general_loading)
        // Not cancelable, so the driver can't act on the screen again while the disengage request
        // is pending; DismissDialogConsumer is the only place that closes it.
        val progressDialog = ProgressDialog(this, R.style.AppCompatAlertDialogStyle).apply {
            setMessage(message)
            setCancelable(false)
        }
        progressDialog.show()
        // the API client is built once and kept on Reservation
        val apiService = Reservation.reservationApi ?: run {
            // OkHttp runs application interceptors in the order added, so the logging interceptor
            // sees each request before HeaderInterceptor adds to it.
            val okHttpClientBuilder = OkHttpClient.Builder().addInterceptor(HttpLoggingInterceptor())
            val retrofitBuilder = Retrofit.Builder().baseUrl(getString(R.string.api_base_url))
            okHttpClientBuilder.addInterceptor(HeaderInterceptor(this))
            retrofitBuilder.client(okHttpClientBuilder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
            val retrofit = retrofitBuilder.addConverterFactory(GsonConverterFactory.create()).build()
            val service = retrofit.create(Reservation.ReservationApi::class.java)
            Reservation.reservationApi = service
             service
        }

        // doOnEvent runs for both success and error before the subscriber, so the progress dialog
        // is gone before any alert is shown; observeOn keeps the dialog and alerts on the main
        // thread.
        apiService.disengage(reservation.rideId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(IgnoreErrorMapper.INSTANCE)
            .doOnEvent(DismissDialogConsumer(progressDialog))
            .subscribe { result, _ ->
                when {
                    // A null body is reported as a network problem rather than read for a status.
                    result == null -> AlertDialogs.showError(
                        this,
                        "Erreur de connexion",
                        "Veuillez vérifier votre connexion réseau"
                    )
                    // The status is compared as a string; any value other than "404" or "200"
                    // matches no branch, so the dialog closes and the screen stays open with no
                    // message.
                    result.get("status").asString == "404" ->
                        AlertDialogs.showError(
                            this,
                            "Oups...",
                            "Réservation introuvable"
                        )
                    result.get("status").asString == "200" -> {
                        // la course a été annulée
                        if (ReservationManager.isCurrent(reservation)) {
                            ReservationManager.setCurrentReservation(null)
                        }
                        finish()
                    }
                }
            }
    }

    /**
     * Turns any Throwable into a null body so the chain ends with a value instead of an error; the
     * shared INSTANCE holds no state.
     */
    class IgnoreErrorMapper<T, R> : Function<Throwable, JsonObject?> {

        override fun apply(error: Throwable): JsonObject? {
            return null
        }
        companion object {
            val INSTANCE = IgnoreErrorMapper<Throwable, JsonObject>()
        }
    }

    /**
     * Closes the dialog whatever the outcome: doOnEvent passes either a value with a null error or
     * a null value with the error.
     */
    class DismissDialogConsumer(private val dialog: ProgressDialog) : BiConsumer<JsonObject?, Throwable?> {
        @Throws(Exception::class)
        override fun accept(result: JsonObject?, error: Throwable?) {
            dialog.dismiss()
        }

    }

    /**
     * Lets a result through only when its isOK() returns true.
     */
    class ResultOkPredicate<T : Any?> : Predicate<Result> {
        @Throws(Exception::class)
        override fun test(result: Result): Boolean {
           return  result.isOK()
        }

        /**
         * Shared instance used as the filter in the help flow, so only an OK result reaches the
         * confirmation alert.
         */
        companion object {
            val INSTANCE = ResultOkPredicate<Any?>()
        }

    }

    /**
     * Builds one key/value row for the vehicle type and appends it to recap_container_ll; being
     * appended at the end, its place among the rows depends on when onCreate calls it.
     */
    fun addVehicleTypeRow(reservation: Ride, layoutInflater: LayoutInflater) {
        // Inflated with attachToRoot false so the parent supplies layout params only; the row is
        // added explicitly at the end.
        val keyValueView = layoutInflater.inflate(R.layout.reservation_key_value_view, findViewById<LinearLayout>(R.id.recap_container_ll), false)
        val container = keyValueView.findViewById<ConstraintLayout>(R.id.main_cl)
        val keyTv = keyValueView.findViewById<TextView>(R.id.key_tv)
        val valueTv = keyValueView.findViewById<TextView>(R.id.value_tv)
        val topSeparator = keyValueView.findViewById<View>(R.id.separator_top)
        val bottomSeparator = keyValueView.findViewById<View>(R.id.separator_bottom)
        // valeur
        valueTv.setTypeface(valueTv.typeface, Typeface.BOLD)


        val message = getString(R.string.vehicle_type)
        val vehicle = VehicleInfo.vehicleTypeString(this, reservation.vehicleType)


        // The row container is made visible only when both title and value are non-empty;
        // otherwise it keeps the visibility the layout gives it.
        fun setText(messageTitle: String?, messageBody: String?) {
            if (!messageTitle.isNullOrEmpty() && !messageBody.isNullOrEmpty()) {
                container.visibility = View.VISIBLE
                keyTv.text = messageTitle
                valueTv.text = messageBody
            }
        }
        setText(message, vehicle)

        // reset
        valueTv.setTypeface(valueTv.typeface, Typeface.NORMAL)
        // Same dark grey as the ride-number row; the partner row uses a different colour.
        keyValueView.setBackgroundColor(ContextCompat.getColor(this, R.color.gris_fonce))
        valueTv.setTextColor(ContextCompat.getColor(this, R.color.reservation_cell_text_dark))

        findViewById<LinearLayout>(R.id.recap_container_ll).addView(keyValueView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState ?: Bundle())
        Log.d(localClassName, ReflectionLog.getCallerMethodName())
        setContentView(R.layout.activity_recapitulatif)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.title = ""
        // A missing ride closes the screen and returns at once, so no fragment or row is created
        // for it.
        reservation = ReservationManager.findById(intent.extras?.getLong("id")!!) ?: let {
            finish()
            return
        }
        // For HIDE, finish() is called but the rest of onCreate still runs and builds the rows.
        // Each fragment replaces what recap_bottom_container shows, a fragment restored after a
        // rotation included, so only one is ever there.
        when(reservation.displayStatus) {
            Ride.DisplayStatus.ASSIGNABLE -> {
                Log.d(localClassName, ReflectionLog.getCallerMethodName())
                // AssignFragment gets the whole Ride; its result reaches this activity through
                // onAssigned.
                supportFragmentManager.beginTransaction().replace(R.id.recap_bottom_container, AssignFragment.newInstance(reservation), "ASSIGN").commit()
            }
            Ride.DisplayStatus.UPCOMING -> {
                Log.d(localClassName, ReflectionLog.getCallerMethodName())
                // Only the ride id is passed, as a Long under "reservation_id"; this fragment's
                // outcomes arrive through onStarted and onCanceled.
                supportFragmentManager.beginTransaction().replace(R.id.recap_bottom_container, DisengageOrStartFragment().apply {
                    arguments = Bundle().apply {
                        putLong("reservation_id", reservation.rideId)
                    }
                }, "CANCEL_OR_START").commit()
            }
            // No fragment is placed for a ride in progress, so the bottom container shows nothing
            // new.
            Ride.DisplayStatus.IN_PROGRESS -> {
                Log.d(localClassName, ReflectionLog.getCallerMethodName())
            }
            Ride.DisplayStatus.DONE -> finish()
        }

        z.showToast(this, reservation.messageForDriver)
        val layoutInflater = LayoutInflater.from(this)
        // The customer block is added only once the ride is past the assignable stage, so an
        // assignable ride shows no customer details.
        if (reservation.isBeyondAssignable()) {
            val viewHolder = ReservationCustomerHolder(this, layoutInflater, findViewById(R.id.recap_container_ll))
            viewHolder.bind(reservation)
            findViewById<LinearLayout>(R.id.recap_container_ll).addView(viewHolder.contentView)
        }

        // row of reservation number
        run {
            val keyValueView = layoutInflater.inflate(R.layout.reservation_key_value_view, findViewById<LinearLayout>(R.id.recap_container_ll), false)
            val container = keyValueView.findViewById<ConstraintLayout>(R.id.main_cl)
            val keyTv = keyValueView.findViewById<TextView>(R.id.key_tv)
            val valueTv = keyValueView.findViewById<TextView>(R.id.value_tv)
            val topSeparator = keyValueView.findViewById<View>(R.id.separator_top)
            val bottomSeparator = keyValueView.findViewById<View>(R.id.separator_bottom)
            // valeur
            valueTv.setTypeface(valueTv.typeface, Typeface.BOLD)


            val message = getString(R.string.recapitulatif_ride_key)
            val valeur = "#${reservation.rideId}"
            fun setText(messageTitle: String?, messageBody: String?) {
                if (!messageTitle.isNullOrEmpty() && !messageBody.isNullOrEmpty()) {
                    container.visibility = View.VISIBLE
                    keyTv.text = messageTitle
                    valueTv.text = messageBody
                }
            }
            setText(message, valeur)

            // reset
            valueTv.setTypeface(valueTv.typeface, Typeface.NORMAL)
            keyValueView.setBackgroundColor(ContextCompat.getColor(this, R.color.gris_fonce))
            valueTv.setTextColor(ContextCompat.getColor(this, R.color.reservation_cell_text_dark))

            findViewById<LinearLayout>(R.id.recap_container_ll).addView(keyValueView)
        }

        // row of partner
        if (reservation.partnerName.isNotEmpty()) {
            val keyValueView = layoutInflater.inflate(R.layout.reservation_key_value_view, findViewById<LinearLayout>(R.id.recap_container_ll), false)
            val container = keyValueView.findViewById<ConstraintLayout>(R.id.main_cl)
            val keyTv = keyValueView.findViewById<TextView>(R.id.key_tv)
            val valueTv = keyValueView.findViewById<TextView>(R.id.value_tv)
            val topSeparator = keyValueView.findViewById<View>(R.id.separator_top)
            val bottomSeparator = keyValueView.findViewById<View>(R.id.separator_bottom)
            // valeur
            valueTv.setTypeface(valueTv.typeface, Typeface.BOLD)


            val message = getString(R.string.reservation_partner_key)
            val valeur = reservation.partnerName

            fun setText(messageTitle: String?, messageBody: String?) {
                if (!messageTitle.isNullOrEmpty() && !messageBody.isNullOrEmpty()) {
                    container.visibility = View.VISIBLE
                    keyTv.text = messageTitle
                    valueTv.text = messageBody
                }
            }
            setText(message, valeur)

            // reset
            valueTv.setTypeface(valueTv.typeface, Typeface.NORMAL)
            keyValueView.setBackgroundColor(ContextCompat.getColor(this, R.color.fred_color_dark))
            valueTv.setTextColor(ContextCompat.getColor(this, R.color.reservation_cell_text_dark))

            findViewById<LinearLayout>(R.id.recap_container_ll).addView(keyValueView)
        }
        // vehicle type
        addVehicleTypeRow(reservation, layoutInflater)

        // date & hour
        dateHourTripView = ReservationDateHourTripHolder(layoutInflater, findViewById(R.id.recap_container_ll))
        dateHourTripView.bind(reservation)
        findViewById<LinearLayout>(R.id.recap_container_ll).addView(dateHourTripView.contentView)


        // Headline row built from the ride's main text and value: unlike the other rows its value
        // is not reset from bold, it sits on bleu_fonce and both separators are hidden.
        run {
            val keyValueView = layoutInflater.inflate(R.layout.reservation_key_value_view, findViewById<LinearLayout>(R.id.recap_container_ll), false)
            val container = keyValueView.findViewById<ConstraintLayout>(R.id.main_cl)
            val keyTv = keyValueView.findViewById<TextView>(R.id.key_tv)
            val valueTv = keyValueView.findViewById<TextView>(R.id.value_tv)
            val topSeparator = keyValueView.findViewById<View>(R.id.separator_top)
            val bottomSeparator = keyValueView.findViewById<View>(R.id.separator_bottom)
            // valeur
            valueTv.setTypeface(valueTv.typeface, Typeface.BOLD)


            val message = reservation.getMainText()
            val valeur = reservation.getMainValue()

            fun setText(messageTitle: String?, messageBody: String?) {
                if (!messageTitle.isNullOrEmpty() && !messageBody.isNullOrEmpty()) {
                    container.visibility = View.VISIBLE
                    keyTv.text = messageTitle
                    valueTv.text = messageBody
                }
            }
            // Runs whether or not the row below ends up visible, since setText may skip an empty
            // title or value.
            z.showToast(this, "$message $valeur")
            setText(message, valeur)

            keyValueView.setBackgroundColor(ContextCompat.getColor(this, R.color.bleu_fonce))
            topSeparator.setVisibility(View.GONE)
            bottomSeparator.setVisibility(View.GONE)

            findViewById<LinearLayout>(R.id.recap_container_ll).addView(keyValueView)
        }


        // One row per detail item, in list order; an item with an empty text or value keeps its
        // row hidden.
        reservation.details.forEachIndexed { index, item ->
            val keyValueView = layoutInflater.inflate(R.layout.reservation_key_value_view, findViewById<LinearLayout>(R.id.recap_container_ll), false)
            val container = keyValueView.findViewById<ConstraintLayout>(R.id.main_cl)
            val keyTv = keyValueView.findViewById<TextView>(R.id.key_tv)
            val valueTv = keyValueView.findViewById<TextView>(R.id.value_tv)
            val topSeparator = keyValueView.findViewById<View>(R.id.separator_top)
            val bottomSeparator = keyValueView.findViewById<View>(R.id.separator_bottom)
            // valeur
            valueTv.setTypeface(valueTv.typeface, Typeface.BOLD)


            val message = item.text
            val valeur = item.value

            fun setText(messageTitle: String?, messageBody: String?) {
                if (!messageTitle.isNullOrEmpty() && !messageBody.isNullOrEmpty()) {
                    container.visibility = View.VISIBLE
                    keyTv.text = messageTitle
                    valueTv.text = messageBody
                }
            }
            setText(message, valeur)

            // Only the first detail row drops its top separator, e.g. with three items the
            // separator is hidden on index 0 and shown on 1 and 2.
            topSeparator.setVisibility(if(index == 0) View.GONE else View.VISIBLE)

            findViewById<LinearLayout>(R.id.recap_container_ll).addView(keyValueView)
        }
        // Added whenever the message is non-null, so an empty message still adds the block.
        reservation.messageForDriver?.let {
            layoutInflater.inflate(R.layout.reservation_message_view, findViewById<LinearLayout>(R.id.recap_container_ll), false).apply {
                // Inside apply, findViewById resolves against the inflated view, which is why the
                // container below needs this@RecapitulatifActivity to reach the activity's layout.
                val textContainer = findViewById<TextView>(R.id.tv_message)
                setVisibility(View.GONE)
                setVisibility(View.VISIBLE)
                textContainer.text = it
                this@RecapitulatifActivity.findViewById<LinearLayout>(R.id.recap_container_ll).addView(this)
            }
        }
        // Sets the starting keep-screen-on state from the stored user status; onStatusChanged
        // updates it afterwards.
        if(SessionManager.userInfos?.status == SessionManager.UserInfos.UserStatus.FREE) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_recapitulatif, menu)
        // Returning true makes the inflated menu show.
        return true;
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item?.itemId) {
            R.id.action_help -> {
                // The ride id goes to HelpReservationActivity under "id".
                val params = arrayOf<Pair<String, Any?>>("id" to reservation.rideId)
                val activityResult = RxActivityResult.with(this)
                val bundle = Bundle()
                z.putPairs(bundle, params)
                activityResult.putAll(bundle)
                // Results other than OK are dropped by the filter, so the driver sees nothing when
                // leaving help without sending.
                activityResult.startActivityWithResult(Intent(this, HelpReservationActivity::class.java))
                        .filter(ResultOkPredicate.INSTANCE).subscribe { result ->
                        AlertDialogs.showError(this, "Votre message a bien été envoyé", "L'équipe Nova traitera votre demande dans les plus brefs délais.")
                    }
            }
            // The up arrow closes this screen instead of navigating to a parent.
            android.R.id.home -> finish()
        }
        // True is returned for every item, so items not matched above are consumed too.
        return true
    }

    override fun onStart() {
        super.onStart()
        // EventBus throws when the same subscriber registers twice, hence the check; status events
        // are only received between onStart and onStop.
        EventBus.getDefault().takeIf { !it.isRegistered(this) }?.register(this)
    }

    override fun onStop() {
        super.onStop()
        // Unregistering in onStop means a status change while the screen is hidden is missed until
        // the next StatusEvent arrives.
        EventBus.getDefault().takeIf { it.isRegistered(this) }?.unregister(this)
    }

    /**
     * MAIN thread mode is needed because window flags must be changed on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStatusChanged(statusEvent: StatusEvent) {
        if (statusEvent.status == SessionManager.UserInfos.UserStatus.FREE) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(localClassName, ReflectionLog.getCallerMethodName())
        // Only request code 1 is handled: RESULT_OK rebinds the date/trip row from the reservation
        // field, result code 2 closes the screen, and any other code is ignored.
        when (requestCode) {
            1  -> {
                when(resultCode) {
                    Activity.RESULT_OK -> { dateHourTripView.bind(reservation) }
                    2 -> finish()
                    }

            }
        }
    }
}
