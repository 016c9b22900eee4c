package app.api

import android.content.SharedPreferences
import app.util.trace.StackUtils

/**
 * Holds the app's shared preferences.
 */
object AppPreferences {

    var initialized = false
    private val TAG: String = StackUtils.simpleClassName(AppPreferences::class.java.name)

    /**
     * Stays null until assigned elsewhere; this object never sets initialized.
     */
    var preferences: SharedPreferences? = null

}
