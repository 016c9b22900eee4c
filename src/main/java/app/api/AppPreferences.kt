package app.api

import android.content.SharedPreferences
import app.util.trace.StackUtils

/**
 * Holds the app's shared preferences.
 */
object AppPreferences {

    var initialized = false
    val TAG: String = StackUtils.simpleClassName(AppPreferences::class.java.name)

    /**
     * Stays null until assigned elsewhere; this object never sets initialized.
     */
    var preferences: SharedPreferences? = null

    /**
     * When true, reads and writes of stored values are logged under [TAG].
     */
    var debugLogging = false

    /**
     * Set by the application when it opens the preference store; false on every process start.
     */
    var isCleared = false

    val tag: String
        get() = TAG

    val loggingEnabled: Boolean
        get() = debugLogging
}
