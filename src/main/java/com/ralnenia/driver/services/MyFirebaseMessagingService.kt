package com.ralnenia.driver.services

import android.util.Log
import app.api.AppPreferences
import app.api.NotificationFactory
import app.message.entity.SessionManager
import app.messaging.ReservationUpdateHandler
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import com.ralnenia.driver.apiConnector.Driver
import com.ralnenia.driver.apiConnector.Security
import com.ralnenia.driver.broadcastReceiver.NotifySwitchBusyBroadcastReceiver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Receives the Firebase Cloud Messaging token and pushes.
 *
 * A push whose data "event" is "reservation.update" names a reservation the customer changed (data
 * "id", and adresse_depart, adresse_arrivee, date_depart as a fallback): the ride is fetched again and
 * ReservationUpdateHandler files it and shows its notification. A push whose "event" is
 * "notify_switch_busy" posts the "switch to busy?" notification of NotifySwitchBusyBroadcastReceiver,
 * whose answers start or stop the position tracking. Any other push is shown through
 * NotificationFactory, its "event" choosing the channel and what the app opens on a tap.
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Stores the new token where DeviceTokenStore reads it (the push-token header of every API
     * request), then, when a driver is signed in, sends it as the driver's mobile id.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        val preferencesForEditing = AppPreferences.preferences?.edit()
        if (preferencesForEditing != null) {
            preferencesForEditing.putString("device_token_firebase_saved", token)
            preferencesForEditing.commit()
        } else {
            Log.w(TAG, "onNewToken - preferences are not set, token not stored")
        }
        if (SessionManager.sessionToken != null) {
            Security.getSecurityApi(this).updateMobileId(token)
                .subscribeOn(Schedulers.io())
                .subscribe { response: JsonObject?, error: Throwable? ->
                    if (error != null) {
                        Log.w(TAG, "onNewToken - mobile id not sent: ${error.message}")
                    } else {
                        Log.d(TAG, "onNewToken - mobile id sent, status ${response?.get("status")}")
                    }
                }
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        val data = remoteMessage.data
        val event = data[EXTRA_EVENT]
        if (event == EVENT_RESERVATION_UPDATE && data.containsKey("id")) {
            val payload = JsonObject()
            for ((key, value) in data) {
                payload.addProperty(key, value)
            }
            // The refreshed ride comes back under "datas"; a failed refresh reaches the handler as
            // a null result, and it then patches the cached ride from the payload.
            Driver.getDriverApi(this).recap(payload.get("id").asInt, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ReservationUpdateHandler(this, payload))
        } else if (event == EVENT_SWITCH_BUSY) {
            NotifySwitchBusyBroadcastReceiver.notify(this)
        } else {
            NotificationFactory.showRemoteNotification(this, remoteMessage, event)
        }
    }

    companion object {
        private const val TAG = "MyFirebaseMessaging"

        /** Data key naming what the push is about, e.g. "wiplanning.update". */
        const val EXTRA_EVENT = "event"

        /** Event of a push telling that a customer changed a reservation. */
        const val EVENT_RESERVATION_UPDATE = "reservation.update"

        /** Event of a push asking the driver to switch to busy, i.e. to have the position tracked. */
        const val EVENT_SWITCH_BUSY = "notify_switch_busy"
    }
}
