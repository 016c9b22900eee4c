/*
 * Runs a Sinch calling client inside a sticky service so the app can place and receive calls.
 * onStartCommand either calls the user in the "user_id" extra at once, when the client is already
 * started, or starts a client and parks that call in pendingCall until onClientStarted hands it
 * the started client. Placed and incoming calls both open CallActivity with the call id, and bound
 * activities fetch the Call object through CallBinder. The client field is the shared state:
 * startClient replaces it, onDestroy stops it and the binder reads it.
 */
package com.ralnenia.driver.services

import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import app.location.getNotificationManager
import app.message.entity.SessionManager
import app.messaging.SinchCallStarter
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.calling.CallActivity
import com.sinch.android.rtc.ClientRegistration
import com.sinch.android.rtc.Sinch
import com.sinch.android.rtc.SinchClient
import com.sinch.android.rtc.SinchClientListener
import com.sinch.android.rtc.SinchError
import com.sinch.android.rtc.calling.Call
import com.sinch.android.rtc.calling.CallClient
import com.sinch.android.rtc.calling.CallClientListener
import i.z.z

class SinchClientService : Service() {
    /**
     * Null until startClient builds one, and it may hold a client still starting or failed, so
     * onStartCommand checks isStarted rather than null alone.
     */
    var client: SinchClient? = null

    // The call to place once the client has started; it waits for the client that replaces one
    // still starting or failed.
    private var pendingCall: ((SinchClient) -> Unit)? = null

    private val binder = CallBinder()

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    override fun onDestroy() {
        super.onDestroy()

        // Only a started client is stopped and terminated; a client that never reached the started
        // state is left as it is.
        client?.run {
            if (isStarted) {
                stopListeningOnActiveConnection()
                terminate()
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.run {
            // The extra must be present and non-null to count as a call request; otherwise the
            // service only makes sure a client is running.
            if (hasExtra("user_id") && getStringExtra("user_id") != null) {
                val number = getStringExtra("user_id")!!
                // A null client counts as not started, so the first call request always goes
                // through startClient.
                if (client?.isStarted == true) {
                    val call = client!!.callClient.callUser(number)
                    startActivity(CallActivity.newIntent(this@SinchClientService, call.callId))
                } else {
                    startClient(SinchCallStarter(this@SinchClientService, number))
                }
            } else {
                startClient(null)
            }
        } ?: startClient(null)

        return START_STICKY_COMPATIBILITY
    }

    private fun startClient(callback: ((SinchClient) -> Unit)?) {
        // With the client already up nothing is done and any callback passed in is dropped, which
        // is why onStartCommand calls directly in that case.
        if (client?.isStarted == true) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            z.createServicesChannel(getNotificationManager())
            val builder = NotificationCompat.Builder(this, "background_services")
                .setOnlyAlertOnce(true)
            startForeground(1, builder.build())
        }

        // Without a Sinch user id the client has nothing to register with, so the service stops
        // instead of running with no client.
        val sinchId = SessionManager.userInfos?.sinch?.userId
        if (sinchId == null) {
            stopSelf()
            return
        }

        // A client still starting, or one that failed, is ended before a new one replaces it.
        client?.terminate()
        // A null callback leaves an earlier pending call in place, so a plain restart does not
        // lose a call request still waiting on the client.
        if (callback != null) pendingCall = callback
        val sinch = Sinch.getSinchClientBuilder()
            .context(this)
            .applicationKey(getString(R.string.sinch_application_key))
            .environmentHost(getString(R.string.sinch_environement))
            .userId(SessionManager.userInfos?.sinch?.userId)
            .build()

        client = sinch
        // All listeners and options are set on the new client before start() is called at the end
        // of this method.
        sinch.callClient.addCallClientListener(object : CallClientListener {
            override fun onIncomingCall(client: CallClient?, incomingCall: Call) {
                startActivity(CallActivity.newIntent(this@SinchClientService, incomingCall.callId))
            }
        })
        sinch.callClient.setRespectNativeCalls(false)
        sinch.addSinchClientListener(object : SinchClientListener {
            // The pending call is cleared before it runs, so each parked call is placed once, even
            // if a later client starts too.
            override fun onClientStarted(startedClient: SinchClient) {
                (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).cancel("CALL", 1)
                val call = pendingCall
                pendingCall = null
                call?.invoke(startedClient)
            }

            override fun onClientStopped(sinchClient: SinchClient) {
                (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).cancel("CALL", 1)
            }

            override fun onClientFailed(sinchClient: SinchClient, sinchError: SinchError) {}
            override fun onLogMessage(level: Int, tag: String, message: String) {
                Log.println(level, tag, message)
            }

            // Credentials are registered only when the session holds a sequence; with no sequence
            // no register call is made.
            override fun onRegistrationCredentialsRequired(
                sinchClient: SinchClient,
                clientRegistration: ClientRegistration
            ) {
                SessionManager.userInfos?.sinch?.run {
                    sequence?.let { nonNullSequence ->
                        clientRegistration.register(
                            signature,
                            nonNullSequence.toLong()
                        )
                    }
                }
            }
        })
        sinch.setSupportActiveConnectionInBackground(true)
        sinch.startListeningOnActiveConnection()
        sinch.setSupportCalling(true)
        sinch.start()
    }

    inner class CallBinder : Binder() {
        fun getCall(callId: String?): Call? {
            // Requires startClient to have built a client; while client is null the !! throws.
            return client!!.callClient.getCall(callId)
        }
    }
}
