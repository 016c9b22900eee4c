package com.ralnenia.driver.broadcastReceiver

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.api.TrackerControl
import com.ralnenia.driver.controller.MainDriverPageActivity
import com.ralnenia.driver.services.TrackerService

class NotifySwitchBusyBroadcastReceiver : BroadcastReceiver() {

    companion object {
        val YES_ACTION = "com.ralnenia.driver.YES_ACTION"
        val NO_ACTION = "com.ralnenia.driver.NO_ACTION"
        val YES_AND_OPEN_ACTION = "com.ralnenia.driver.YES_AND_OPEN_ACTION"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // The prompt is dismissed for every action, including unknown ones, before the action is
        // handled.
        if (context != null) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel("notify_switch_busy", 0)
        }

        when (intent?.action) {
            // Does the same as YES_ACTION, and also opens the main page.
            YES_AND_OPEN_ACTION -> {
                context?.let {
                    TrackerControl.startTracking(it)

                    val intent = Intent(it, MainDriverPageActivity::class.java)
                    // Starting an activity from a receiver context requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    it.startActivity(intent)
                }
            }
            YES_ACTION -> {
                context?.let {
                    TrackerControl.startTracking(it)
                }
            }
            // Declining stops tracking instead of starting it.
            NO_ACTION -> {
                context?.stopService(Intent(context, TrackerService::class.java))
            }
        }
    }
}
