package app.reservation.departure

import com.google.gson.JsonObject
import io.reactivex.functions.Function

/**
 * Maps any disengage failure to null, which DisengageResultConsumer reports as a connection
 * problem.
 */
object DisengageErrorFunction : Function<Throwable, JsonObject?> {
    override fun apply(t: Throwable): JsonObject? = null
}
