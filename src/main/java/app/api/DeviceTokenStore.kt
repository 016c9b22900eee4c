/*
 * Reads the saved Firebase device token from AppPreferences.preferences under the key
 * device_token_firebase_saved, which TokenCompleteListener writes after a successful fetch. The
 * companion object lets callers use DeviceTokenStore.getFirebaseToken() without an instance. It
 * returns null when the preferences are unset or the key is absent. Lookups are logged only with
 * debug logging on, but missing preferences are always logged.
 */
package app.api

import app.util.trace.StackUtils
import app.log.debugLog

class DeviceTokenStore {
    companion object TokenReader {

        /**
         * Fetches the device token from shared preferences.
         * */
        fun getFirebaseToken(): String? {
            val preferences = AppPreferences.preferences
            return if(preferences != null) {
                if(preferences.contains("device_token_firebase_saved")) {
                    val token = preferences.getString("device_token_firebase_saved", null)
                    if (AppPreferences.debugLogging) {
                        debugLog(AppPreferences.TAG, "${StackUtils.callerMethodName()} - key: device_token_firebase_saved - value: $token")
                    }
                    token
                } else {
                    if (AppPreferences.debugLogging) {
                        debugLog(AppPreferences.TAG, "${StackUtils.callerMethodName()} - does not contain key: device_token_firebase_saved")
                    }
                    null
                }
            } else {
                debugLog(AppPreferences.TAG, "${StackUtils.callerMethodName()} - preferencesForReading is not set")
                null
            }
        }
    }
}
