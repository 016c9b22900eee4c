package app.api

import android.net.Uri
import java.util.Date

class RequestLog internal constructor(requestUrl: String, val httpMethod: String) {

    private val TAG = TraceUtils.instance.simpleClassName(RequestLog::class.java.name)

    val uri: Uri = Uri.parse(requestUrl)
    /**
     * Records when this log object is constructed.
     */
    val createdAt: Date = Date()
}
