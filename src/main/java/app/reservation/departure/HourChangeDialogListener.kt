/*
 * When the dialog is confirmed, this shifts the reservation's current departure by the picked
 * minute offset and sends the result to the server. The request runs on an IO thread and delivers
 * on the main thread. ModifyErrorFunction turns failures into null, and DepartureUpdateConsumer
 * handles the reply.
 */
package app.reservation.departure

import android.content.DialogInterface
import app.network.headers.HeaderInterceptor
import com.ralnenia.driver.R
import com.ralnenia.driver.apiConnector.Reservation
import com.ralnenia.driver.controller.recapitulatif.ChangeHourActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class HourChangeDialogListener(
        private val activity: ChangeHourActivity
) : (DialogInterface, Int) -> Unit {

    override fun invoke(dialog: DialogInterface, which: Int) {
        // Without a reservation or a departure date, nothing is sent and no loading is shown.
        val reservation = activity.reservation ?: return
        val oldDeparture = reservation.departureDate ?: return

        val calendar = Calendar.getInstance()
        calendar.time = oldDeparture

        // The picker value indexes hourOptions, whose value is in minutes. For example, 10:00 with
        // a 30 option gives 10:30. Calendar.add rolls over days, so 23:50 plus 20 gives 00:10 on
        // the next day.
        calendar.add(Calendar.MINUTE, activity.hourOptions[activity.numberPicker.value].value)
        val newDeparture = calendar.time

        // The server receives the formatted string, while the Date itself goes to
        // DepartureUpdateConsumer for the local update.
        val dateTimeFormatted = activity.dateTimeFormat.format(newDeparture)

        activity.showLoading()

        // Build the reservation API client once and cache it
        var reservationApi = Reservation.reservationApi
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

        reservationApi!!.modifyDeparture(reservation.rideId.toString(), dateTimeFormatted)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(ModifyErrorFunction)
                .subscribe(DepartureUpdateConsumer(newDeparture, reservation, activity))
    }
}
