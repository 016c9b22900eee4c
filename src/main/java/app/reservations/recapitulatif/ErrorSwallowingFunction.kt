/*
 * Like ErrorIgnoringFunction, maps any Throwable to a null JsonObject; its shared companion
 * instance serves the modifyDeparture request in ModifyDepartureDialogHandler.
 */
package app.reservations.recapitulatif

import com.google.gson.JsonObject
import io.reactivex.functions.Function

internal class ErrorSwallowingFunction : Function<Throwable, JsonObject?> {
    override fun apply(throwable: Throwable): JsonObject? {
        return null
    }

    companion object {
        val instance = ErrorSwallowingFunction()
    }
}
