package app.api

import org.json.JSONObject

/**
 * Wrapper class for a success callback.
 * Calls the supplied method without reading the JSON result.
 * */
class JsonCallback(
        private val callback: () -> Unit
) : (JSONObject) -> Unit {

    override fun invoke(it: JSONObject) {
        // The JSON argument is discarded.
        callback()
    }
}
