/*
 * An onErrorReturn function that turns any Throwable into null. Its instance is typed for
 * JsonObject.
 */
package app.report.daily

import com.google.gson.JsonObject
import io.reactivex.functions.Function

class NullOnErrorFunction<R> : Function<Throwable, R?> {
    override fun apply(error: Throwable): R? {
        return null
    }

    companion object {
        val instance = NullOnErrorFunction<JsonObject>()
    }
}
