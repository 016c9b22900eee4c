package app.core.common.util

import app.api.AppPreferences

/**
 * The app's preferences, encrypted when the device allows it, set once at startup.
 */
typealias SecurePreferences = AppPreferences
