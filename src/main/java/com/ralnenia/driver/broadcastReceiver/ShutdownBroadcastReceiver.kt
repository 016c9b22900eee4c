/*
 * Stops TrackerService when this receiver gets any broadcast.
 */
package com.ralnenia.driver.broadcastReceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ralnenia.driver.services.TrackerService

/**
 * Receiver of Shutdown service
 */
class ShutdownBroadcastReceiver : BroadcastReceiver() {

    /**
     * The intent's action is not checked, so every broadcast delivered here stops the service.
     */
    override fun onReceive(context: Context, intent: Intent) {
        context.stopService(Intent(context, TrackerService::class.java))
    }
}
