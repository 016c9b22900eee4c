package app.api

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.util.trace.StackUtils

object PermissionsManager {
    /**
     * Tag for log output, derived from this object's class name.
     */
    val tag = StackUtils.instance.simpleClassName(PermissionsManager::class.java.name)

    // Checks and returns whether the requested permission is already granted.
    fun isPermissionGranted(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    // Records that the permission has been requested, then requests it.
    fun requestPermission(activity: Activity, permission: String, requestCode: Int) {
        // Logging only runs once PermissionPrefs is initialized, since its TAG is read here.
        if (PermissionPrefs.initialized) {
            Log.d(PermissionPrefs.TAG, StackUtils.instance.callerMethodName())
        }

        // Remember that this permission has been requested
        val preferencesForEditing = PermissionPrefs.preferences?.edit()

        // Without preferences, the system request still goes ahead; only the record is skipped.
        if (preferencesForEditing != null) {
            // Edit and commit changes
            preferencesForEditing.putBoolean(permission, true)
            // commit() writes synchronously, so the flag is stored before requestPermissions runs.
            preferencesForEditing.commit()
        } else {
            Log.d(PermissionPrefs.TAG, StackUtils.instance.callerMethodName() + " - preferencesForEditing is not set")
        }

        // Request permission
        ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
    }
}
