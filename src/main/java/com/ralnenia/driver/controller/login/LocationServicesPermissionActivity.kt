/*
 * Holds a consent screen with three buttons whose clicks all go through ClickHandler, which picks
 * a companion function by index: open the privacy policy in WebViewActivity, request the
 * permission, or show a deny snackbar. The request path first reads a flag stored under the
 * permission's name in AppPreferences. A stored true finishes at once; otherwise the system
 * request is made with permissionRequestCode. The answer comes back in onRequestPermissionsResult,
 * which finishes on a grant and otherwise shows a non-cancelable dialog whose OK button runs
 * LocationPermissionDialogAction.
 */
package com.ralnenia.driver.controller.login

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import app.api.AppPreferences
import app.api.PermissionsManager
import app.login.callbacks.LocationPermissionDialogAction
import app.ui.dialog.AlertDialogs
import app.util.trace.StackUtils
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.BaseActivityForAlerts
import com.google.android.material.snackbar.Snackbar

/**
 * Asks the user for the fine location permission and finishes with RESULT_OK once it is granted.
 */
class LocationServicesPermissionActivity: BaseActivityForAlerts()
{

    /**
     * Passed to PermissionsManager and matched again in onRequestPermissionsResult; results with
     * any other code are ignored there.
     */
    val permissionRequestCode = 42

    /**
     * Assigned in onCreate; showDenyMessage anchors its snackbar on this button, so the deny click
     * must not run before onCreate has set it.
     */
    lateinit var denyButton : Button

    /**
     * One listener class serves all three buttons. Index 0 opens the privacy policy, 1 requests
     * the permission and 2 shows the deny message. The target is cast to this activity, so it must
     * be one, and any other index throws.
     */
    class ClickHandler( val index: Int, val target: Any ): View.OnClickListener
    {

        override fun onClick( view: View)
        {

            when ( index )
            {

                0 -> { Companion.openPrivacyPolicy( target as LocationServicesPermissionActivity) }

                1 -> Companion.requestLocationPermission( target as LocationServicesPermissionActivity)

                2 -> Companion.showDenyMessage( target as LocationServicesPermissionActivity)

                else -> throw NullPointerException()

            }

        }

    }

    override fun onCreate( savedInstanceState: Bundle? )
    {
        // A null saved state is replaced by an empty bundle before it reaches the superclass.
        super.onCreate( savedInstanceState ?: Bundle() )

        setContentView( R.layout.activity_location_services_permission )

        title = getString( R.string.location_services_permission_title )

        val privacyPolicyButton = findViewById< Button >( R.id.location_services_permission_privacy_policy_button )
        privacyPolicyButton.setOnClickListener( ClickHandler( 0, this ) )

        val acceptButton = findViewById< Button >( R.id.location_services_permission_accept_button )
        acceptButton.setOnClickListener( ClickHandler( 1, this ) )

        denyButton = findViewById< Button >( R.id.location_services_permission_deny_button )
        denyButton.setOnClickListener( ClickHandler( 2, this ) )

    }

    override fun onRequestPermissionsResult( requestCode: Int, permissions: Array<out String>, grantResults: IntArray )
    {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults )

        when ( requestCode )
        {

            permissionRequestCode -> {

                // An empty result array takes the refused branch, the same as an explicit denial.
                if ( grantResults.size > 0 && grantResults[ 0 ] == PackageManager.PERMISSION_GRANTED )
                {

                    finishWithResult()

                //  requesting permission refused
                } else {

                    val title = getString( R.string.location_permission_required_title )
                    val message = getString( R.string.location_permission_required_body )

                    val callback = LocationPermissionDialogAction(this)

                    AlertDialogs.showDialog(
                        this,
                        title, message,
                        cancelable = false,
                        positiveText = getString( R.string.general_ok ),
                        positiveCompletion = callback
                    )

                }

            }

        }

    }

    fun finishWithResult()
    {

        setResult( Activity.RESULT_OK )
        finish()

    }

    companion object
    {

        fun requestLocationPermission( activity: LocationServicesPermissionActivity )
        {

            // Stays null when the preferences are not set or lack the key; it is set only when a
            // stored value is found.
            var locationHasBeenRequested : Boolean? = null

            //  whether the permission was already asked for, as stored in the preferences
            val preferences: SharedPreferences? = AppPreferences.preferences
            if ( preferences != null )
            {

                if ( !preferences.contains( Manifest.permission.ACCESS_FINE_LOCATION ) )
                {

                    if ( AppPreferences.debugLogging )
                    {
                        val tag = AppPreferences.TAG
                        val msg = StackUtils.callerMethodName() + " - does not contain key: " + Manifest.permission.ACCESS_FINE_LOCATION
                    }

                } else {

                    // The key is present here, so the false default is not used in practice.
                    val value = preferences.getBoolean( Manifest.permission.ACCESS_FINE_LOCATION, false )

                    if ( AppPreferences.debugLogging )
                    {
                        val tag = AppPreferences.TAG
                        val msg = StackUtils.callerMethodName() + " - key: " + Manifest.permission.ACCESS_FINE_LOCATION + " - value: " + value
                    }

                    locationHasBeenRequested = value

                }

            } else {

                val tag = AppPreferences.TAG
                val msg = StackUtils.callerMethodName() + " - preferencesForReading is not set"

            }

            // Collapses the nullable flag to a Boolean. For example, no stored key gives null,
            // which maps to false and leads to the system request, while a stored true finishes
            // without asking.
            val locationAlreadyRequested = when ( locationHasBeenRequested )
            {
                null -> {
                    false
                }

                else -> {
                    locationHasBeenRequested
                }
            }

            if ( locationAlreadyRequested )
            {

                // The stored flag is true, so the activity finishes with RESULT_OK and no system
                // prompt is shown.
                activity.finishWithResult()

            } else {

                // The user's answer arrives later in onRequestPermissionsResult under
                // permissionRequestCode.
                PermissionsManager.requestPermission( activity, Manifest.permission.ACCESS_FINE_LOCATION, activity.permissionRequestCode )

            }

        }

        fun acceptAndFinish( activity: LocationServicesPermissionActivity )
        {

            activity.finishWithResult()

        }

        fun showDenyMessage( activity: LocationServicesPermissionActivity )
        {

            Snackbar.make( activity.denyButton, activity.getString( R.string.location_services_permission_deny_confirmed ), Snackbar.LENGTH_LONG ).show()

        }

        fun openPrivacyPolicy( activity: LocationServicesPermissionActivity )
        {

            val webUrl = activity.getString( R.string.location_services_permission_privacy_policy_url )
            val webTitle = activity.getString( R.string.location_services_permission_privacy_policy )

            // The title and URL travel to WebViewActivity as string extras under these two keys.
            val nextIntent = Intent( activity, WebViewActivity::class.java )
            nextIntent.putExtra( "intent_web_view_activity_title", webTitle )
            nextIntent.putExtra( "intent_web_view_activity_url", webUrl )

            activity.startActivity( nextIntent )

        }

    }

}
