/*
 * Entry screen that routes the user by session state. onCreate keeps any notification event action
 * in pendingAction. Without a session token, onResume opens SubscriptionActivity. Otherwise it
 * starts tracking, fetches the current reservation and requests the partner's driver record.
 * Whether the reservation fetch succeeds or fails, openMainPage opens MainDriverPageActivity,
 * passes a planning request when pendingAction asks for one, and finishes the splash.
 */
package com.ralnenia.driver.controller

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.api.APIManager.ApiRequests
import app.api.CompletionLogger
import app.api.Logger
import app.api.PartnerDriversErrorRelay
import app.api.NotificationFactory
import app.api.PartnerDriverParser
import app.api.PartnerManager
import app.api.PrefixedLogger
import app.api.ReflectionLog
import app.api.TokenCompleteListener
import app.api.TrackerControl
import app.message.entity.SessionManager
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.login.SubscriptionActivity
import com.google.firebase.messaging.FirebaseMessaging
import app.net.request.HttpClient
import app.util.trace.StackUtils

class SplashActivity: Activity() {

    /**
     * Holds the notification action until openMainPage reads it; it stays null when the launching
     * intent lacks that extra.
     */
    var pendingAction: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState ?: Bundle())
        Logger.d(localClassName, ReflectionLog.getCallerMethodName())
        setContentView(R.layout.activity_splash)
        val action = intent.getStringExtra(NotificationFactory.EXTRA_EVENT_INTENT)
        if(action != null){
           pendingAction = action
        }
    }

    override fun onResume() {
        super.onResume()
        Logger.d(localClassName, ReflectionLog.getCallerMethodName())

        // Retrieve the Firebase Cloud Messaging token
        FirebaseMessaging.getInstance().token.addOnCompleteListener(TokenCompleteListener { token: String? ->
            token?.let {
                Logger.v(localClassName, "onResume Firebase Cloud Messaging token : $token")
            } ?: Logger.w(localClassName, "onResume - unable to get Firebase Cloud Messaging token")
        })

        if (SessionManager.sessionToken != null) {

            TrackerControl.startTracking(this)

            // Both callbacks call openMainPage, so navigation waits for the reservation call to
            // finish either way.
            ApiRequests.fetchCurrentReservation(this,
                    { openMainPage(this) },
                    { error ->
                        Logger.e(localClassName, ReflectionLog.getCallerMethodName() + " - " + error)
                        openMainPage(this)
                    })

            // Fetch the driver from the partner API
            val methodName = StackUtils.callerMethodName()
            if (SessionManager.sessionToken == null) {
                Logger.d(PartnerManager.TAG, "$methodName - user is not logged in")
            } else if (SessionManager.userInfos?.takeIf { it.partnerId != -1 } == null) {
                Logger.d(PartnerManager.TAG, "$methodName - user is not connected to a partner")
            } else {
                val completionSuccess = CompletionLogger(methodName)
                val completionError = PrefixedLogger(methodName)
                Logger.d(PartnerManager.TAG, "$methodName - started...")
                // PartnerDriverParser handles success and PartnerDriversErrorRelay handles
                // failure, each logging under the calling method's name. Navigation does not wait
                // for this request.
                ApiRequests.sendRequest(
                        this@SplashActivity,
                        HttpClient.HttpMethod.GET,
                        "https://partner.example/api/drivers/get",
                        onSuccess = PartnerDriverParser(completionSuccess),
                        onError = PartnerDriversErrorRelay(completionError)
                )
            }

        } else {
            Logger.i(localClassName, ReflectionLog.getCallerMethodName())
            // The splash is finished after starting SubscriptionActivity, so Back does not return
            // to it.
            startActivity(Intent(this@SplashActivity, SubscriptionActivity::class.java))
            finish()
        }
    }


    companion object {
        /**
         * Every branch opens MainDriverPageActivity and finishes the splash; only the action
         * wiplanning.update adds the extra asking the main page to show the planning.
         */
        @JvmStatic fun openMainPage(activity: SplashActivity){
            Logger.d(activity.localClassName, ReflectionLog.getCallerMethodName())
            activity.pendingAction?.let { action ->
                if(action == "wiplanning.update"){
                    Logger.i(activity.localClassName, ReflectionLog.getCallerMethodName())
                    val intent = Intent(activity, MainDriverPageActivity::class.java)
                    intent.putExtra("intent_main_driver_activity_action", "show_planning")
                    activity.startActivity(intent)
                    activity.finish()
                } else {
                    activity.startActivity(Intent(activity, MainDriverPageActivity::class.java))
                    activity.finish()
                }
            } ?: run {
                activity.startActivity(Intent(activity, MainDriverPageActivity::class.java))
                activity.finish()
            }
        }

    }
}
