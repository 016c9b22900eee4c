/*
 * Stops TrackerService when the system reports a location mode change and location is now off.
 */
package com.ralnenia.driver.broadcastReceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import app.core.common.tracking.location.isLocationEnabled
import com.ralnenia.driver.services.TrackerService

class LocationModeChangedReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // Other actions and a null context are ignored.
        if (intent?.action == LocationManager.MODE_CHANGED_ACTION && context != null) {
            if (isLocationEnabled(context).not()) {
                context.stopService(Intent(context, TrackerService::class.java))
            }
        }
    }

}
