package app.net.request

import org.json.JSONObject

/**
 * Null-safe readers for org.json objects: a key that is absent or JSON null counts as no value.
 */
object JsonUtils {

    fun hasValue(json: JSONObject, key: String): Boolean = json.has(key) && !json.isNull(key)

    /**
     * Same as [hasValue].
     */
    fun hasKey(json: JSONObject, key: String): Boolean = hasValue(json, key)

    fun getString(json: JSONObject, key: String, defaultValue: String): String =
        if (hasValue(json, key)) json.getString(key) else defaultValue

    /**
     * False when there is no value or it is not a boolean.
     */
    fun getBoolean(json: JSONObject, key: String): Boolean =
        hasValue(json, key) && json.optBoolean(key, false)
}
