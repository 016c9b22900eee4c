/*
 * Asks the driver, through a notification, whether to switch to busy, and handles the answer.
 * notify posts the notification with three action buttons. Each button fires a broadcast back to
 * this receiver, with the choice in the intent action. onReceive first removes the notification,
 * then starts tracking (and for one choice also opens MainDriverPageActivity), or stops
 * TrackerService.
 */
package com.ralnenia.driver.broadcastReceiver

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.api.NotificationFactory
import app.api.TrackerControl
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.MainDriverPageActivity
import com.ralnenia.driver.services.TrackerService

class NotifySwitchBusyBroadcastReceiver : BroadcastReceiver() {

    companion object {
        /**
         * The three action strings are both the button identities and the keys matched in
         * onReceive.
         */
        val YES_ACTION = "com.ralnenia.driver.YES_ACTION"
        val NO_ACTION = "com.ralnenia.driver.NO_ACTION"
        val YES_AND_OPEN_ACTION = "com.ralnenia.driver.YES_AND_OPEN_ACTION"

        /**
         * Posts the "switch to busy?" notification ("notify_switch_busy", 0), whose actions come
         * back here.
         */
        fun notify(context: Context) {
            // The boolean passed to createBuilder is kept as is.
            val builder = NotificationFactory.createBuilder(context, true)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(context.getString(R.string.notify_switch_busy_message))
            // Each answer is a broadcast to this receiver, told apart by its action.
            for ((title, action) in listOf(R.string.general_yes to YES_ACTION,
                    R.string.notify_switch_busy_yes_and_open to YES_AND_OPEN_ACTION, R.string.general_no to NO_ACTION)) {
                val intent = Intent(context, NotifySwitchBusyBroadcastReceiver::class.java).setAction(action)
                // All three PendingIntents use request code 0. They still stay distinct because
                // their intents differ in action, so FLAG_UPDATE_CURRENT does not let one button
                // overwrite another.
                builder.addAction(0, context.getString(title), PendingIntent.getBroadcast(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            }
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.notify("notify_switch_busy", 0, builder.build())
        }
    }

    /**
     * Removes the notification by the same tag "notify_switch_busy" and id 0 used in notify,
     * before acting on the choice.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel("notify_switch_busy", 0)
        }

        when (intent?.action) {
            // Starts tracking and then opens the main page. The activity needs
            // FLAG_ACTIVITY_NEW_TASK because it is started from a receiver context rather than an
            // activity.
            YES_AND_OPEN_ACTION -> {
                context?.let {
                    TrackerControl.startTracking(it)

                    val intent = Intent(it, MainDriverPageActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    it.startActivity(intent)
                }
            }
            YES_ACTION -> {
                context?.let {
                    TrackerControl.startTracking(it)
                }
            }
            // Declining stops TrackerService. An unknown or null action does nothing beyond
            // removing the notification.
            NO_ACTION -> {
                context?.stopService(Intent(context, TrackerService::class.java))
            }
        }
    }
}
