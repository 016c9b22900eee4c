/*
 * Declares one form-encoded Retrofit POST that sends a message's content field and returns the
 * JSON reply as a Single.
 */
package com.ralnenia.driver.apiConnector

import com.google.gson.JsonObject
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object Chat {

    var chatApi: ChatApi? = null

    interface ChatApi {
        @FormUrlEncoded
        @POST("reservation/api/messaging/customer")
        fun sendMessage(@Field("content") content: String) : Single<JsonObject>
    }
}
