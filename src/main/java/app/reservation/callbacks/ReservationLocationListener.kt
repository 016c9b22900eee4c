/*
 * Completion listener for a location lookup on the new-reservation screen. When a location is
 * available, it shows a blocking progress dialog and sends the latitude and longitude through the
 * reservation API's accept call, creating and caching that API on first use. With a response, it
 * brings the main page forward if it is not showing, calls stopAlertsFrom and closes the screen.
 * Without a response, it shows a network error and the screen stays open.
 */
package app.reservation.callbacks

import android.app.ProgressDialog
import android.content.Intent
import android.location.Location
import app.network.headers.HeaderInterceptor
import app.ui.dialog.AlertDialogs
import com.google.gson.JsonObject
import com.ralnenia.driver.FredDriver
import com.ralnenia.driver.R
import com.ralnenia.driver.apiConnector.Reservation
import com.ralnenia.driver.controller.MainDriverPageActivity
import com.ralnenia.driver.controller.NewReservationAvailableDialogActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import io.reactivex.functions.BiConsumer
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ReservationLocationListener(private val activity: NewReservationAvailableDialogActivity) : OnCompleteListener<Location> {

    override fun onComplete(it: Task<Location>) {
        // A failed lookup (its result would throw) or a null location skips everything: no dialog
        // and no request.
        if (!it.isSuccessful) return
        // run makes the Location the receiver, so latitude and longitude below are its
        // coordinates.
        it.result?.run {
            val message = activity.getString(R.string.general_loading)
            // The dialog is not cancelable, so the user cannot dismiss it while the request runs;
            // doOnEvent below dismisses it on either success or error.
            val dialog = ProgressDialog(activity, R.style.AppCompatAlertDialogStyle)
            dialog.setMessage(message)
            dialog.setCancelable(false)
            dialog.show()

            // Builds the Retrofit service only when Reservation.reservationApi is null and stores
            // it there, so later lookups reuse one instance.
            Reservation.reservationApi.let {
                if (it == null) {
                    val clientBuilder = OkHttpClient.Builder()
                    clientBuilder.addInterceptor(HttpLoggingInterceptor())
                    val client = Retrofit.Builder()
                            .baseUrl(activity.getString(R.string.api_base_url))
                    // The header interceptor is added before clientBuilder.build() runs in the
                    // next statement, so the built client still includes it.
                    clientBuilder.addInterceptor(HeaderInterceptor(activity))
                    val service = client
                            .client(clientBuilder.build())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                            .addConverterFactory(GsonConverterFactory.create())
                            .build()
                            .create(Reservation.ReservationApi::class.java)
                    Reservation.reservationApi = service
                    service
                } else it
            }.accept(latitude, longitude)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorReturn(ReservationIgnoreErrorFunction)
                    .doOnEvent(ReservationDismissConsumer(dialog))
                    .subscribe(object : BiConsumer<JsonObject?, Throwable?> {
                        // Runs on the main thread after the request went out on the io scheduler,
                        // and after doOnEvent has already dismissed the progress dialog.
                        override fun accept(apiResponse: JsonObject?, throwable: Throwable?) {
                            // A failed request reaches here with a null response, so the activity
                            // is not finished and the user sees a network error.
                            if (apiResponse == null) {
                                AlertDialogs.showError(activity, "Erreur de connexion", "Veuillez vérifier votre connexion réseau")
                            } else {
                                // mainPageVisible is read from the application object; the main
                                // page is started only when it is not showing.
                                if (!(activity.application as FredDriver).mainPageVisible) {
                                    val intent = Intent(activity, MainDriverPageActivity::class.java)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)    // don't reopen if already in history
                                    activity.startActivity(intent)
                                }
                                NewReservationAvailableDialogActivity.stopAlertsFrom(activity)
                                activity.finish()
                            }
                        }
                    })
        }
    }
}
