/*
 * Declares the Retrofit calls that start and stop activity logging, each returning the server's
 * JSON reply as an RxJava Single.
 */
package com.ralnenia.driver.apiConnector

import com.google.gson.JsonObject
import io.reactivex.Single
import retrofit2.http.POST

object ActivityLogging {

    /**
     * Stays null until something assigns it, because this object has no builder of its own.
     */
    var activityLoggingApi: ActivityLoggingApi? = null

    interface ActivityLoggingApi {

        @POST("api/log/start")
        fun start() : Single<JsonObject>

        @POST("api/log/stop")
        fun stop() : Single<JsonObject>
    }
}
