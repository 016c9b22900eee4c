/*
 * Reacts only to the established event of a Sinch call; the progressing, push and ended callbacks
 * are empty.
 */
package app.call

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import com.ralnenia.driver.controller.calling.CallActivity
import com.sinch.android.rtc.PushPair
import com.sinch.android.rtc.calling.Call
import com.sinch.android.rtc.calling.CallListener

/**
 * Once the call is established, removes the action from the call notification and posts the notification again
 */
class CallNotificationListener(
        val activity: CallActivity,
        private val builder: NotificationCompat.Builder,
        private val action: NotificationCompat.Action
) : CallListener {

    override fun onCallProgressing(call: Call) {
    }

    override fun onShouldSendPushNotification(call: Call, list: List<PushPair>) {
    }

    override fun onCallEstablished(call: Call) {
        // Mutates the shared builder, so every later build of it also lacks the action; removing
        // an action that is not in the list changes nothing.
        builder.mActions.remove(action)
        val notificationManager =
                activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Posting with tag "CALL" and id 1 replaces any notification already shown under that same
        // pair instead of adding a second one.
        notificationManager.notify("CALL", 1, builder.build())
    }

    override fun onCallEnded(call: Call) {
    }
}
