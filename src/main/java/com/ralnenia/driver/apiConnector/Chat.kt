package com.ralnenia.driver.apiConnector

import c.i.f.s_2
import o.d.u
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object Chat {

    var chatApi: ChatApi? = null

    interface ChatApi {
        @FormUrlEncoded
        @POST("reservation/api/messaging/customer")
        fun sendMessage(@Field("content") content: String) : u<s_2>
    }
}
