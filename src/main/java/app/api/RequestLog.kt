package app.api

import android.net.Uri
import app.util.trace.StackUtils as TraceUtils
import java.util.Date

class RequestLog internal constructor(requestUrl: String, val httpMethod: String) {

    val tag = TraceUtils.instance.simpleClassName(RequestLog::class.java.name)

    val uri: Uri = Uri.parse(requestUrl)
    /**
     * Records when this log object is constructed.
     */
    val createdAt: Date = Date()
}
