/*
 * Turns a raw HTTP response, a status code plus a body string, into one call of either onSuccess
 * with a parsed JSONObject or onError with a status and message. Each call first logs an analytics
 * event timing the request from requestLog.createdAt. It then parses the body and decides by the
 * HTTP code and, when present, the body's own "status" field. A body status of 301 also clears
 * stored messages and logs the session out before the error is reported.
 */
package app.api

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import app.location.getBoxStore
import app.util.trace.StackUtils
import app.log.debugLog
import app.message.entity.SessionManager
import com.ralnenia.driver.R
import com.ralnenia.driver.model.Message
import org.json.JSONException
import org.json.JSONObject
import java.net.HttpURLConnection
import java.util.Date

/**
 * Handles responses and pass the JsonObject to the success callback and the status code + error string to the error callback.
 */
class ResponseHandler(
        private val requestLog: RequestInfo,
        private val context: Context,
        private val onSuccess: (result: JSONObject) -> Unit,
        private val onError: (status: Int?, error: String) -> Unit,
        private val endpoint: String?
) : (Int?, String) -> Unit {
    override fun invoke(statusCode: Int?, string: String) {
        debugLog(StackUtils.simpleClassName(TAG), "Status code : $statusCode")
        debugLog(StackUtils.simpleClassName(TAG), "ResponseString : $string")

        // Logs the request duration as an analytics event
        debugLog(requestLog.tag, ReflectionLog.getCallerMethodName())
        val responseDate = Date()
        // Timing is logged only when the URI has a path. The duration is in milliseconds from
        // requestLog.createdAt to this call.
        requestLog.uri.path?.let {
            // Example: createdAt at 10,000 ms and the response at 10,350 ms give a score of 350.
            val requestTime : Long = responseDate.time - requestLog.createdAt.time
            val bundle = Bundle()
            FirebaseHelper.putTruncated(bundle, "content_type", it, false)
            FirebaseHelper.putTruncated(bundle, "content", requestLog.httpMethod, true)
            bundle.putInt("score", requestTime.toInt())
            // AsyncTask.execute runs the logging off the calling thread.
            AsyncTask.execute(LogEventRunnable(context, "select_content", bundle))
        }

        try {
            // JSONObject cannot parse a top-level array, so an empty array body is treated as an
            // empty success here. This happens before any status code check, so a "[]" body
            // succeeds even with a non-200 code.
            if (string == "[]") {
                onSuccess.invoke(JSONObject())
                return
            }

            val jsonObject = when {
                // An empty body becomes an empty object rather than a parse error, so with code
                // 200 and no "status" key it reaches onSuccess.
                string.isEmpty() -> JSONObject()
                else -> JSONObject(string)
            }

            // Any HTTP code other than 200, including null, is reported as an error without
            // reading the body's fields. The body is still parsed first, so malformed JSON goes to
            // the catch block instead.
            if(statusCode == null || statusCode != HttpURLConnection.HTTP_OK) {
                onError.invoke(statusCode, "${context.getString(R.string.unknown_error)} $endpoint statusCode: $statusCode")
            }

            else if (jsonObject.has("status")) {
                // The body's status may be a number or a string, and each kind is mapped
                // separately. String statuses other than "OK" report 0 as the status code.
                val status = jsonObject.get("status")

                when {
                    status is Int -> {
                        when (status) {
                            0 -> {
                                onError.invoke(status, "error status: $status")
                            }
                            200 -> {
                                onSuccess.invoke(jsonObject)
                            }
                            301 -> {
                                // Stored Message entities are removed and the session is logged
                                // out, both before the error handler is called.
                                context.getBoxStore().boxFor(Message::class.java).removeAll()
                                SessionManager.logout(context)
                                onError.invoke(status, "user disconnected - status: $status")
                            }
                            400 -> {
                                onError.invoke(status, "empty - status: $status")
                            }
                            403 -> {
                                onError.invoke(status, "forbidden - status: $status")
                            }
                            404 -> {
                                onError.invoke(status, "not found - status: $status")
                            }
                            500 -> {
                                onError.invoke(status, "internal server error - status: $status")
                            }
                            1234 -> {
                                onError.invoke(status, "location is too far - status: $status")
                            }
                            else -> {
                                onError.invoke(status, "unknown error - status: $status")
                            }
                        }
                    }
                    status is String -> {
                        when {
                            status == "OK" -> {
                                onSuccess.invoke(jsonObject)
                            }
                            status == "nook" -> {
                                onError.invoke(0, "empty - status: $status")
                            }
                            status == "errorConnect" -> {
                                onError.invoke(0, "empty - status: $status")
                            }
                            else -> {
                                onError.invoke(0, "unknown error - status: $status")
                            }
                        }
                    }
                    else -> {
                        onError.invoke(0, "unknown error - status: $status")
                    }
                }
            } else {
                // A 200 response without a "status" field counts as success as is.
                onSuccess.invoke(jsonObject)
            }
        } catch (e: JSONException) {
            debugLog(StackUtils.simpleClassName(TAG), "Cannot parse into JSONObject : ${e.localizedMessage}")
            // Parse failures report the original HTTP code with a generic message, not the
            // parser's text.
            onError.invoke(statusCode, context.getString(R.string.unknown_error))
        }
    }

    companion object {
        private val TAG = ResponseHandler::class.java.name
    }
}
