package app.net.request

import android.content.Context
import android.net.Uri
import app.api.RequestLog
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.DiskBasedCache
import com.android.volley.toolbox.HurlStack
import java.io.File
import org.json.JSONObject
import java.nio.charset.Charset

/**
 * Runs the app's HTTP requests on one Volley queue. Every answer that reaches the app, whatever its
 * status, goes to onResponse with the status code and the body text; onError gets only the
 * requests that got no answer (no network, timeout).
 */
object HttpClient {

    enum class HttpMethod {
        GET,
        POST,
        PUT,
        DELETE
    }

    private var queue: RequestQueue? = null

    @Synchronized
    private fun queue(context: Context): RequestQueue =
        // Volley.newRequestQueue with its HurlStack, built directly: Volley's own factory also names
        // the Apache client of old Android versions, which a JVM host refuses to load.
        queue ?: RequestQueue(DiskBasedCache(File(context.applicationContext.cacheDir, "volley")), BasicNetwork(HurlStack()))
            .also { it.start(); queue = it }

    /**
     * @param headers sent as they are (MultipartRequest sets the multipart Content-Type)
     * @param query added to the URL
     * @param params form fields, sent as a multipart body; for GET and DELETE, which send no body,
     * they are added to the URL like query
     * @param jsonBody sent as the body when there are no params
     * @param timeoutMs time allowed for each try
     * @param retries further tries after a timeout
     * @param shouldCache whether Volley may answer from, and store in, its cache
     */
    fun request(
        context: Context,
        method: HttpMethod,
        url: String,
        headers: HashMap<String, String>?,
        query: HashMap<String, String>?,
        params: HashMap<String, String>?,
        jsonBody: JSONObject?,
        timeoutMs: Int,
        retries: Int,
        shouldCache: Boolean,
        onResponse: (Int?, String) -> Unit,
        onError: (String) -> Unit
    ) {
        val bodyless = method == HttpMethod.GET || method == HttpMethod.DELETE
        val uri = Uri.parse(url).buildUpon()
        query?.forEach { (key, value) -> uri.appendQueryParameter(key, value) }
        if (bodyless) {
            params?.forEach { (key, value) -> uri.appendQueryParameter(key, value) }
        }
        val requestUrl = uri.build().toString()

        val volleyMethod = when (method) {
            HttpMethod.GET -> Request.Method.GET
            HttpMethod.POST -> Request.Method.POST
            HttpMethod.PUT -> Request.Method.PUT
            HttpMethod.DELETE -> Request.Method.DELETE
        }

        val request = MultipartRequest(
            volleyMethod,
            requestUrl,
            headers,
            if (bodyless) null else params,
            jsonBody,
            RequestLog(requestUrl, method.name),
            Response.Listener { response: NetworkResponse? ->
                onResponse(response?.statusCode, bodyText(response))
            },
            Response.ErrorListener { error: VolleyError ->
                val response = error.networkResponse
                if (response != null) {
                    // The server answered with an error status: its code and body go on.
                    onResponse(response.statusCode, bodyText(response))
                } else {
                    onError(error.message ?: error.toString())
                }
            }
        )
        request.setRetryPolicy(DefaultRetryPolicy(timeoutMs, retries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        request.setShouldCache(shouldCache)
        queue(context).add(request)
    }

    private fun bodyText(response: NetworkResponse?): String {
        val data = response?.data ?: return ""
        val charset = HttpHeaderParser.parseCharset(response.headers ?: emptyMap(), "UTF-8")
        return String(data, Charset.forName(charset))
    }
}
