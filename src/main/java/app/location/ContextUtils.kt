/*
 * Context extension helpers and factory functions for location tracking. They reach the
 * application's BoxStore, read manifest meta-data, get the notification manager, check the system
 * location mode, start services depending on the API level, and build two LocationRequest
 * configurations. The functions share no state, and each one reads only from the Context it is
 * called on.
 */
package app.location

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import com.ralnenia.driver.FredDriver
import com.google.android.gms.location.LocationRequest
import io.objectbox.BoxStore

private val counterFactory = lazy(CounterSupplier)

/**
 * Throws ClassCastException if the application object is not a FredDriver.
 */
fun Context.getBoxStore(): BoxStore = (applicationContext as FredDriver).boxStore
/**
 * Returns null when the package is not found, when the app has no meta-data bundle, or when the
 * key is absent.
 */
fun Context.getMetaDataString(name: String) = try {
    packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)?.metaData?.getString(name)
} catch (e: PackageManager.NameNotFoundException) {
    null
}

fun Context.getNotificationManager() = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager


/**
 * Delivers updates at most every 20 s, and only after at least 20 m of movement.
 */
fun createLocationRequest(): LocationRequest = LocationRequest()
    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(20000L)
    .setFastestInterval(20000L).setSmallestDisplacement(20f)

/**
 * Keeps high-accuracy priority but spaces updates out to 60 s and 100 m.
 */
fun createLowPowerLocationRequest(): LocationRequest = LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
    .setInterval(60000L).setFastestInterval(60000L)
    .setSmallestDisplacement(100f)


/**
 * A missing LOCATION_MODE setting is treated as location being off.
 */
fun Context.isLocationEnabled() = try {
    Settings.Secure.getInt(contentResolver, Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF
} catch (e: Settings.SettingNotFoundException) {
    false
}

/**
 * On API 26 and later the service is started as a foreground service, so the service must call
 * startForeground shortly after it starts.
 */
fun Context.startServiceCompat(intent: Intent) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        applicationContext.startForegroundService(intent) else
        applicationContext.startService(intent)
}
