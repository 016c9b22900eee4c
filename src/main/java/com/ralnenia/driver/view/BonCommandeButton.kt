/*
 * A floating action button that loads the order details of the current reservation when tapped. On
 * each tap it first requests write access to external storage through RxPermissions. If access is
 * refused it shows an error dialog; if granted it calls fetchOrderDetails. That method shows a
 * progress dialog and reuses or builds the Retrofit reservation API cached on Reservation. It then
 * calls orderDetails on the IO scheduler, delivers the result on the main thread, and hands it to
 * OrderDetailsResultHandler along with the button.
 */
package com.ralnenia.driver.view

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.util.AttributeSet
import app.api.ReservationManager
import app.ui.dialog.AlertDialogs
import app.report.daily.NullOnErrorFunction
import app.ui.dialog.ProgressDismissAction
import app.ui.dialog.OrderDetailsResultHandler
import com.ralnenia.driver.R
import com.ralnenia.driver.apiConnector.Reservation
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.net.util.NetworkHelpers
import app.permission.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * Button that asks for file access and then loads the order form of the current reservation
 */
class BonCommandeButton : FloatingActionButton {
    constructor(context: Context) : super(context) {
        setupClickListener()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setupClickListener()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setupClickListener()
    }

    fun setupClickListener() {
        setImageResource(R.drawable.ic_dossier)


        setOnClickListener {
            // The context is cast to Activity here and in the error dialog, so the button must be
            // placed in a layout whose context is an Activity. The permission request runs again
            // on every tap and emits one boolean for the single permission.
            RxPermissions(context as Activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { granted ->
                if (!granted) {
                    AlertDialogs.showError(context as Activity, "Alerte", "L'option export PDF du bon de commande nécessite l'accès aux fichiers")
                } else {
                    BonCommandeButton.fetchOrderDetails(this@BonCommandeButton)
                }

            }


        }
    }

    companion object {
        fun fetchOrderDetails(button: BonCommandeButton) {
            val context = button.context
            val titleText = button.context.getString(R.string.general_loading)
            // Not cancelable, so the user cannot close it while the request is running. It is
            // passed to ProgressDismissAction in the chain below.
            val progressDialog = ProgressDialog(context, R.style.AppCompatAlertDialogStyle)
            progressDialog.setMessage(titleText)
            progressDialog.setCancelable(false)
            progressDialog.show()
            // the API client is built once and cached on Reservation
            var reservationApi = Reservation.reservationApi
            // Only the first call builds the client; later calls reuse the instance stored back on
            // Reservation.reservationApi.
            if (reservationApi == null) {
                val httpClientBuilder = NetworkHelpers.newClientBuilder(HttpLoggingInterceptor())
                reservationApi = NetworkHelpers.createService(
                        NetworkHelpers.configureRetrofit(context, httpClientBuilder, httpClientBuilder,
                                Retrofit.Builder().baseUrl(context.getString(R.string.api_base_url)))
                                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync()),
                        Reservation.ReservationApi::class.java) as Reservation.ReservationApi
                Reservation.reservationApi = reservationApi
            }
            // ReservationManager.currentReservation must be set and its rideId must convert with
            // toInt(). onErrorReturn comes before doOnEvent, so failures reach
            // ProgressDismissAction and the handler as the value from NullOnErrorFunction rather
            // than as an error. The returned subscription is not kept.
            reservationApi.orderDetails(ReservationManager.currentReservation!!.rideId.toInt()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorReturn(NullOnErrorFunction.instance).doOnEvent(ProgressDismissAction(progressDialog)).subscribe(OrderDetailsResultHandler(button))

        }
    }
}
