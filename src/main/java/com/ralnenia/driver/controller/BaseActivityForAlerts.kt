/*
 * Turns local broadcasts with the notification action into error alerts on top of whichever screen
 * extends this class. The receiver is registered in onResume and unregistered in onPause, so only
 * a resumed screen shows these alerts. Broadcasts sent while it is paused are not replayed later.
 */
package com.ralnenia.driver.controller

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.ui.dialog.AlertDialogs

open class BaseActivityForAlerts : BaseActivity() {

    /*
     *   MEMBERS
     */

    private val firebaseReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // Either extra can be null if the sender left it out, and it is passed to the alert
            // unchanged.
            val title = intent.getStringExtra("FRED_DRIVER_FIREBASE_NOTIFICATION_EVENT_EXTRA_TITLE")
            val body = intent.getStringExtra("FRED_DRIVER_FIREBASE_NOTIFICATION_EVENT_EXTRA_BODY")

            AlertDialogs.showError(this@BaseActivityForAlerts, title, body)
        }
    }

    /*
     *   OVERRIDES
     */

    override fun onPause() {
        // The receiver is unregistered before super.onPause, so no alert is raised while the
        // screen is going to the background.
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(firebaseReceiver)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(
                firebaseReceiver,
                IntentFilter("FRED_DRIVER_FIREBASE_NOTIFICATION_EVENT")
            )
    }
}
