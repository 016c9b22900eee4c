/*
 * Maps any departure-change failure to null, which downstream code reports as a network error.
 */
package app.reservation.departure

import com.google.gson.JsonObject
import io.reactivex.functions.Function

object ModifyErrorFunction : Function<Throwable, JsonObject?> {
    override fun apply(t: Throwable): JsonObject? = null
}
