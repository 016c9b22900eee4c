/*
 * A floating action button that starts navigation for the current ride. A tap navigates toward the
 * departure when the ride status is "driver_accepted" and toward the arrival when it is "started";
 * any other status, or no reservation, does nothing. startNavigation checks through PackageManager
 * whether Waze and Google Maps are installed. With neither it shows an error, with both it asks
 * the user to choose, and with one it calls openInNavigationApp directly. openInNavigationApp
 * picks the coordinates from ReservationManager.currentReservation and passes them to the launch
 * call for the chosen app, or logs the missing reservation.
 */
package com.ralnenia.driver.view

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import app.api.ReflectionLog
import app.api.ReservationManager
import app.ui.dialog.AlertDialogs
import com.ralnenia.driver.R
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.net.util.NetworkHelpers
import i.z.z
import app.util.trace.StackUtils

/**
 * Button that opens Waze or Google Maps towards the departure or arrival of the current ride
 */
class NavigatorButton : FloatingActionButton {
    /**
     * Prefix for the log and Crashlytics messages written when no reservation exists.
     */
    val logTag: String = StackUtils.simpleClassName(NavigatorButton::class.java.name)

    enum class NavigationApp {
        WAZE,
        GOOGLE_MAPS
    }

    constructor(context: Context) : super(context) {
        setupClickListener()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setupClickListener()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setupClickListener()
    }

    fun setupClickListener() {
        setImageResource(R.drawable.navigation)


        setOnClickListener {

            // A null reservation gives a null status, which matches no branch.
            when (ReservationManager.currentReservation?.status) {
                "driver_accepted" -> startNavigation(this@NavigatorButton, false)
                "started" -> startNavigation(this@NavigatorButton, true)
            }

        }
    }
    fun openInNavigationApp(navigationApp: NavigationApp, toArrival: Boolean) {

        val currentRide = ReservationManager.currentReservation

        if (currentRide != null) {
            // toArrival true uses the arrival latitude and longitude; false, used for
            // "driver_accepted", uses the departure point.
            val latLng: LatLng = if (toArrival) {
                LatLng(currentRide.arrivalLatitude, currentRide.arrivalLongitude)
            } else {
                LatLng(currentRide.departureLatitude, currentRide.departureLongitude)
            }

            when (navigationApp) {
                NavigatorButton.NavigationApp.WAZE -> {
                    i.z.z.launchWaze(context, latLng)
                }
                NavigatorButton.NavigationApp.GOOGLE_MAPS -> {
                    i.z.z.launchGoogleMaps(context, latLng, false)
                }
            }
        } else {
            // No navigation is launched in this branch; the missing reservation is only logged
            // here and in Crashlytics.
            NetworkHelpers.appendAndLog(ReflectionLog, StringBuilder(), " - no current reservation", logTag, "tag", "msg")

            // The Crashlytics line carries the tag and the calling method name from ReflectionLog.
            FirebaseCrashlytics.getInstance().log("$logTag - ${ReflectionLog.getCallerMethodName()} - no current reservation")
        }
    }

    companion object {
        fun handleClick(button: NavigatorButton, navigationApp: NavigationApp, toArrival: Boolean) {
            button.openInNavigationApp(navigationApp, toArrival)
        }

        fun startNavigation(button: NavigatorButton, toArrival: Boolean) {

            val context = button.context
            val manager = context.packageManager
            var wazeInstalled = false
            var googleMapsInstalled = false
            try {
                // getPackageInfo throws NameNotFoundException when the package is absent, so the
                // flag stays false and the exception is swallowed.
                manager.getPackageInfo("com.waze", 0)
                wazeInstalled = true
            } catch (e: PackageManager.NameNotFoundException) {
            }

            try {
                manager.getPackageInfo("com.google.android.apps.maps", 0)
                googleMapsInstalled = true
            } catch (e: PackageManager.NameNotFoundException) {
            }

            if ( !wazeInstalled && !googleMapsInstalled) {
                AlertDialogs.showError(context as Activity, "RIDEAPP", "Aucun GPS n'est installé sur ce téléphone")
                return
            }

            if (googleMapsInstalled && wazeInstalled) {
                // The Waze listener is built with 1 and the Google Maps listener with 0. Each one
                // also gets the button and the direction.
                val wazeListener = NavigationChoiceListener(1, button, toArrival)

                val googleMapsListener = NavigationChoiceListener(0, button, toArrival)

                val title = context.getString(R.string.gps_choice_title)
                val message = context.getString(R.string.gps_choice_body)
                val positiveButtonText = context.getString(R.string.gps_choice_waze)
                val negativeButtonText = context.getString(R.string.gps_choice_googlemaps)

                // Waze is the positive button and Google Maps the negative one. The context must
                // be an Activity for this cast and for the error dialog above.
                AlertDialogs.showDialog(context as Activity, title, message,
                        cancelable = true,
                        positiveText = positiveButtonText, positiveCompletion = wazeListener,
                        negativeText = negativeButtonText, negativeCompletion = googleMapsListener)
            } else if (googleMapsInstalled) {
                // When only one app is installed, no dialog is shown.
                button.openInNavigationApp(NavigatorButton.NavigationApp.GOOGLE_MAPS, toArrival)
            } else if (wazeInstalled) {
                button.openInNavigationApp(NavigatorButton.NavigationApp.WAZE, toArrival)
            }
        }
    }
}
