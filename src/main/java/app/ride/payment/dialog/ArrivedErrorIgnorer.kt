/*
 * Error mapper for the arrived request; returns null for any throwable.
 */
package app.ride.payment.dialog

import com.google.gson.JsonObject
import io.reactivex.functions.Function

object ArrivedErrorIgnorer : Function<Throwable, JsonObject?> {
    override fun apply(throwable: Throwable): JsonObject? = null
}
