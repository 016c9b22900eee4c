/*
 * Adapts a JSON success callback to a no-argument completion, discarding the payload.
 */
package app.api

import org.json.JSONObject

internal class CompletionForwarder(val onCompletion: () -> Unit) : (JSONObject) -> Unit {
    override fun invoke(data: JSONObject) {
        onCompletion()
    }
}
