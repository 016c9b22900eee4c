/*
 * Sends the driver's last known position to the reservation API's arrived call for the given
 * reservation id while a non-cancelable progress dialog is shown. It shares the Retrofit service
 * cached on Reservation with the start flow and builds it only when absent. The current
 * reservation is captured before the request and handed to ArrivedResponseHandler. That handler
 * dismisses the dialog, reports the status and clears that ride.
 */
package app.ride.payment.dialog

import android.app.ProgressDialog
import android.content.Context
import android.location.Location
import app.api.ReservationManager
import app.net.util.NetworkHelpers
import com.ralnenia.driver.R
import com.ralnenia.driver.apiConnector.Reservation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class ArrivedLocationListener(val fragment: RidingFragment,
                              private val context: Context,
                              private val reservationId: String?) : OnCompleteListener<Location> {

    override fun onComplete(task: Task<Location>) {
        // Without a successful task and a non-null location nothing is sent and no dialog appears.
        if (!task.isSuccessful) return
        task.result?.let { location ->
            val message = context.getString(R.string.general_loading)
            val dialog = ProgressDialog(context, R.style.AppCompatAlertDialogStyle)
            dialog.setMessage(message)
            dialog.setCancelable(false)
            dialog.show()

            // Throws if no reservation is current; RidingFragment.requestLocation checks this
            // before it asks for the location.
            val ride = ReservationManager.currentReservation!!

            // The reservation API is built once and cached on Reservation
            var api = Reservation.reservationApi
            if (api == null) {
                val clientBuilder: OkHttpClient.Builder = NetworkHelpers.newClientBuilder(HttpLoggingInterceptor())
                api = NetworkHelpers.createService(NetworkHelpers.configureRetrofit(context, clientBuilder, clientBuilder,
                        Retrofit.Builder().baseUrl(context.getString(R.string.api_base_url)))
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync()),
                        Reservation.ReservationApi::class.java) as Reservation.ReservationApi
                Reservation.reservationApi = api
            }

            // reservationId may be null, because the price-dialog path calls requestLocation with
            // null.
            api.arrived(reservationId, location.latitude, location.longitude, false.toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorReturn(ArrivedErrorIgnorer)
                    .subscribe(ArrivedResponseHandler(dialog, ride, this))
        }
    }
}
