package app.reservations.recapitulatif

import android.app.Activity
import app.api.ReservationManager
import app.message.entity.Ride
import app.network.headers.HeaderInterceptor
import app.ui.dialog.AlertDialogs
import c.i.f.s_2
import com.ralnenia.driver.R
import com.ralnenia.driver.apiConnector.Reservation
import com.ralnenia.driver.controller.reservations.recapitulatif.ChangeHourActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiConsumer
import io.reactivex.schedulers.Schedulers
import java.util.Date
import r.d0
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Handles the reply to a departure change. On success it writes the new time onto every cached
 * copy of the ride, then either disengages or closes the screen.
 */
internal class ReservationChangeCallback(private val newDeparture: Date, private val reservation: Ride, private val activity: ChangeHourActivity) : BiConsumer<Any?, Any?> {

    override fun accept(result: Any?, throwable: Any?) {
        val response = result as s_2?
        val error = throwable as Throwable?
        activity.hideLoading()
        // Nothing is shown once the activity is finishing, so no dialog opens over a closing
        // screen.
        if (!activity.isFinishing) {
            // ErrorSwallowingFunction turns network errors into null, so null is reported as a
            // connection problem.
            if (response == null) {
                AlertDialogs.showError(activity, "Alerte", "Veuillez vérifier votre connexion réseau")
            } else if (response.k("status").i() != "200") {
                val errorMessage = response.k("datas")
                AlertDialogs.showError(activity, "Alerte", errorMessage.i())
            } else {
                // The same ride id may sit in the current, upcoming, pending and done lists, so
                // every matching entry gets the new departure.
                val id = reservation.rideId
                val newDeparture = newDeparture
                val currentReservation = ReservationManager.getCurrentReservation() as Ride?
                if (currentReservation != null && currentReservation.rideId == id) {
                    currentReservation.departureDate = newDeparture
                }
                for (res in ReservationManager.getUpcomingReservations() as List<Ride>) {
                    if (res.rideId == id) {
                        res.departureDate = newDeparture
                    }
                }
                for (res in ReservationManager.getPendingReservations() as List<Ride>) {
                    if (res.rideId == id) {
                        res.departureDate = newDeparture
                    }
                }
                for (res in ReservationManager.getDoneReservations() as List<Ride>) {
                    if (res.rideId == id) {
                        res.departureDate = newDeparture
                    }
                }
                // With the switch on, the screen is closed later by ChangeHourResponseCallback. If
                // activity.reservation is null, this returns with loading hidden and the screen
                // left open.
                if (activity.switch.isChecked()) {
                    val currentReservation = activity.reservation ?: return
                    activity.showLoading()
                    // Reuse the shared API client, creating it on first use
                    var api = Reservation.api
                    // Built as in ModifyDepartureDialogHandler and stored in Reservation.api for
                    // later calls.
                    if (api == null) {
                        val clientBuilder = d0.b()
                        clientBuilder.a(r.n0.b())
                        val builder = Retrofit.Builder()
                                .baseUrl(activity.getString(R.string.api_base_url))
                        clientBuilder.a(HeaderInterceptor(activity))
                        api = builder.client(d0(clientBuilder))
                                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                                .addConverterFactory(GsonConverterFactory.create())
                                .build()
                                .create(Reservation.ReservationApi::class.java)
                        Reservation.api = api
                    }
                    val call = api!!.disengage(currentReservation.rideId)
                    // ErrorIgnoringFunction maps errors to null, which ChangeHourResponseCallback
                    // reports as a connection error.
                    call.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .onErrorReturn(ErrorIgnoringFunction.instance)
                            .subscribe(ChangeHourResponseCallback(activity))
                } else {
                    // Without the switch, RESULT_OK tells the caller the new time was saved.
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                }
            }
        }
    }
}
