/*
 * Hosts the login screen and runs an app version check through Gandalf while the device has
 * internet access. onCreate shows LoginPageFragment and watches network changes on the io
 * scheduler. ConnectivityMapper turns each change into an internet check, and on the main thread a
 * true result calls shallIPass with this activity as the GandalfCallback, while false skips the
 * call. The alert and update callbacks show dialogs whose buttons go to UpdateChoiceListener,
 * CloseOrUpdateListener or an inline lambda. A result for requestCode with RESULT_OK stores
 * apiAuthorization as the session token, starts activity logging and then calls
 * APIManager.fetchInfos.
 */
package com.ralnenia.driver.controller.login

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.api.APIManager
import app.api.FragmentNavigator
import app.api.ReflectionLog
import app.login.callbacks.IgnoreErrorMapper
import app.login.callbacks.NavigateToSplashAction
import app.login.callbacks.NetworkErrorHandler
import app.message.entity.SessionManager
import app.network.headers.HeaderInterceptor
import app.ui.dialog.AlertDialogs
import com.ralnenia.driver.R
import com.ralnenia.driver.apiConnector.ActivityLogging
import io.github.btkelly.gandalf.Gandalf
import io.github.btkelly.gandalf.GandalfCallback
import io.github.btkelly.gandalf.models.Alert
import io.github.btkelly.gandalf.models.OptionalUpdate
import io.github.btkelly.gandalf.models.RequiredUpdate
import io.github.btkelly.gandalf.utils.ActivityStateUtil
import io.github.btkelly.gandalf.utils.BootstrapDialogUtil
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The continueLoading() and onNoActionRequired() callbacks do nothing. onOptionalUpdate, onAlert
 * and onRequiredUpdate each show a dialog for an optional update, an alert or a required update.
 */
class SubscriptionActivity : AppCompatActivity(), GandalfCallback, BootstrapDialogUtil.BootstrapDialogListener {
    /**
     * Only results carrying this code together with RESULT_OK start the session setup in
     * onActivityResult.
     */
    val requestCode = 42

    /**
     * Must be set before the result arrives, or onActivityResult skips the session setup.
     */
    var apiAuthorization: String? = null

    // The connectivity watch, which ends with the activity.
    private var connectivity: Disposable? = null
    override fun continueLoading() {
    }

    override fun onOptionalUpdate(optionalUpdate: OptionalUpdate) {
        ReflectionLog.getCallerMethodName()
        // 1 hands this activity to Gandalf's onUpdateSelectedListener when the download button is
        // pressed, and 0 does nothing.
        val optionalUpdateListener = UpdateChoiceListener(1, this)
        val cancelOptionalUpdateListener = UpdateChoiceListener(0, this)
        // message!! throws if Gandalf delivers an update without a message.
        AlertDialogs.showDialog(
                this,
                getString(R.string.update_available_title),
                optionalUpdate.message!!,
                positiveText = getString(R.string.download_update_button), positiveCompletion = optionalUpdateListener,
                negativeText = getString(R.string.skip_update_button), negativeCompletion = cancelOptionalUpdateListener
        )

        // Saved as soon as the dialog is shown, before the user picks a button.
        Gandalf.get().save(optionalUpdate)

    }

    override fun onNoActionRequired() {
    }

    override fun onAlert(alert: Alert) {
        ReflectionLog.getCallerMethodName()
        // A blocking alert finishes the activity only when ActivityStateUtil.isActivityValid(this)
        // is true. A non-blocking one just closes the dialog.
        val alertDialogClickListener = { di: DialogInterface, which:Int ->
            if (alert.isBlocking && ActivityStateUtil.isActivityValid(this)) {
                this@SubscriptionActivity.finish()
            }
        }
        // The label follows isBlocking in the same way as the listener above, so a close button
        // always goes with finishing.
        val buttonTitle = if (alert.isBlocking) getString(R.string.close_app_button) else getString(R.string.general_ok)
        AlertDialogs.showDialog(
                this,
                getString(R.string.alert_title),
                alert.message!!, positiveText = buttonTitle, positiveCompletion = alertDialogClickListener
        )

        Gandalf.get().save(alert)
    }

    override fun onRequiredUpdate(requiredUpdate: RequiredUpdate) {
        ReflectionLog.getCallerMethodName()
        // 1 is the download button. 0 is the close-app button, which finishes only when
        // ActivityStateUtil.isActivityValid(this) is true.
        val closeOrUpdateListener = CloseOrUpdateListener(1, this)
        val cancelCloseOrUpdateListener = CloseOrUpdateListener(0, this)

        // Unlike the optional update and the alert, the required update is not passed to
        // Gandalf.save.
        AlertDialogs.showDialog(
                this,
                getString(R.string.update_required_title),
                requiredUpdate.message!!,
                positiveText = getString(R.string.download_update_button), positiveCompletion = closeOrUpdateListener,
                negativeText = getString(R.string.close_app_button), negativeCompletion = cancelCloseOrUpdateListener
        )

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ReflectionLog.getCallerMethodName()
        // Any other code or result goes only to super.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            ReflectionLog.getCallerMethodName()

            // A local copy lets the null check smart-cast, which the mutable property cannot.
            val localApiAuthorization = apiAuthorization
            if (localApiAuthorization != null) {
                // The token is written after logout and before loadSessionToken, so the load
                // comes after the new value is in place. apply() updates the in-memory preferences
                // at once and writes to disk later.
                SessionManager.logout(this)
                getSharedPreferences("SP_NAME", Context.MODE_PRIVATE)
                    .edit()
                    .putString("PREF_USER_SESSION_TOKEN", localApiAuthorization)
                    .apply()
                SessionManager.loadSessionToken(this)

                // The API instance is created once and cached on ActivityLogging
                var activityLoggingApi = ActivityLogging.activityLoggingApi
                // Cached like the Security API, so later results reuse the first build.
                if (activityLoggingApi == null) {
                    val clientBuilder = OkHttpClient.Builder()
                    clientBuilder.addInterceptor(HttpLoggingInterceptor())
                    val retrofitBuilder = Retrofit.Builder().baseUrl(getString(R.string.api_base_url))
                    clientBuilder.addInterceptor(HeaderInterceptor(this))
                    activityLoggingApi = retrofitBuilder.client(clientBuilder.build())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(ActivityLogging.ActivityLoggingApi::class.java)
                    ActivityLogging.activityLoggingApi = activityLoggingApi
                }

                // IgnoreErrorMapper handles errors in place of the subscriber, and the result of
                // the call is not used.
                activityLoggingApi!!
                    .start()
                    .onErrorReturn(IgnoreErrorMapper())
                    .subscribe()

                val nextAction = NavigateToSplashAction(this)
                val errorHandler = NetworkErrorHandler(this)
                val apiManager = APIManager
                // Runs after loadSessionToken, so it comes after the new token has been loaded.
                apiManager.fetchInfos(
                    this@SubscriptionActivity,
                    nextAction,
                    errorHandler)
            }
            else {
                localClassName + ReflectionLog.getCallerMethodName() + " - apiAuthorization is null"
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState ?: Bundle())
        setContentView(R.layout.activity_subscription)
        ReflectionLog.getCallerMethodName()

        // The fragment goes into subscription_relative_layout, tagged with its class name, and is
        // not added to the back stack.
        FragmentNavigator.showFragment(this, LoginPageFragment(), LoginPageFragment::class.java.toString(),
            R.id.subscription_relative_layout, true, addToBackStack = false, animated = true)

        // Starts the update check only while connected
        connectivity = ReactiveNetwork.observeNetworkConnectivity(applicationContext)
            .flatMapSingle(ConnectivityMapper)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                (if (it) Gandalf.get() else null)?.shallIPass(this@SubscriptionActivity)
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops further connectivity events, so shallIPass is not called on a destroyed activity.
        connectivity?.dispose()
    }


}
