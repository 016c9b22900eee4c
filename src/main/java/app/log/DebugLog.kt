package app.log

import app.api.Logger

/**
 * Debug-level line through the app's [Logger].
 */
fun debugLog(tag: String?, message: String) = Logger.d(tag, message)
