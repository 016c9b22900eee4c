/*
 * Error handler that drops any Throwable and yields null instead.
 */
package app.report.periodic

import com.google.gson.JsonObject
import io.reactivex.functions.Function

internal object NullOnErrorFunction : Function<Throwable, JsonObject?> {
    override fun apply(t: Throwable): JsonObject? {
        return null
    }
}
