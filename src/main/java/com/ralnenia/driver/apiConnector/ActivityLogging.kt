package com.ralnenia.driver.apiConnector

import com.google.gson.JsonObject as s_2
import io.reactivex.Single as u
import retrofit2.http.POST

object ActivityLogging {

    /**
     * Null until assigned, so calls through it need an instance set first.
     */
    var activityLoggingApi: ActivityLoggingApi? = null

    /**
     * The same cached instance as activityLoggingApi, under the name most callers use.
     */
    var api: ActivityLoggingApi?
        get() = activityLoggingApi
        set(value) { activityLoggingApi = value }

    interface ActivityLoggingApi {

        @POST("api/log/start")
        fun start() : u<s_2>

        @POST("api/log/stop")
        fun stop() : u<s_2>
    }
}
