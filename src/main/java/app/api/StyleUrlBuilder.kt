/*
 * Turns a JSON array of map style rules, read from a stream, into a URL query of "&style="
 * parameters. The constructor reads the whole stream and closes it, so buildStyleQuery can then be
 * called repeatedly on the parsed rules.
 */
package app.api

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

internal class StyleUrlBuilder(inputStream: InputStream) {

    private val styles: JsonArray

    init {
        val sb = StringBuilder()
        val reader = BufferedReader(InputStreamReader(inputStream))
        reader.forEachLine {
            sb.append(it).append('\n')
        }
        reader.close()
        inputStream.close()
        val data = sb.toString()
        // The text must be a JSON array of objects, each with elementType, a stylers array and an
        // optional featureType.
        styles = GsonBuilder().create().fromJson(data, JsonArray::class.java)
    }

    fun buildStyleQuery(): String {
        val styleQuery = StringBuilder()

        for (i in 0 until styles.size()) {
            val style: JsonObject = styles[i].asJsonObject
            val rule = StringBuilder()

            if (style.has("featureType")) {
                rule.append("feature").append(":").append(style["featureType"].asString).append("|")
            }

            rule.append("element").append(":").append(style["elementType"].asString)

            val styles = StringBuilder()
            for (j in 0 until style["stylers"].asJsonArray.size()) {
                val styler: JsonObject = style["stylers"].asJsonArray[j].asJsonObject
                // Only the first key of each styler object is used, and any others are ignored.
                val entry = styler.entrySet().toTypedArray()[0]
                styles.append("|").append(entry.key).append(":")
                if (entry.key == "color" || entry.key == "hue")
                    // For example, {"color":"#ff0000"} adds "|color:0xff0000", while other keys
                    // keep their values unchanged.
                    styles.append(entry.value.asString.replace("#", "0x"))
                else
                    styles.append(entry.value.asString)
            }
            rule.append(styles.toString())

            try {
                // Each rule is encoded on its own, so "element:geometry|color:0xff0000" becomes
                // "element%3Ageometry%7Ccolor%3A0xff0000".
                styleQuery.append("&style=").append(URLEncoder.encode(rule.toString(), "UTF-8"))
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
        }

        return styleQuery.toString()
    }
}
