/*
 * Error mapper that turns any throwable into a null JsonObject.
 */
package app.reservation.callbacks

import com.google.gson.JsonObject
import io.reactivex.functions.Function

object IgnoreErrorFunction : Function<Throwable, JsonObject?> {
	override fun apply(throwable: Throwable): JsonObject? = null
}
