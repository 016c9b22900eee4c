/*
 * Shows the recap screen for one ride and drives the driver's actions on it: assign, disengage,
 * start and dispatch. onCreate looks up the Ride by the "id" extra in ReservationManager, picks a
 * bottom fragment from the ride's display status, then appends rows to recap_container_ll in a
 * fixed order. The fragments call back through the listener methods. Confirming opens a dialog
 * that leads to assignReservation's POST, canceling runs onCanceled's disengage call through a
 * cached Retrofit service, and dispatching opens DispatchToDriverActivity under request code 4.
 * The keep-screen-on flag follows the user's status at creation and through StatusEvents received
 * between onStart and onStop.
 */
package com.ralnenia.driver.controller.reservations.recapitulatif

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

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import app.api.APIManager
import app.api.AssignErrorHandler
import app.api.ReflectionLog
import app.api.ReservationManager
import app.api.ReservationReleaser
import app.events.StatusEvent
import app.message.entity.Ride
import app.message.entity.SessionManager
import app.net.request.HttpClient
import app.network.headers.HeaderInterceptor
import app.reservation.view.ReservationCustomerHolder
import app.reservation.view.ReservationDateHourTripHolder
import app.reservation.view.ReservationKeyValueHolder
import app.reservations.recapitulatif.AssignFragment
import app.reservations.recapitulatif.CancelReservationDialogHandler
import app.reservations.recapitulatif.CheckReservationAction
import app.reservations.recapitulatif.RecapitulatifErrorHandler
import app.ui.dialog.AlertDialogs

import com.ralnenia.driver.R
import com.ralnenia.driver.apiConnector.Reservation
import com.ralnenia.driver.controller.BaseActivityForAlerts
import com.ralnenia.driver.controller.HelpReservationActivity

import com.google.gson.JsonObject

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

/**
 * Acts as the listener for both bottom fragments, so the fragments report clicks and completed
 * actions here rather than handling navigation themselves.
 */
class RecapitulatifActivity : BaseActivityForAlerts(),
        DisengageOrStartFragment.OnDisengageListener, AssignFragment.OnAssignedListener, DisengageOrStartFragment.OnStartedListener {

    /**
     * Set in onCreate only when ReservationManager finds the ride; every other method reads it and
     * relies on that lookup having succeeded.
     */
    lateinit var reservation: Ride
    /**
     * Built in onCreate and rebound in onActivityResult when request code 1 returns RESULT_OK.
     */
    lateinit var dateHourTripView: ReservationDateHourTripHolder
    /**
     * Non-null only when the ride was assignable now at creation, so the rebind after a dispatch
     * is skipped for other rides.
     */
    private var detailsView: ReservationKeyValueHolder? = null


    /**
     * The progress dialog is non-cancelable and is handed to CheckReservationAction; a failed
     * request dismisses it before its error shows.
     */
    private fun assignReservation(activity: RecapitulatifActivity) {
        Log.d(activity.localClassName, ReflectionLog.getCallerMethodName())

        val msgLoading = activity.getString(R.string.general_loading)
        val progressDialog = ProgressDialog(activity, R.style.AppCompatAlertDialogStyle)
        progressDialog.setMessage(msgLoading)
        progressDialog.setCancelable(false)
        progressDialog.show()

        val successAction = CheckReservationAction(activity, progressDialog)
        val errorHandler = RecapitulatifErrorHandler(activity)

        // The same id goes to the releaser and into the POST body as a decimal string, e.g. rideId
        // 1234 becomes reservation_id "1234".
        val reservationID = reservation.rideId
        val successListener = ReservationReleaser(reservationID, successAction)
        val assignErrorHandler = AssignErrorHandler({ error -> progressDialog.dismiss(); errorHandler(error) }, activity)
        val paramsMap = hashMapOf<String, String>()
        paramsMap["reservation_id"] = reservationID.toString()

        // Success goes to ReservationReleaser with the check action; failure goes to
        // AssignErrorHandler, whose lambda dismisses the dialog before delegating to
        // RecapitulatifErrorHandler.
        APIManager.sendRequest(activity, HttpClient.HttpMethod.POST, "https://mobilo.example/reservation/api/assign",
                params = paramsMap, onSuccess = successListener, onError = assignErrorHandler)
    }

    /**
     * Takes the activity as a parameter so the companion wrapper can forward to it; the dialog
     * cannot be dismissed by tapping outside, and its only button runs
     * CancelReservationDialogHandler.
     */
    fun showAssignConfirmed(activity: RecapitulatifActivity) {
        Log.d(activity.localClassName, ReflectionLog.getCallerMethodName())
        AlertDialogs.showDialog(activity,
                activity.getString(R.string.reservation_assign_confirmed_title),
                activity.getString(R.string.reservation_assign_confirmed_message),
                cancelable = false,
                positiveText = activity.getString(R.string.general_ok),
                positiveCompletion = CancelReservationDialogHandler(activity))
    }

    /**
     * Reports RESULT_OK to whoever started this screen and closes it once the fragment reports the
     * ride as started.
     */
    override fun onStarted() {
        Log.d(localClassName, ReflectionLog.getCallerMethodName())
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onDispatchClicked() {
        Log.d(localClassName, ReflectionLog.getCallerMethodName())
        val id = reservation.rideId

        // Request code 4 is the value onActivityResult checks to handle the dispatch result; the
        // id travels under "reservationIDKey".
        val intent = Intent(this, DispatchToDriverActivity::class.java)
        intent.putExtra("reservationIDKey", id)
        startActivityForResult(intent, 4)
    }

    override fun onConfirmClicked() {
        Log.d(localClassName, ReflectionLog.getCallerMethodName())
        // Only the positive button sends the assign request; the negative button has no
        // completion, so canceling leaves the ride untouched.
        AlertDialogs.showDialog(this,
                "Prise en charge de la course",
                "Confirmez-vous la prise en charge de cette course ?",
                positiveText = getString(R.string.general_confirm),
                positiveCompletion = { _, _ ->
                    assignReservation(this)
                },
                negativeText = getString(R.string.general_cancel))

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(localClassName, ReflectionLog.getCallerMethodName())
        // For request code 1, RESULT_OK rebinds the date/hour/trip holder to the same reservation
        // object, result code 2 closes this screen, and any other result is ignored.
        if (requestCode == 1) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    dateHourTripView.bind(reservation)
                }
                2    -> {
                    finish()
                }
            }
        }
        if (requestCode == 4) {
            when (resultCode) {
                // After a successful dispatch the details rows are refreshed and the bottom area
                // is switched back to the assign fragment.
                Activity.RESULT_OK -> {
                    detailsView?.bind(this, reservation)
                    showAssignFragment()

                    // Returns only when no data came back; a missing extra gives -1, which matches
                    // no user whose id is not -1.
                    val driverID: Int = data?.getIntExtra("driverIDIntentExtra", -1) ?: return
                    val userInfos = SessionManager.userInfos
                    // When the ride was dispatched to the logged-in driver, the normal confirm
                    // dialog is shown so that driver can take it at once.
                    if (userInfos != null && userInfos.id == driverID) {
                        // Confirm course
                        onConfirmClicked()
                    }
                }
            }
        }
    }

    override fun onCanceled() {
        Log.d(localClassName, ReflectionLog.getCallerMethodName())

        val msgText = getString(R.string.general_loading)
        val progressDialog = ProgressDialog(this, R.style.AppCompatAlertDialogStyle)
        progressDialog.setMessage(msgText)
        progressDialog.setCancelable(false)
        progressDialog.show()

        // Builds the reservation API service once and caches it
        var service = Reservation.reservationApi
        // Only the first call builds the service; later calls reuse the one stored in
        // Reservation.reservationApi.
        if (service == null) {
            val logging = HttpLoggingInterceptor()
            // The logging and header interceptors are added before build(); this client is reused
            // through the cached Reservation.reservationApi.
            val httpClient = OkHttpClient.Builder()
            httpClient.addInterceptor(logging)
            // The base URL comes from a string resource, and the service path is defined by
            // Reservation.ReservationApi.
            val builder = Retrofit.Builder().baseUrl(getString(R.string.api_base_url))
            httpClient.addInterceptor(HeaderInterceptor(this))
            service = builder.client(httpClient.build())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(Reservation.ReservationApi::class.java)
            Reservation.reservationApi = service
        }

        // doOnEvent dismisses the loading dialog on both success and error, before the subscriber
        // looks at the result.
        service!!.disengage(reservation.rideId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(ErrorToNullFunction)
                .doOnEvent(DismissDialogConsumer(progressDialog))
                .subscribe( { result, err ->
                    when {
                        result == null -> {
                            AlertDialogs.showError(this, "Erreur de connexion", "Veuillez vérifier votre connexion réseau")
                        }
                        result.get("status").asString == "404" -> {
                            AlertDialogs.showError(this, "Oups...", "Réservation introuvable")
                        }
                        result.get("status").asString == "200"  -> {
                            // The current reservation is cleared only when it is this ride, so a
                            // different ride in progress stays current.
                            if (ReservationManager.isCurrent(reservation)) {
                                ReservationManager.setCurrentReservation(null)
                            }
                            finish()
                        }
                    }
                })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // An empty Bundle replaces a null state before it reaches the superclass.
        super.onCreate(savedInstanceState ?: Bundle())
        Log.d(localClassName, ReflectionLog.getCallerMethodName())
        setContentView(R.layout.activity_recapitulatif)

        // Toolbar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.title = ""

        // The extras must be present; a missing "id" reads as 0 and goes to the lookup as such.
        val extras = intent.extras!!
        val courseID = extras.getLong("id")
        val res: Ride? = ReservationManager.findById(courseID)
        // An unknown id closes the screen before any view is built, leaving reservation
        // uninitialized.
        if (res == null) {
            finish()
            return
        }
        reservation = res

        // Each of the two fragment branches puts its fragment into recap_bottom_container in place
        // of what it shows (the fragment restored after a rotation included), under the tag
        // "ASSIGN" or "CANCEL_OR_START", and passes the ride id as "reservation_id".
        when(reservation.displayStatus) {
            Ride.DisplayStatus.ASSIGNABLE -> {
                showAssignFragment()
            }
            Ride.DisplayStatus.UPCOMING -> {
                Log.d(localClassName, ReflectionLog.getCallerMethodName())
                val transaction = supportFragmentManager.beginTransaction()
                val fragment = DisengageOrStartFragment()
                val bundle = Bundle()
                bundle.putLong("reservation_id", reservation.rideId)
                fragment.arguments = bundle
                transaction.replace(R.id.recap_bottom_container, fragment, "CANCEL_OR_START")
                transaction.commit()
            }
            // finish() does not stop this method, so the rows below are still built for a done
            // ride.
            Ride.DisplayStatus.DONE -> {
                finish()
            }
            // An in-progress ride gets no bottom fragment, and the container keeps its layout
            // content.
            Ride.DisplayStatus.IN_PROGRESS -> {
                Log.d(localClassName, ReflectionLog.getCallerMethodName())
            }
        }

        val inflater = LayoutInflater.from(this)    // layout inflater shortcut
        // The details holder is kept in detailsView so that a dispatch result can rebind it later.
        if (reservation.isAssignableNow()) {
            detailsView = ReservationKeyValueHolder(inflater, findViewById<LinearLayout>(R.id.recap_container_ll))
            detailsView!!.bind(this, reservation)
            findViewById<LinearLayout>(R.id.recap_container_ll).addView(detailsView!!.contentView)
        }
        // This check is independent of the one above, so the screen can show the details holder,
        // the customer holder, both, or neither.
        if (reservation.isBeyondAssignable()) {
            val customerHolder = ReservationCustomerHolder(this, inflater, findViewById<LinearLayout>(R.id.recap_container_ll))
            customerHolder.bind(reservation)
            findViewById<LinearLayout>(R.id.recap_container_ll).addView(customerHolder.contentView)
        }

        run {
            val holder = inflater.inflate(R.layout.reservation_key_value_view,
                    findViewById<LinearLayout>(R.id.recap_container_ll),
                    false)
            val mainConstraintLayout: ConstraintLayout = holder.findViewById(R.id.main_cl)
            val titleTextView: TextView = holder.findViewById(R.id.key_tv)
            val valueTextView: TextView = holder.findViewById(R.id.value_tv)
            val separatorTop: View = holder.findViewById(R.id.separator_top)
            val separatorBottom: View = holder.findViewById(R.id.separator_bottom)

            valueTextView.setTypeface(valueTextView.typeface, Typeface.BOLD)

            val key = getString(R.string.recapitulatif_ride_key)
            // The ride number row shows the id with a hash prefix, e.g. 42 gives "#42".
            val value = "#"+reservation.rideId

            // Each key/value row is filled only when both texts are non-empty; otherwise main_cl
            // keeps the visibility set in the layout.
            if (key != null && value != null && key.isNotEmpty() && value.isNotEmpty() ) {
                mainConstraintLayout.visibility = View.VISIBLE
                titleTextView.text = key
                valueTextView.text = value
            }

            valueTextView.setTypeface(valueTextView.typeface, Typeface.NORMAL)
            holder.setBackgroundColor(ContextCompat.getColor(this, R.color.gris_recap))
            valueTextView.setTextColor(ContextCompat.getColor(this, R.color.reservation_cell_text_light))
            findViewById<LinearLayout>(R.id.recap_container_ll).addView(holder)
        }



        // The partner row is added only when the ride has a partner name.
        if(reservation.partnerName.isNotEmpty()) {
            val holder = inflater.inflate(R.layout.reservation_key_value_view,
                    findViewById<LinearLayout>(R.id.recap_container_ll),
                    false)
            val mainConstraintLayout: ConstraintLayout = holder.findViewById(R.id.main_cl)
            val titleTextView: TextView = holder.findViewById(R.id.key_tv)
            val valueTextView: TextView = holder.findViewById(R.id.value_tv)
            val separatorTop: View = holder.findViewById(R.id.separator_top)
            val separatorBottom: View = holder.findViewById(R.id.separator_bottom)

            valueTextView.setTypeface(valueTextView.typeface, Typeface.BOLD)

            val key = getString(R.string.reservation_partner_key)
            val value = reservation.partnerName

            if (key != null && value != null && key.isNotEmpty() && value.isNotEmpty() ) {
                mainConstraintLayout.visibility = View.VISIBLE
                titleTextView.text = key
                valueTextView.text = value
            }

            valueTextView.setTypeface(valueTextView.typeface, Typeface.NORMAL)
            holder.setBackgroundColor(ContextCompat.getColor(this, R.color.fred_color_light))
            valueTextView.setTextColor(ContextCompat.getColor(this, R.color.reservation_cell_text_light))
            findViewById<LinearLayout>(R.id.recap_container_ll).addView(holder)
        }

        run {
            val holder = inflater.inflate(R.layout.reservation_key_value_view,
                    findViewById<LinearLayout>(R.id.recap_container_ll),
                    false)
            val mainConstraintLayout: ConstraintLayout = holder.findViewById(R.id.main_cl)
            val titleTextView: TextView = holder.findViewById(R.id.key_tv)
            val valueTextView: TextView = holder.findViewById(R.id.value_tv)
            val separatorTop: View = holder.findViewById(R.id.separator_top)
            val separatorBottom: View = holder.findViewById(R.id.separator_bottom)


            valueTextView.setTypeface(valueTextView.typeface, Typeface.BOLD)


            val key = getString(R.string.vehicle_type)
            // Vehicle codes 0 to 3 map to their own strings, and any other code, e.g. 5, shows the
            // unknown label.
            val value = getString(when(reservation.vehicleType) {
                                0 -> R.string.vehicle_type_0
                                1 -> R.string.vehicle_type_1
                                2 -> R.string.vehicle_type_2
                                3 -> R.string.vehicle_type_3
                                else -> R.string.vehicle_type_unknown
                            })

            if (key != null && value != null && key.isNotEmpty() && value.isNotEmpty() ) {
                mainConstraintLayout.visibility = View.VISIBLE
                titleTextView.text = key
                valueTextView.text = value
            }

            valueTextView.setTypeface(valueTextView.typeface, Typeface.NORMAL)
            holder.setBackgroundColor(ContextCompat.getColor(this, R.color.gris_recap))
            valueTextView.setTextColor(ContextCompat.getColor(this, R.color.reservation_cell_text_light))
            findViewById<LinearLayout>(R.id.recap_container_ll).addView(holder)
        }

        // Inside run the LinearLayout is the receiver, so addView appends to recap_container_ll.
        findViewById<LinearLayout>(R.id.recap_container_ll).run {
            dateHourTripView = ReservationDateHourTripHolder(inflater, findViewById<LinearLayout>(R.id.recap_container_ll))
            dateHourTripView.bind(reservation)
            addView(dateHourTripView.contentView)
        }

        run {
            val holder = inflater.inflate(R.layout.reservation_key_value_view,
                    findViewById<LinearLayout>(R.id.recap_container_ll),
                    false)
            val mainConstraintLayout: ConstraintLayout = holder.findViewById(R.id.main_cl)
            val titleTextView: TextView = holder.findViewById(R.id.key_tv)
            val valueTextView: TextView = holder.findViewById(R.id.value_tv)
            val separatorTop: View = holder.findViewById(R.id.separator_top)
            val separatorBottom: View = holder.findViewById(R.id.separator_bottom)

            valueTextView.setTypeface(valueTextView.typeface, Typeface.BOLD)


            val key = reservation.getMainText()
            val value =  reservation.getMainValue()

            if (key != null && value != null && key.isNotEmpty() && value.isNotEmpty() ) {
                mainConstraintLayout.visibility = View.VISIBLE
                titleTextView.text = key
                valueTextView.text = value
            }

            // The main row uses a lighter blue background and hides both separators so it stands
            // apart from the detail rows.
            holder.setBackgroundColor(ContextCompat.getColor(this, R.color.bleu_plus_clair))
            separatorTop.visibility = View.GONE
            separatorBottom.visibility = View.GONE
            findViewById<LinearLayout>(R.id.recap_container_ll).addView(holder)
        }

        // Detail rows keep the order of reservation.details and are appended after the main row.
        for ((index, textValue) in reservation.details.withIndex()) {
            val holder = inflater.inflate(R.layout.reservation_key_value_view,
                    findViewById<LinearLayout>(R.id.recap_container_ll),
                    false)
            val mainConstraintLayout: ConstraintLayout = holder.findViewById(R.id.main_cl)
            val titleTextView: TextView = holder.findViewById(R.id.key_tv)
            val valueTextView: TextView = holder.findViewById(R.id.value_tv)
            val separatorTop: View = holder.findViewById(R.id.separator_top)
            val separatorBottom: View = holder.findViewById(R.id.separator_bottom)


            valueTextView.setTypeface(valueTextView.typeface, Typeface.BOLD)


            val key = textValue.text
            val value = textValue.value

            if (key != null && value != null && key.isNotEmpty() && value.isNotEmpty() ) {
                mainConstraintLayout.visibility = View.VISIBLE
                titleTextView.text = key
                valueTextView.text = value
            }

            // Only the first detail row hides its top separator, so index 0 has no line while
            // index 1 and later rows do.
            separatorTop.visibility = if(index == 0) View.GONE else View.VISIBLE
            findViewById<LinearLayout>(R.id.recap_container_ll).addView(holder)
        }

        run {
            val msg: String? = reservation.messageForDriver
            // A null message adds no row, but an empty string still adds an empty message row.
            if ( msg != null ) {
                val holder: View = inflater.inflate(R.layout.reservation_message_view,
                        findViewById<LinearLayout>(R.id.recap_container_ll),
                        false)
                val newMessageTv: TextView = holder.findViewById(R.id.tv_message)
                holder.visibility = View.GONE

                holder.visibility = View.VISIBLE
                newMessageTv.text = msg
                findViewById<LinearLayout>(R.id.recap_container_ll).addView(holder)
            }
        }

        // Gestion continue de l'écran allumé.
        val userInfos = SessionManager.userInfos
        // At creation the flag is only ever added; a later StatusEvent is what clears it.
        if (userInfos?.status == SessionManager.UserInfos.UserStatus.FREE) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_recapitulatif, menu)
        // Returning true makes the inflated menu, including the help action, visible.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            android.R.id.home -> {
                finish()    // handle back button.
            }
            R.id.action_help -> {

                // The ride id goes to the help screen under "id", and the confirmation alert shows
                // only when that screen returns an OK result.
                val params = arrayOf<Pair<String, Any?>>("id" to reservation.rideId)
                val builder = com.gengqiquan.result.RxActivityResult.with(this)
                val bundle = Bundle()
                i.z.z.putPairs(bundle, params)
                builder.putAll(bundle)
                builder.startActivityWithResult(Intent(this, HelpReservationActivity::class.java))
                        .filter(SuccessResultFilter)
                        .subscribe {
                            AlertDialogs.showError(this,
                                    "Votre message a bien été envoyé",
                                    "L'équipe Mobilo traitera " + "votre demande dans les plus brefs délais.")
                        }

            }
        }
        // Every item, handled or not, is reported as consumed.
        return true
    }


    override fun onStart() {
        super.onStart()
        // Registration is skipped when already registered, because EventBus rejects registering
        // the same subscriber twice.
        EventBus.getDefault()
                .takeUnless { it.isRegistered(this) }
                ?.register(this)
    }

    /**
     * Delivered on the main thread, so the window flags can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStatusChanged(event: StatusEvent) {
        if (event.status == SessionManager.UserInfos.UserStatus.FREE) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }



    override fun onStop() {
        super.onStop()
        // After onStop no StatusEvents arrive, so the screen-on flag keeps its last state until
        // the screen is started again.
        EventBus.getDefault()
                .takeIf { it.isRegistered(this) }
                ?.unregister(this)
    }

    /**
     * Replaces what the container shows, so a new call leaves a single AssignFragment.
     */
    fun showAssignFragment() {
        Log.d(localClassName, ReflectionLog.getCallerMethodName())
        val transaction = supportFragmentManager.beginTransaction()

        val fragment = AssignFragment()
        val bundle = Bundle()
        // The fragment reads the ride from its arguments under "reservation_id", the same key the
        // UPCOMING branch uses.
        bundle.putLong("reservation_id", reservation.rideId)

        fragment.arguments = bundle

        transaction.replace(R.id.recap_bottom_container, fragment, "ASSIGN")
        transaction.commit()
    }

    /**
     * Maps every error to a null result, whatever the throwable is.
     */
    private object ErrorToNullFunction : Function<Throwable, JsonObject?> {

        override fun apply(t: Throwable): JsonObject? {
            return null
        }
    }

    /**
     * Ignores both the value and the error and dismisses the dialog for either outcome.
     */
    private class DismissDialogConsumer(private val dialog: ProgressDialog) : BiConsumer<JsonObject?, Throwable?> {

        override fun accept(t1: JsonObject?, t2: Throwable?) {
            dialog.dismiss()
        }
    }


    /**
     * Passes on only results whose isOK() is true, so canceled or failed help screens show no
     * alert.
     */
    private object SuccessResultFilter : Predicate<com.gengqiquan.result.Result> {

        override fun test(result: com.gengqiquan.result.Result): Boolean {
            return result.isOK()
        }
    }

    companion object {
        /**
         * Static form of showAssignConfirmed, for callers that only hold the activity.
         */
        fun showAssignConfirmed(activity: RecapitulatifActivity) = activity.showAssignConfirmed(activity)
    }

}
