/*
 * Handles cash collection for the current reservation. It shows the amount to collect and opens a
 * dialog whose confirmation runs btnRecu. btnRecu sends the payment-received request without
 * waiting for the answer. It then marks the reservation done, clears it and posts
 * ReservationUpdate so subscribers refresh.
 */
package com.ralnenia.driver.controller.dashboard.rideStep.onRide.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import butterknife.ButterKnife
import butterknife.OnClick
import app.ids.ViewIds
import app.ui.dialog.AlertDialogs
import app.api.ReservationManager
import app.network.headers.HeaderInterceptor
import app.events.reservation.ReservationUpdate
import app.rx.handler.ApiErrorLogger
import com.ralnenia.driver.R
import com.ralnenia.driver.apiConnector.Reservation
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.greenrobot.eventbus.EventBus
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class PaymentCashFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_payment_cash, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ButterKnife.bind(this, view)

        // Requires a current reservation whose tip and paidAmount are set and numeric; otherwise
        // this throws.
        val reservation = ReservationManager.currentReservation!!
        // With paidAmount 20 and tip 2.5 the total is 22.5, giving "22.5 € (dont 2.5 € de
        // pourboire)". A tip of zero or less takes the else branch and shows only paidAmount.
        if (reservation.tip!!.toDouble() > 0) {
            val total = reservation.paidAmount!!.toDouble() + reservation.tip!!.toDouble()
            requireView().findViewById<TextView>(ViewIds.total_price).also {
                String.format(
                    "%s \u20ac (dont %s \u20ac de pourboire)",
                    total,
                    reservation.tip
                ).also { formatted -> it.text = formatted }
            }
        } else {
            requireView().findViewById<TextView>(ViewIds.total_price).also {
                String.format("%s \u20ac", reservation.paidAmount)
                    .also { formatted -> it.text = formatted }
            }
        }

        // Confirming calls btnRecu directly from the dialog.
        AlertDialogs.showDialog(
            activity = requireActivity(),
            title = "Paiement en Espèce",
            message = "Veuillez réclamer " + reservation.paidAmount + "€ directement au client",
            positiveText = getString(R.string.general_confirm),
            positiveCompletion = { _, _ ->
                btnRecu()
            }
        )
    }

    @OnClick
    fun btnRecu() {
        val context = requireContext()
        // The reservation API is built once and cached on Reservation
        val api = Reservation.reservationApi ?: run {
            // Every request gets the logging interceptor and HeaderInterceptor. createAsync makes
            // calls run asynchronously.
            val clientBuilder = OkHttpClient.Builder().addInterceptor(HttpLoggingInterceptor()).addInterceptor(HeaderInterceptor(context))
            Retrofit.Builder()
                .baseUrl(context.getString(R.string.api_base_url))
                .client(clientBuilder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Reservation.ReservationApi::class.java)
                .also { Reservation.reservationApi = it }
        }
        // The request is subscribed without waiting for its result. Errors go to ApiErrorLogger, which
        // logs them, and the local reservation state below changes regardless.
        api.paiementReceived()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({}, ApiErrorLogger())

        // With no current reservation, local state is left unchanged. Otherwise the reservation is
        // marked done before it is cleared, and ReservationUpdate is posted last so listeners see
        // the cleared state.
        ReservationManager.currentReservation?.also {
            ReservationManager.markDone(it)
            ReservationManager.setCurrentReservation(null)
            EventBus.getDefault().post(ReservationUpdate())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
