/*
 * Handles the reply to a departure-time change. It reports a null reply or a non-200 status as an
 * alert; otherwise it stores the new departure locally. If the switch is checked, it then
 * disengages the reservation, and DisengageResultConsumer handles that reply. Otherwise the
 * activity finishes with RESULT_OK.
 */
package app.reservation.departure

import android.app.Activity
import app.api.ReservationManager
import app.message.entity.Ride
import app.network.headers.HeaderInterceptor
import app.ui.dialog.AlertDialogs
import com.ralnenia.driver.R
import com.ralnenia.driver.apiConnector.Reservation
import com.ralnenia.driver.controller.recapitulatif.ChangeHourActivity
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiConsumer
import io.reactivex.schedulers.Schedulers
import java.util.Date
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class DepartureUpdateConsumer(
        private val newDeparture: Date,
        private val reservation: Ride,
        private val activity: ChangeHourActivity
) : BiConsumer<JsonObject?, Throwable?> {

    fun handleResponse(result: JsonObject?) {
        activity.hideLoading()

        // A finishing activity gets no alert and no follow-up request.
        if (activity.isFinishing) {
            return
        }

        // Null comes from ModifyErrorFunction mapping any request failure, so it is reported as a
        // network problem.
        if (result == null) {
            AlertDialogs.showError(activity, "Alerte", "Veuillez vérifier votre connexion réseau")
            return
        }

        // The status is compared as a string. For anything other than "200", the "datas" field is
        // read as the error message.
        if (result.get("status").asString != "200") {
            val error = result.get("datas").asString
            AlertDialogs.showError(activity, "Alerte", error)
            return
        }

        // The local state is updated only after the server has accepted the change.
        ReservationManager.updateByApiId(reservation.rideId, newDeparture)

        if (activity.switch.isChecked) {
            // This uses the activity's current reservation. If that is null, nothing more happens
            // and loading stays hidden.
            val reservationNonNull = activity.reservation ?: return
            activity.showLoading()

            // Build the reservation API client once and cache it
            var reservationApi = Reservation.reservationApi
            // The client is cached in Reservation.reservationApi and shared with
            // HourChangeDialogListener. Whichever runs first builds it with the logging and header
            // interceptors.
            if (reservationApi == null) {
                val clientBuilder = OkHttpClient.Builder().addInterceptor(HttpLoggingInterceptor())
                val retrofitBuilder = Retrofit.Builder().baseUrl(activity.getString(R.string.api_base_url))
                clientBuilder.addInterceptor(HeaderInterceptor(activity))
                reservationApi = retrofitBuilder.client(clientBuilder.build())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(Reservation.ReservationApi::class.java)
                Reservation.reservationApi = reservationApi
            }

            reservationApi!!.disengage(reservationNonNull.rideId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorReturn(DisengageErrorFunction)
                    .subscribe(DisengageResultConsumer(activity))
        } else {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }

    /**
     * The error argument is not read, because onErrorReturn has already turned failures into null.
     */
    override fun accept(result: JsonObject?, error: Throwable?) {
        handleResponse(result)
    }
}
