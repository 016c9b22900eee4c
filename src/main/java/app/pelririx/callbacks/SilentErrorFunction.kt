/*
 * Replaces any error with a null JSON reply, so the stream does not error.
 */
package app.pelririx.callbacks

import com.google.gson.JsonObject
import io.reactivex.functions.Function

object SilentErrorFunction : Function<Throwable, JsonObject?> {
    override fun apply(t: Throwable): JsonObject? = null
}
