package com.ralnenia.driver.apiConnector

import c.i.f.s_2
import o.d.u
import retrofit2.http.POST

object ActivityLogging {

    /**
     * Null until assigned, so calls through it need an instance set first.
     */
    var activityLoggingApi: ActivityLoggingApi? = null

    interface ActivityLoggingApi {

        @POST("api/log/start")
        fun start() : u<s_2>

        @POST("api/log/stop")
        fun stop() : u<s_2>
    }
}
