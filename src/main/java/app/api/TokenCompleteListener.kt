/*
 * Receives the result of a Firebase token fetch task and hands the token to the callback. A failed
 * task passes null. A successful non-empty token is first saved under device_token_firebase_saved,
 * the key DeviceTokenStore reads, and commit() writes it synchronously. The callback gets the task
 * result even when it is empty or null.
 */
package app.api

import app.util.trace.StackUtils
import app.log.debugLog
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class TokenCompleteListener(val callback: (String?) -> Unit) : OnCompleteListener<String> {
    override fun onComplete(task: Task<String>) {
        if (!task.isSuccessful) {
            debugLog("AKDeviceHelper", "getDeviceTokenFirebase - getInstanceId failed")
            callback.invoke(null)
            return
        }
        val result = task.result
        if (!result.isNullOrEmpty()) {
            // Saves the token in the preferences
            if (AppPreferences.debugLogging) {
                debugLog(AppPreferences.TAG, StackUtils.callerMethodName())
            }
            val preferencesForEditing = AppPreferences.preferences?.edit()
            if (preferencesForEditing != null) {
                preferencesForEditing.putString("device_token_firebase_saved", result)
                preferencesForEditing.commit()
            } else {
                debugLog(AppPreferences.TAG, "${StackUtils.callerMethodName()} - preferencesForEditing is not set")
            }
        }
        callback.invoke(result)
    }

}
