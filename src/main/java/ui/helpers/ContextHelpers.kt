package ui.helpers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.google.android.gms.maps.model.LatLng

/**
 * Shows a toast; a null message shows an empty one.
 */
fun Context.showToast(message: CharSequence?, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, message ?: "", duration).show()
}

/**
 * Starts Waze navigating to the destination. Callers check that Waze is installed.
 */
fun Context.launchWaze(destination: LatLng) {
    val uri = Uri.parse("https://waze.com/ul?ll=${destination.latitude},${destination.longitude}&navigate=yes")
    startNavigationApp(Intent(Intent.ACTION_VIEW, uri).setPackage("com.waze"))
}

/**
 * Opens Google Maps towards the destination: with the itinerary shown first when isWithItinerary,
 * otherwise straight into turn-by-turn navigation. Callers check that Google Maps is installed.
 */
fun Context.launchGoogleMaps(destination: LatLng, isWithItinerary: Boolean) {
    val position = "${destination.latitude},${destination.longitude}"
    val uri = if (isWithItinerary) {
        Uri.parse("https://www.google.com/maps/dir/?api=1&destination=$position&travelmode=driving")
    } else {
        Uri.parse("google.navigation:q=$position&mode=d")
    }
    startNavigationApp(Intent(Intent.ACTION_VIEW, uri).setPackage("com.google.android.apps.maps"))
}

private fun Context.startNavigationApp(intent: Intent) {
    // Outside an activity the navigation app needs a task of its own.
    if (this !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    startActivity(intent)
}
