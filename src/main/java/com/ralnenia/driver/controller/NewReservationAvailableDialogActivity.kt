/*
 * Shows an incoming reservation offer with a countdown, vibration and looping sound, and lets the
 * driver accept or refuse it before a deadline passed in the intent. onCreate works out the
 * seconds left from the "accept_limit" extra, fills the labels from the reservation held by
 * ReservationStore and loads a circle-cropped static map of the departure. onStart then starts the
 * alerts and a one-second timer whose task counts down and closes the screen at zero. Refusal,
 * from either the back button or the refuse button, sends a request through the shared Reservation
 * API and closes the offer on a 200 or 404 status. Accept asks for the last known location and
 * hands it to a ReservationLocationListener.
 */
package com.ralnenia.driver.controller

import android.app.ProgressDialog
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Vibrator
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import app.reservation.callbacks.ReservationLocationListener
import app.ui.dialog.AlertDialogs
import app.network.headers.HeaderInterceptor
import app.api.ReservationManager as ReservationStore
import app.api.StyleUrlBuilder
import com.bumptech.glide.request.RequestOptions
import com.ralnenia.driver.R
import com.ralnenia.driver.apiConnector.Reservation
import com.google.android.gms.location.LocationServices
import com.google.gson.JsonObject
import com.skyfishjy.library.RippleBackground
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class NewReservationAvailableDialogActivity : AppCompatActivity() {

    private var vibrator: Vibrator? = null
    private var mediaPlayer: MediaPlayer? = null
    private var timer: Timer? = null
    private var stopped = false
    /**
     * Seconds left before the offer expires. It is set in onCreate, decremented by the countdown
     * task on the timer thread, and read on the UI thread to draw the label.
     */
    private var remainingSeconds = 0

    private val countdownTask = CountdownTask()

    /**
     * Runs on the Timer's background thread. At zero it stops the alerts, clears the stored
     * reservation and closes the screen. While finishing, or below zero, it does nothing, so ticks
     * that arrive after finish do not repeat this.
     */
    private inner class CountdownTask : TimerTask() {
        override fun run() {
            if (isFinishing || remainingSeconds < 0) return
            if (remainingSeconds == 0) {
                stopAlerts()
                ReservationStore.setCurrentReservation(null)
                finish()
            } else {
                // The decrement happens here, so the next tick's zero check sees it even when the UI
                // thread has not run the label update yet.
                remainingSeconds--
                runOnUiThread(object : Runnable {
                    override fun run() {
                        // With 30 seconds left, the tick decrements to 29 and posts this update.
                        // The label shows whatever remainingSeconds holds when the UI thread runs,
                        // which may already be lower.
                        findViewById<TextView>(R.id.timer).text = remainingSeconds.toString() + ""
                    }
                })
            }
        }
    }

    /**
     * Back does not simply close the screen. It sends the same refusal as the refuse button, and
     * the screen closes only once the server answers 200 or 404.
     */
    override fun onBackPressed() {
        refuseReservation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Replaces a null state bundle with an empty one before passing it to the superclass.
        @Suppress("NAME_SHADOWING") val savedInstanceState = savedInstanceState ?: Bundle()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_reservation_available_dialog)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // accept_limit is read as an absolute time in epoch seconds, and one more second is
        // subtracted. A limit of 1000 with the clock at 970 gives 29. A missing extra defaults to
        // 0, which yields a negative value and closes the screen at once.
        remainingSeconds = intent.getIntExtra("accept_limit", 0) - (Date().time / 1000).toInt() - 1
        if (remainingSeconds == 0 || remainingSeconds < 0) {
            ReservationStore.setCurrentReservation(null)
            finish()
            return
        }

        // Without a current reservation the screen finishes, so the labels, listeners and map are
        // set up only in this branch.
        val reservation = ReservationStore.currentReservation
        if (reservation != null) {
            findViewById<TextView>(R.id.addressDepartureTV).text = reservation.departureAddress
            findViewById<TextView>(R.id.addressArrivalTV).text = reservation.arrivalAddress
            // A null duration or fare estimate is shown as 0 after the localized prefix.
            findViewById<TextView>(R.id.durationEstimationTV).text = getString(R.string.new_reservation_available_duration_before) + " " + (if (reservation.durationEstimate == null) "0" else reservation.durationEstimate)
            findViewById<TextView>(R.id.priceEstimationTV).text = getString(R.string.new_reservation_available_price_before) + " " + (if (reservation.fareEstimate == null) "0" else reservation.fareEstimate)
            // Kind 0 means accept and kind 1 means refuse. ReservationButtonListener dispatches on
            // this number.
            findViewById<AppCompatImageView>(R.id.accept_reservation).setOnClickListener(ReservationButtonListener(0, this))
            findViewById<AppCompatImageView>(R.id.refuse_reservation).setOnClickListener(ReservationButtonListener(1, this))
            findViewById<RippleBackground>(R.id.map_container).startRippleAnimation()

            val baseUrl = "https://maps.googleapis.com/maps/api/staticmap"
            val uriBuilder = Uri.parse(baseUrl).buildUpon()

            if (uriBuilder != null) {
                uriBuilder.appendQueryParameter("autoscale", 1.toString())
                uriBuilder.appendQueryParameter("visual_refresh", true.toString())
                uriBuilder.appendQueryParameter("size", "600x600")
                // The marker carries the departure address as plain text, read again from the
                // store.
                uriBuilder.appendQueryParameter("markers", "color:0x122637|" + ReservationStore.currentReservation?.departureAddress)
                uriBuilder.appendQueryParameter("key", getString(R.string.google_api_key))

                val styleQueryBuilder = StyleUrlBuilder(resources.openRawResource(R.raw.map_style))
                // The style query built from the raw map_style resource is concatenated onto the
                // finished URL string rather than added through the builder.
                val mapStyleUrl = uriBuilder.toString()
                val styleQuery = styleQueryBuilder.buildStyleQuery()

                val imageRequest = i.z.z.imageRequestManager(this).asBitmap()
                imageRequest.load(mapStyleUrl + styleQuery)
                // The logo is shown while loading, on a load error, and when the model is null.
                imageRequest.apply(RequestOptions.circleCropTransform())
                    .placeholder(R.drawable.ic_logo)
                    .error(R.drawable.ic_logo)
                    .fallback(R.drawable.ic_logo)
                    .into(findViewById<ImageView>(R.id.map))
            }

            ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION")
        } else {
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        // Alerts stopped by onStop may be stopped again once they restart here.
        stopped = false
        // Each alert is created only when its field is null. A restart after onStop, which nulls
        // them, builds fresh ones, while repeated onStart calls without a stop do not stack them.
        if (vibrator == null) {
            vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
            // Wait 0 ms, vibrate 100, pause 50, vibrate 100, pause 1000. Repeat index 0 loops the
            // whole pattern until it is cancelled.
            val pattern = longArrayOf(0, 100, 50, 100, 1000)
            vibrator?.vibrate(pattern, 0)
        }
        if (timer == null) {
            timer = Timer()
            // The first tick runs immediately, then every 1000 ms. Because onCreate does not run
            // again after a stop, a restart resumes counting from the current remainingSeconds.
            timer?.schedule(CountdownTask(), 0, 1000)
        }
        if (mediaPlayer == null) {
            try {
                // Looping alert sound bundled as an app resource
                val player = MediaPlayer()
                player.setDataSource(this, Uri.parse("android.resource://" + packageName + "/2131755013"))
                player.setAudioStreamType(AudioManager.STREAM_MUSIC)
                // prepare is synchronous. An IOException from setDataSource or prepare leaves
                // mediaPlayer null, so the next onStart tries again.
                player.prepare()
                player.isLooping = true
                player.start()
                mediaPlayer = player
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }

    override fun onStop() {
        super.onStop()
        // Leaving the foreground silences the offer and pauses the countdown, so time spent
        // stopped is not deducted from remainingSeconds.
        stopAlerts()
    }

    private fun refuseReservation(){
        // The dialog cannot be cancelled, so the user waits for the request to complete.
        // ProgressDismissConsumer hides it on either outcome.
        val progressDialog = ProgressDialog(this, R.style.AppCompatAlertDialogStyle)
        progressDialog.setMessage(getString(R.string.general_loading)) // Setting Message
        progressDialog.setCancelable(false) // Progress Dialog Message Set Cancelable False
        // Display Progress Dialog
        if (!isFinishing) {
            progressDialog.show()
        }

        // The Retrofit API is built on first use and then cached in Reservation.reservationApi for
        // later calls.
        var reservationApi = Reservation.reservationApi
        if (reservationApi == null) {
            val clientBuilder = OkHttpClient.Builder().addInterceptor(HttpLoggingInterceptor())
            val retrofitBuilder = Retrofit.Builder().baseUrl(getString(R.string.api_base_url))
            clientBuilder.addInterceptor(HeaderInterceptor(this))
            reservationApi = retrofitBuilder.client(clientBuilder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Reservation.ReservationApi::class.java)
            Reservation.reservationApi = reservationApi
        }
        // doOnEvent is placed before subscribe, so the progress dialog is dismissed before the
        // callback below runs.
        reservationApi.refuse().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorReturn(ErrorSuppressFunction.instance)
                .doOnEvent(ProgressDismissConsumer<JsonObject?, Throwable?>(progressDialog)).subscribe(object :
            BiConsumer<JsonObject?, Throwable?> {
            override fun accept(result: JsonObject?, throwable: Throwable?) {
                if(isFinishing){
                    return
                }
                // A null result shows a connection alert and keeps the offer open with its alerts
                // still running.
                if (result == null) {
                    AlertDialogs.showError(this@NewReservationAvailableDialogActivity, "Alerte", "Veuillez v\u00e9rifier votre connexion r\u00e9seau")
                } else {
                    // Statuses 404 and 200 both close the offer in the same way. Any other status
                    // shows an error and leaves the offer open.
                    if (result.get("status").asString == "404") {
                        stopAlerts()
                        ReservationStore.setCurrentReservation(null)
                        this@NewReservationAvailableDialogActivity.finish()
                    } else if (result.get("status").asString == "200") {
                        stopAlerts()
                        ReservationStore.setCurrentReservation(null)
                        this@NewReservationAvailableDialogActivity.finish()
                    } else {
                        AlertDialogs.showError(this@NewReservationAvailableDialogActivity, "Alerte", "Veuillez v\u00e9rifier votre connexion internet")
                    }
                }
            }
        })
    }

    private fun stopAlerts() {
        // The stopped flag lets this run at most once per start of the activity. The countdown, onStop
        // and the refusal path may all call it.
        if (stopped) return
        stopped = true
        timer?.cancel()
        // Each alert field is nulled after release so that onStart sees null and creates new ones.
        timer = null
        vibrator?.cancel()
        vibrator = null
        mediaPlayer?.stop()
        mediaPlayer?.release()
        mediaPlayer = null
    }

    companion object {

        /**
         * Lets the accept callback stop the vibration, timer and sound of this offer.
         */
        fun stopAlertsFrom(activity: NewReservationAvailableDialogActivity) {
            activity.stopAlerts()
        }

        /**
         * Used by ReservationButtonListener for the refuse button.
         */
        private fun refuseReservationFrom(activity: NewReservationAvailableDialogActivity) {
            activity.refuseReservation()
        }

        private fun fetchLastLocation(activity: NewReservationAvailableDialogActivity) {
            // The last location is requested only when fine location is granted. Otherwise takeIf
            // yields null, and pressing accept does nothing.
            LocationServices.getFusedLocationProviderClient(activity).takeIf {
                ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
            }?.lastLocation?.addOnCompleteListener(ReservationLocationListener(activity))
        }
    }

    /**
     * Ignores both values and dismisses on success or error. The isShowing check covers a dialog
     * that was never shown because the activity was already finishing.
     */
    private class ProgressDismissConsumer<T1, T2> internal constructor(private val progressDialog: ProgressDialog) :
        BiConsumer<T1, T2> {

        override fun accept(t1: T1, t2: T2) {
            if (progressDialog.isShowing) {
                progressDialog.dismiss()
            }
        }
    }
    /**
     * activity is held as Any and cast to the activity type on each click. Any kind other than 0
     * or 1 throws.
     */
    private class ReservationButtonListener(private var kind: Int, private var activity: Any) :
        View.OnClickListener {

        override fun onClick(v: View?) {
            // 0: accept button, 1: refuse button
            when (kind) {
                0 -> {
                    fetchLastLocation(activity as NewReservationAvailableDialogActivity)
                }
                1 -> {
                    refuseReservationFrom(
                        activity as NewReservationAvailableDialogActivity
                    )
                }
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * Maps any error to a null result.
     */
    private class ErrorSuppressFunction<T, R> : Function<T, R?> {
         override fun apply(throwable: T & Any): R? {
            return null
        }

        companion object {

            /**
             * A single shared instance, typed for the refusal stream's JsonObject result.
             */
            internal val instance = ErrorSuppressFunction<Throwable, JsonObject>()
        }
    }
}
