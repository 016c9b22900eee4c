/*
 * A Volley request that sends either form fields as a multipart body or a JSON object, and hands
 * the raw NetworkResponse to the success listener. When params is non-null it wins over jsonBody
 * in both getBody and getHeaders, so the body and its Content-Type stay matched.
 * parseNetworkResponse builds a Volley cache entry from the Date, Cache-Control, Expires, ETag and
 * Last-Modified headers, and deliverResponse forwards the response unchanged.
 */
package app.net.request

import app.api.RequestLog
import com.android.volley.Cache
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.toolbox.HttpHeaderParser
import org.json.JSONObject
import java.util.HashMap

internal class MultipartRequest(method: Int, url: String?, private val headers: HashMap<String, String>?,
                                private val params: HashMap<String, String>?, private val jsonBody: JSONObject?,
                                private val logs: RequestLog,
                                private val completionSuccess: Response.Listener<NetworkResponse?>, errorListener: Response.ErrorListener?
) : Request<NetworkResponse?>(method, url, errorListener) {

    private val retryPolicy: RetryPolicy? = null
    /**
     * getBody writes this text into the parts and getHeaders puts it in the Content-Type, so both
     * must stay identical for the server to split the parts.
     */
    private val boundary = "14737809831466499882746641449"


    /**
     * Each part opens with CRLF, two dashes and the boundary, so that CRLF also ends the previous
     * value; the closing delimiter adds two trailing dashes.
     */
    private val boundaryStart = "\r\n--" + boundary + "\r\n"
    private val boundaryEnd = "\r\n--" + boundary + "--\r\n"


    override fun getBody(): ByteArray? {
        // With no params the body is the JSON text as UTF-8 bytes, or an empty array when jsonBody
        // is also null.
        if (params == null) return jsonBody?.toString()?.toByteArray()
                ?: ByteArray(0)
        var lines = StringBuilder()
        for ((key, value) in params) {
            // For params {a=1} this appends CRLF, --boundary, CRLF, the Content-Disposition line
            // for name "a", the Content-Type line, a blank line and then 1; values are written
            // without escaping.
            lines.append("${boundaryStart}Content-Disposition: form-data; name=\"$key\"\r\nContent-Type: text\r\n\r\n$value")
        }
        val line = lines.toString()
        // An empty params map leaves the string empty and falls back to the base Request body
        // instead of sending only a closing boundary.
        return if (line.isNotEmpty()) (line + boundaryEnd).toByteArray()
        else super.getBody()
    }

    override fun getHeaders(): MutableMap<String, String> {
        if (params != null) {
            val contentType = "multipart/form-data;boundary=" + boundary + "; charset=utf-8"
            return if (headers != null) {
                val temp: HashMap<String, String> = HashMap()
                for ((key, value) in headers) {
                    // Null values, which can arrive when the map comes from Java, become the text
                    // "null", and each pair is printed to standard output.
                    val valueFinal = value ?: "null"
                    temp[key] = valueFinal
                    val log = "$key = $valueFinal"
                    println(log)
                }
                // Set after the copy, so it replaces any Content-Type the caller passed.
                temp["Content-Type"] = contentType
                temp
            } else {
                val temp: HashMap<String, String> = HashMap()
                temp["Content-Type"] = contentType
                temp
            }
        }
        if (jsonBody != null) {
            // With custom headers the JSON case copies them as given and adds no Content-Type;
            // application/json is set only when headers is null.
            return if (headers != null) {
                val temp: HashMap<String, String> = HashMap()
                for ((key, value) in headers) {
                    val valueFinal = value ?: "null"
                    temp[key] = valueFinal
                    val log = "$key = $valueFinal"
                    println(log)
                }
                temp
            } else {
                val temp: HashMap<String, String> = HashMap()
                temp["Content-Type"] = "application/json"
                temp
            }
        }

        return if (headers != null) {
            val temp: HashMap<String, String> = HashMap()
            for ((key, value) in headers) {
                val valueFinal = value ?: "null"
                temp[key] = valueFinal
                val log = "$key = $valueFinal"
                println(log)
            }
            temp
        } else {
            super.getHeaders()
        }
    }

    override fun parseNetworkResponse(response: NetworkResponse): Response<NetworkResponse?> {

        // The TTLs below are this local instant plus durations; serverDate serves only to turn
        // Expires into a duration.
        val now = System.currentTimeMillis()
        val headers = response.headers ?: emptyMap()
        var serverDate: Long = 0
        var expires: Long = 0
        var maxAge: Long = 0
        var staleWhileRevalidate: Long = 0
        var hasCacheControl = false
        var mustRevalidate = false
        var headerValue: String?

        headerValue = headers["Date"]
        if (headerValue != null) {
            serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue)
        }

        headerValue = headers["Cache-Control"]
        if (headerValue != null) {
            hasCacheControl = true
            val tokens = headerValue.split(",").toTypedArray()
            var i = 0
            while (i < tokens.size) {
                val token = tokens[i].trim { it <= ' ' }
                // no-cache or no-store returns success with a null cache entry, so the response is
                // not cached and later tokens are not read.
                if (token == "no-cache" || token == "no-store") return Response.success(response, null)
                else if (token.startsWith("max-age=")) {
                    try {
                        // A malformed number is ignored and leaves maxAge at 0, making the entry
                        // stale at once.
                        maxAge = token.substring(8).toLong()
                    } catch (e: Exception) {
                    }
                } else if (token.startsWith("stale-while-revalidate=")) {
                    try {
                        staleWhileRevalidate = token.substring(23).toLong()
                    } catch (e: Exception) {
                    }
                } else if (token == "must-revalidate" || token == "proxy-revalidate") mustRevalidate = true
                i++
            }
        }

        headerValue = headers["Expires"]
        if (headerValue != null) {
            expires = HttpHeaderParser.parseDateAsEpoch(headerValue)
        }

        val softTtl: Long
        val finalTtl: Long
        if (hasCacheControl) {
            // Cache-Control wins; stale-while-revalidate extends the hard TTL unless revalidation is required
            softTtl = now + maxAge * 1000
            // For max-age=60 and stale-while-revalidate=30, softTtl is now+60000 ms and ttl
            // now+90000 ms; with must-revalidate both are now+60000.
            finalTtl = if (mustRevalidate) softTtl else softTtl + staleWhileRevalidate * 1000
        } else {
            // Otherwise use Expires relative to the server's Date header
            softTtl = if (serverDate > 0 && expires >= serverDate) now + (expires - serverDate) else 0
            // Date 1000 and Expires 61000 give now+60000; a missing Date or an Expires before Date
            // gives 0.
            finalTtl = softTtl
        }

        val serverEtag = headers["ETag"]
        val lastModifiedHttp = headers["Last-Modified"]
        val lastModifiedLong = if (lastModifiedHttp != null) HttpHeaderParser.parseDateAsEpoch(lastModifiedHttp) else 0L
        val cacheEntry = Cache.Entry()
        cacheEntry.data = response.data
        cacheEntry.etag = serverEtag
        cacheEntry.softTtl = softTtl
        cacheEntry.ttl = finalTtl
        cacheEntry.serverDate = serverDate
        cacheEntry.lastModified = lastModifiedLong
        cacheEntry.responseHeaders = headers
        cacheEntry.allResponseHeaders = response.allHeaders
        return Response.success<NetworkResponse?>(response,
                cacheEntry
        )
    }

    /**
     * Hands the network response, whatever its body, to the success listener.
     */
    override fun deliverResponse(response: NetworkResponse?) {
        completionSuccess.onResponse(response)
    }
}
