/*
 * Reacts to a last-location lookup by sending that position to the reservation API's start call
 * while a non-cancelable progress dialog is shown. The Retrofit service is built on first use and
 * stored on Reservation, so later calls from either location listener reuse it. The request runs
 * on an IO thread and its result comes back on the main thread. StartReservationCallback then
 * dismisses the dialog and reports the server's status through the fragment held here.
 */
package app.ride.payment.dialog

import android.app.ProgressDialog
import android.content.Context
import android.location.Location
import app.net.util.NetworkHelpers
import com.ralnenia.driver.R
import com.ralnenia.driver.apiConnector.Reservation
import com.ralnenia.driver.controller.dashboard.rideStep.onRide.AwaitingPassengerFragment
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class ArrivalLocationListener(val fragment: AwaitingPassengerFragment,
                               private val context: Context) : OnCompleteListener<Location> {

    override fun onComplete(task: Task<Location>) {
        // A failed task or a null location returns silently, so neither the dialog nor the request
        // happens.
        if (!task.isSuccessful) return
        task.result?.let { location ->
            val message = context.getString(R.string.general_loading)
            val dialog = ProgressDialog(context, R.style.AppCompatAlertDialogStyle)
            dialog.setMessage(message)
            dialog.setCancelable(false)
            // Listeners added to a Task without an executor run on the main thread, so the dialog
            // can be shown here; it stays up until StartReservationCallback dismisses it.
            dialog.show()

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

            api.start(location.latitude, location.longitude, false.toString())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorReturn(StartErrorIgnorer)
                        .subscribe(StartReservationCallback(dialog, this))
        }
    }
}
