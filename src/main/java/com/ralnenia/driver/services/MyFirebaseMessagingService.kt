package com.ralnenia.driver.services

import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.api.APIManager
import app.api.AppPreferences
import app.api.NotificationFactory
import app.events.reservation.ReservationDestinationModified
import app.events.reservation.MessageSent
import app.events.reservation.ReservationStarted
import app.events.reservation.ReservationDriverAccepted
import app.events.reservation.ReservationArrived
import app.events.reservation.ReservationAwaitingCustomer
import app.events.reservation.ReservationCanceled
import app.events.reservation.ReservationUpdate
import app.location.getBoxStore
import app.message.entity.SessionManager
import app.messaging.ReservationUpdateHandler
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import com.ralnenia.driver.apiConnector.Driver
import com.ralnenia.driver.apiConnector.Security
import com.ralnenia.driver.broadcastReceiver.NotifySwitchBusyBroadcastReceiver
import com.ralnenia.driver.model.Message
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * Receives the Firebase Cloud Messaging token and pushes.
 *
 * A push whose data "event" is "reservation.update" names a reservation the customer changed (data
 * "id", and adresse_depart, adresse_arrivee, date_depart as a fallback): the ride is fetched again and
 * ReservationUpdateHandler files it and shows its notification. A push whose "event" is
 * "notify_switch_busy" posts the "switch to busy?" notification of NotifySwitchBusyBroadcastReceiver,
 * whose answers start or stop the position tracking. Any other push is shown through
 * NotificationFactory, its "event" choosing the channel and what the app opens on a tap.
 *
 * Its title and text (title_loc_key and body_loc_key, string resources) also go to the screen in
 * front (BaseActivityForAlerts' local broadcast), and the events about the driver's rides reach
 * the screens that wait for them (EventBus): the ride's new status ("reservation.<status>") or
 * destination ("reservation.destination") once the current ride is read again, a ride canceled
 * ("reservation.canceled", data "id") and a chat message ("chat.message", data "content", stored
 * as the customer's) at once.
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
            // a null result, and it then patches the cached ride from the payload. The dashboard
            // then shows the ride as it is now.
            val handler = ReservationUpdateHandler(this, payload)
            Driver.getDriverApi(this).recap(payload.get("id").asInt, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result: JsonObject?, error: Throwable? ->
                    handler.accept(result, error)
                    EventBus.getDefault().post(ReservationUpdate())
                }
        } else if (event == EVENT_SWITCH_BUSY) {
            NotifySwitchBusyBroadcastReceiver.notify(this)
        } else {
            NotificationFactory.showRemoteNotification(this, remoteMessage, event)
        }

        val title = NotificationFactory.localized(this, data["title_loc_key"] ?: remoteMessage.notification?.titleLocalizationKey)
        val body = NotificationFactory.localized(this, data["body_loc_key"] ?: remoteMessage.notification?.bodyLocalizationKey)
        if (title != null || body != null) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(ALERT_EVENT).apply {
                putExtra("${ALERT_EVENT}_EXTRA_TITLE", title)
                putExtra("${ALERT_EVENT}_EXTRA_BODY", body)
            })
        }

        when (event) {
            "reservation.canceled" -> EventBus.getDefault().post(ReservationCanceled(data["id"]?.toLongOrNull()))
            "chat.message" -> {
                // The customer's message (data "content") joins the chat store before the open
                // chat reloads on MessageSent.
                getBoxStore().boxFor(Message::class.java).put(Message().apply {
                    content = data["content"]
                    sentBy = Message.SENT_BY_CUSTOMER
                })
                EventBus.getDefault().post(MessageSent())
            }
            else -> rideEvent(event)?.let { rideEvent ->
                APIManager.fetchCurrentReservation(this,
                        { EventBus.getDefault().post(rideEvent) }, { EventBus.getDefault().post(rideEvent) })
            }
        }
    }

    companion object {
        private const val TAG = "MyFirebaseMessaging"

        /** Data key naming what the push is about, e.g. "wiplanning.update". */
        const val EXTRA_EVENT = "event"

        /** Event of a push telling that a customer changed a reservation. */
        const val EVENT_RESERVATION_UPDATE = "reservation.update"

        /** The local broadcast that BaseActivityForAlerts shows while it is in front. */
        private const val ALERT_EVENT = "FRED_DRIVER_FIREBASE_NOTIFICATION_EVENT"

        /**
         * The event that the screens wait for when the current ride changed, under the meaning
         * that their handlers give it (OnRideFragment, DashboardFragment, DriverStatusLayout).
         */
        private fun rideEvent(event: String?): Any? = when (event) {
            "reservation.driver_found", "reservation.started_reserved" -> ReservationUpdate()
            "reservation.driver_accepted" -> ReservationDriverAccepted()
            "reservation.awaiting_customer" -> ReservationAwaitingCustomer()
            "reservation.started" -> ReservationStarted()
            "reservation.arrived" -> ReservationArrived()
            "reservation.destination" -> ReservationDestinationModified()
            else -> null
        }

        /** Event of a push asking the driver to switch to busy, i.e. to have the position tracked. */
        const val EVENT_SWITCH_BUSY = "notify_switch_busy"
    }
}
