package app.rx.handler

import app.api.Logger
import io.reactivex.functions.Consumer

/**
 * Error handler for API calls whose result nobody waits for: the failure is logged.
 */
class ApiErrorLogger : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Logger.e(TAG, "API request failed: ${error.message ?: error.toString()}")
    }

    companion object {
        private val TAG = ApiErrorLogger::class.java.simpleName
    }
}
