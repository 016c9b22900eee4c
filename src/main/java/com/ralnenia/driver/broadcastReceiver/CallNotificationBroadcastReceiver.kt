/*
 * Handles the answer and hang-up buttons of an incoming-call notification. The receiver uses
 * peekService, which returns the binder of an already running SinchClientService without starting
 * it. It casts that binder to CallBinder and looks up the call named by the call_id extra. If the
 * call is found, it answers or hangs up according to the action and returns. Otherwise it removes
 * the call notification.
 */
package com.ralnenia.driver.broadcastReceiver

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ralnenia.driver.services.SinchClientService

/**
 * sinch notification actions when receiving the calling notification
 */
class CallNotificationBroadcastReceiver : BroadcastReceiver() {

    companion object {
        @JvmStatic
        val ANSWER_ACTION = "com.ralnenia.driver.ANSWER_ACTION"
        @JvmStatic
        val HANGUP_ACTION = "com.ralnenia.driver.HANGUP_ACTION"
    }

    override fun onReceive(context: Context, intent: Intent) {
        // do nothing if no sinch service
        peekService(context, Intent(context, SinchClientService::class.java)) ?: return

        // Without a call_id extra, control falls through and the notification is cancelled.
        if (intent.getStringExtra("call_id") != null) {
            // The cast requires the running service's binder to be a CallBinder.
            val call = (peekService(context, Intent(context, SinchClientService::class.java)) as SinchClientService.CallBinder).getCall(intent.getStringExtra("call_id"))
            if (call != null) {
                if (intent.action == ANSWER_ACTION)
                    (peekService(context, Intent(context, SinchClientService::class.java)) as SinchClientService.CallBinder).getCall(intent.getStringExtra("call_id"))!!.answer()
                else if (intent.action == HANGUP_ACTION)
                    (peekService(context, Intent(context, SinchClientService::class.java)) as SinchClientService.CallBinder).getCall(intent.getStringExtra("call_id"))!!.hangup()

                // Once a call is found, the receiver returns here for any action, so the
                // notification is left for other code to remove.
                return
            }
        }

        // Reached when the call is missing or has no id, and removes the call notification by its
        // tag "CALL" and id 1.
        val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        mNotificationManager.cancel("CALL", 1)
    }
}
