/*
 * Starts the background tracking service only when the device can report a location for a
 * signed-in session, and stops it otherwise. Repeated startTracking calls therefore keep the
 * service in step with current conditions.
 */
package app.api

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import androidx.core.content.ContextCompat
import app.location.isLocationEnabled
import app.location.startServiceCompat
import app.message.entity.SessionManager
import com.ralnenia.driver.services.TrackerService

object TrackerControl {
    fun startTracking(context: Context) {

        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network counts as disconnected.
        val isConnected = connectivityManager.activeNetworkInfo?.isConnected ?: false

        // Missing network, location, fine location permission or session token stops any running
        // service instead of starting it.
        if (!isConnected || !context.isLocationEnabled()
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || SessionManager.sessionToken == null) {

            stopTracking(context)
            return
        }

        context.startServiceCompat(Intent(context, TrackerService::class.java))
    }

    fun stopTracking(context: Context) {
        // Stopping a service that is not running has no effect, so the failed-check path may call
        // this whether or not tracking was started.
        context.stopService(Intent(context, TrackerService::class.java))
    }
}
