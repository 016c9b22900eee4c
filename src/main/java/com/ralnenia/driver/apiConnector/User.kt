package com.ralnenia.driver.apiConnector

import c.i.f.s_2
import o.d.u
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

object User {

    var userApi: UserApi? = null

    interface UserApi {
        @GET("api/infos")
        fun infos() : u<s_2>

        /**
         * Names and city travel as text parts, and a null picture is left out of the request.
         */
        @Multipart
        @POST("api/update")
        fun update(@Part("prenom") firstName: RequestBody,
                     @Part("nom") lastName: RequestBody,
                     @Part("city") city: RequestBody,
                     @Part picture: MultipartBody.Part?) : u<s_2>
    }
}
