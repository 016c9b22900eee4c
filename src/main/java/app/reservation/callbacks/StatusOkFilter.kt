/*
 * Passes only responses whose "status" equals "OK"; checking has() first makes a missing status
 * false.
 */
package app.reservation.callbacks

import com.google.gson.JsonObject
import io.reactivex.functions.Predicate

internal object StatusOkFilter : Predicate<JsonObject> {
    override fun test(response: JsonObject): Boolean {
        return response.has("status") && response.get("status").asString == "OK"
    }
}
