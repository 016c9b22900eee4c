/*
 * Like NullOnErrorFunction, it turns every Throwable into a null JsonObject.
 */
package app.report.periodic

import com.google.gson.JsonObject
import io.reactivex.functions.Function

internal object NullOnErrorMapper : Function<Throwable, JsonObject?> {
    override fun apply(t: Throwable): JsonObject? {
        return null
    }
}
