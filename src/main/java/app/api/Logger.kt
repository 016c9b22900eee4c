package app.api

import android.util.Log

/**
 * The app's log writer: each level goes to android.util.Log under the caller's tag. Instances and
 * the shared [Logger] write to the same log.
 */
open class MyLogs {

    fun v(tag: String?, message: String) {
        Log.v(tag, message)
    }

    fun d(tag: String?, message: String) {
        Log.d(tag, message)
    }

    fun i(tag: String?, message: String) {
        Log.i(tag, message)
    }

    /**
     * Same level as [i].
     */
    fun info(tag: String?, message: String) {
        Log.i(tag, message)
    }

    fun w(tag: String?, message: String) {
        Log.w(tag, message)
    }

    fun e(tag: String?, message: String) {
        Log.e(tag, message)
    }
}

/**
 * Shared instance of [MyLogs].
 */
object Logger : MyLogs()

fun logd(tag: String?, message: String) = Logger.d(tag, message)

fun logw(tag: String?, message: String) = Logger.w(tag, message)
