/*
 * RxJava error mapper that turns any Throwable into a null JsonObject; ReservationChangeCallback
 * uses its single shared companion instance.
 */
package app.reservations.recapitulatif

import com.google.gson.JsonObject
import io.reactivex.functions.Function

class ErrorIgnoringFunction : Function<Throwable, JsonObject?> {
    override fun apply(throwable: Throwable): JsonObject? {
        return null
    }

    companion object {
        val instance = ErrorIgnoringFunction()
    }
}
