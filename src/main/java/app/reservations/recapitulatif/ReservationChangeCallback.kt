/*
 * Handles the server reply to a departure change sent by ModifyDepartureDialogHandler. It hides
 * the loading indicator and, unless the activity is finishing, shows a network alert for a null
 * reply or the server's message for any status other than 200. On 200 it writes the new departure
 * into the current reservation and into the upcoming, pending and done lists of
 * ReservationManager. It then either chains a disengage request, answered by
 * ChangeHourResponseCallback, or closes the screen, depending on the activity's switch.
 */
package app.reservations.recapitulatif

import android.app.Activity
import app.api.ReservationManager
import app.message.entity.Ride
import app.network.headers.HeaderInterceptor
import app.ui.dialog.AlertDialogs
import com.google.gson.JsonObject
import com.ralnenia.driver.R
import com.ralnenia.driver.apiConnector.Reservation
import com.ralnenia.driver.controller.reservations.recapitulatif.ChangeHourActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiConsumer
import io.reactivex.schedulers.Schedulers
import java.util.Date
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

internal class ReservationChangeCallback(private val newDeparture: Date, private val reservation: Ride, private val activity: ChangeHourActivity) : BiConsumer<Any?, Any?> {

    override fun accept(result: Any?, throwable: Any?) {
        val response = result as JsonObject?
        activity.hideLoading()
        if (!activity.isFinishing) {
            if (response == null) {
                AlertDialogs.showError(activity, "Alerte", "Veuillez vérifier votre connexion réseau")
            } else if (response.get("status").asString != "200") {
                // For a non-200 reply the alert text is the datas field read as a string.
                val errorMessage = response.get("datas")
                AlertDialogs.showError(activity, "Alerte", errorMessage.asString)
            } else {
                val id = reservation.rideId
                val currentReservation = ReservationManager.currentReservation
                // Rides are matched by rideId, so every object holding this ride is updated,
                // whether or not it is the same instance as reservation.
                if (currentReservation != null && currentReservation.rideId == id) {
                    currentReservation.departureDate = newDeparture
                }
                // Each matching entry in each list gets the new date; an id found in no list
                // changes nothing.
                for (res in ReservationManager.upcomingReservations) {
                    if (res.rideId == id) {
                        res.departureDate = newDeparture
                    }
                }
                for (res in ReservationManager.pendingReservations) {
                    if (res.rideId == id) {
                        res.departureDate = newDeparture
                    }
                }
                for (res in ReservationManager.doneReservations) {
                    if (res.rideId == id) {
                        res.departureDate = newDeparture
                    }
                }
                // On the disengage path the screen stays open until ChangeHourResponseCallback
                // handles that reply.
                if (activity.switch.isChecked()) {
                    // If activity.reservation is now null, the method returns with loading hidden
                    // and the screen still open.
                    val currentReservation = activity.reservation ?: return
                    activity.showLoading()
                    // Reuse the shared API client, creating it on first use
                    var api = Reservation.reservationApi
                    // Built as in ModifyDepartureDialogHandler and stored in Reservation.reservationApi for
                    // later calls.
                    if (api == null) {
                        val clientBuilder = OkHttpClient.Builder()
                        clientBuilder.addInterceptor(HttpLoggingInterceptor())
                        val builder = Retrofit.Builder()
                                .baseUrl(activity.getString(R.string.api_base_url))
                        clientBuilder.addInterceptor(HeaderInterceptor(activity))
                        api = builder.client(clientBuilder.build())
                                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                                .addConverterFactory(GsonConverterFactory.create())
                                .build()
                                .create(Reservation.ReservationApi::class.java)
                        Reservation.reservationApi = api
                    }
                    val call = api!!.disengage(currentReservation.rideId)
                    call.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .onErrorReturn(ErrorIgnoringFunction.instance)
                            .subscribe(ChangeHourResponseCallback(activity))
                } else {
                    // A plain time change ends with RESULT_OK, while the disengage path ends with
                    // result code 2 in ChangeHourResponseCallback.
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                }
            }
        }
    }
}
