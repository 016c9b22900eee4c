package support

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL

/** The stub server's control routes (host stub.example), for a test to set and read its state. */
object Stub {
    private fun call(method: String, path: String, body: String? = null): String {
        val c = URL("https://stub.example/$path").openConnection() as HttpURLConnection
        c.requestMethod = method
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        return c.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    fun reset() = call("POST", "reset")

    fun data(area: String): JsonElement = JsonParser.parseString(call("GET", "data/$area"))

    fun put(area: String, value: JsonElement) = call("PUT", "data/$area", value.toString())

    /** A session token for a seeded driver, as logging in would give. */
    fun session(email: String): String =
        JsonParser.parseString(call("POST", "session?email=$email")).asJsonObject["token"].asString

    fun requests(): JsonArray = JsonParser.parseString(call("GET", "requests")).asJsonArray

    /** The requests received for this path (without the leading slash). */
    fun requests(path: String): List<JsonObject> =
        requests().map { it.asJsonObject }.filter { it["path"].asString == path }
}
