/*
 * Firebase helpers: one shortens a key and value before storing them in a bundle, and the other
 * reports a non-fatal exception to Crashlytics after logging its caller.
 */
package app.api

import android.os.Bundle
import app.util.trace.StackUtils as CallerTrace
import com.google.firebase.crashlytics.FirebaseCrashlytics

object FirebaseHelper {
    val TAG = FirebaseHelper::class.java.name

    /**
     * Keys over 39 characters and values over 99 are cut. When direction is true the start is
     * kept, and when it is false the end is kept, so a 45-character key with false loses its first
     * 6 characters.
     */
    fun putTruncated(bundle: Bundle, key: String, value: String, direction: Boolean) {
        bundle.putString(
            if (key.length > 39) if (direction) key.substring(0, 39) else key.substring(key.length - 39) else key,
            if (value.length > 99) if (direction) value.substring(0, 99) else value.substring(value.length - 99) else value
        )
    }

    fun logNonFatal(message: String) {
        Logger.w(TAG, CallerTrace.callerMethodName)
        FirebaseCrashlytics.getInstance().recordException(Exception(message))
    }
}
