package com.ralnenia.driver.view.pelriRix

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.message.entity.SessionManager
import app.net.util.NetworkHelpers
import app.pelririx.callbacks.DismissProgressConsumer
import app.pelririx.callbacks.DismissProgressConsumerAlt
import app.pelririx.callbacks.DisablePelriRixConsumer
import app.pelririx.callbacks.EnablePelriRixConsumer
import app.pelririx.callbacks.SilentErrorFunction
import app.pelririx.callbacks.SilentErrorHandler
import com.ralnenia.driver.R
import com.ralnenia.driver.apiConnector.Driver
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PelriRixButton : AppCompatImageView {

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context) : super(context) {
        init()
    }

    fun init() {
        // A null userInfos or pelririx shows the off icon.
        if (SessionManager.userInfos?.pelririx == true)
            setImageResource(R.drawable.ic_mode_berline_on)
        else
            setImageResource(R.drawable.ic_mode_berline_off)

        setOnClickListener {
            val userInfos = SessionManager.userInfos

            // Only an explicit false enables; true or a null userInfos both lead to disable.
            if (userInfos?.pelririx == false) {
                enablePelriRixRemote(this)
            } else
                disablePelriRixRemote(this)
        }
    }

    /**
     * Shows the "on" icon; called by the response consumers once the switch is confirmed.
     */
    fun setOnIcon() = setOnIcon(this)

    /**
     * Shows the "off" icon; called by the response consumers once the switch is confirmed.
     */
    fun setOffIcon() = setOffIcon(this)

    companion object {
        /**
         * Kept static so the response consumers, which hold only the button, can switch its icon.
         */
        fun setOffIcon(pelriRixButton: PelriRixButton) {
            pelriRixButton.setImageResource(R.drawable.ic_mode_berline_off)
        }

        fun setOnIcon(pelriRixButton: PelriRixButton) {
            pelriRixButton.setImageResource(R.drawable.ic_mode_berline_on)
        }

        /**
         * Enable the Wi class
         * The response is managed by [EnablePelriRixConsumer]
         */
        @SuppressLint("CheckResult")
        fun enablePelriRixRemote(pelriRixButton: PelriRixButton) {
            // Not cancelable, so it stays up until DismissProgressConsumerAlt in the chain below
            // is reached.
            val dialogWait: ProgressDialog = ProgressDialog(pelriRixButton.context, R.style.AppCompatAlertDialogStyle)
                .apply {
                    this.setMessage(pelriRixButton.context.getString(R.string.general_loading))
                    this.setCancelable(false)
                    this.show()
                }

            // build and cache the driver API on first use
            val context = pelriRixButton.context
            // Driver.driverApi is shared with disablePelriRixRemote; whichever method runs first
            // builds it and the other reuses it.
            var driverApi = Driver.driverApi
            if (driverApi == null) {
                // The same builder is passed twice to configureRetrofit.
                val clientBuilder: OkHttpClient.Builder = NetworkHelpers.newClientBuilder(HttpLoggingInterceptor())
                driverApi = NetworkHelpers.createService(
                    NetworkHelpers.configureRetrofit(
                        context, clientBuilder, clientBuilder,
                        Retrofit.Builder().baseUrl(context.getString(R.string.api_driver_base_url))
                    ).addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync()),
                    Driver.DriverApi::class.java
                ) as Driver.DriverApi
                Driver.driverApi = driverApi
            }

            // The result of the chain is not kept, hence the CheckResult suppression; errors go to
            // SilentErrorHandler and the response to EnablePelriRixConsumer.
            driverApi.enablePelririx()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(SilentErrorHandler)
                .doOnEvent(DismissProgressConsumerAlt(dialogWait))
                .subscribe(EnablePelriRixConsumer(pelriRixButton))
        }

        /**
         * Disable the Wi class
         * The response is managed by [DisablePelriRixConsumer]
         */
        @SuppressLint("CheckResult")
        fun disablePelriRixRemote(pelriRixButton: PelriRixButton) {
            // Same non-cancelable dialog as for enabling, dismissed through
            // DismissProgressConsumer.
            val dialogWait: ProgressDialog = ProgressDialog(pelriRixButton.context, R.style.AppCompatAlertDialogStyle)
                .apply {
                    this.setMessage(pelriRixButton.context.getString(R.string.general_loading))
                    this.setCancelable(false)
                    this.show()
                }

            // build and cache the driver API on first use
            val context = pelriRixButton.context
            var driverApi = Driver.driverApi
            if (driverApi == null) {
                val clientBuilder: OkHttpClient.Builder = NetworkHelpers.newClientBuilder(HttpLoggingInterceptor())
                driverApi = NetworkHelpers.createService(
                    NetworkHelpers.configureRetrofit(
                        context, clientBuilder, clientBuilder,
                        Retrofit.Builder().baseUrl(context.getString(R.string.api_driver_base_url))
                    ).addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync()),
                    Driver.DriverApi::class.java
                ) as Driver.DriverApi
                Driver.driverApi = driverApi
            }

            // Uses SilentErrorFunction and DismissProgressConsumer, not the classes used when
            // enabling.
            driverApi.disabledPelririx()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(SilentErrorFunction)
                .doOnEvent(DismissProgressConsumer(dialogWait))
                .subscribe(DisablePelriRixConsumer(pelriRixButton))
        }
    }
}
