/*
 * Ignores the JSON payload and just signals success by invoking the no-argument callback.
 */
package app.api

import org.json.JSONObject

internal class SuccessNotifier(private val callback: () -> Unit) : (JSONObject) -> Unit {
    override fun invoke(data: JSONObject) {
        callback.invoke()
    }
}
