/*
 * Adds the delay picked in ChangeHourActivity to the reservation's departure and sends the result
 * to the server. The picked hourOptions entry is added in minutes and formatted with the
 * activity's dateTimeFormat. The result is sent with modifyDeparture on an IO thread, and
 * ReservationChangeCallback observes the reply on the main thread.
 */
package app.reservations.recapitulatif

import android.content.DialogInterface
import app.network.headers.HeaderInterceptor
import com.ralnenia.driver.R
import com.ralnenia.driver.apiConnector.Reservation
import com.ralnenia.driver.controller.reservations.recapitulatif.ChangeHourActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Calendar

internal class ModifyDepartureDialogHandler(private val activity: ChangeHourActivity) : Function2<DialogInterface, Int, Unit> {

    override fun invoke(dialogInterface: DialogInterface, i: Int) {
        // With no reservation or no departure date the tap does nothing, and no loading indicator
        // is shown.
        val reservation = activity.reservation ?: return
        val currentDeparture = reservation.departureDate ?: return
        val calendar = Calendar.getInstance()
        calendar.time = currentDeparture
        // The picker's value is an index into hourOptions, so its range must match that list; an
        // entry whose value is 30 moves a 14:00 departure to 14:30, and a negative one moves it
        // earlier.
        calendar.add(Calendar.MINUTE, activity.hourOptions[activity.numberPicker.value].value)
        val time = calendar.time
        val newDepartureStr = activity.dateTimeFormat.format(time)
        activity.showLoading()
        // Reuse the shared API client, creating it on first use
        var api = Reservation.reservationApi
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
        // The new Date, not the formatted string, goes to ReservationChangeCallback, which writes
        // it into the cached rides on success.
        api!!.modifyDeparture(reservation.rideId.toString(), newDepartureStr).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(ErrorSwallowingFunction.instance)
                .subscribe(ReservationChangeCallback(time, reservation, activity))
    }
}
