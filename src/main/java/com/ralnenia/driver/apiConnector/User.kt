/*
 * Declares Retrofit calls to read the driver's profile and update it. getUserApi returns the
 * cached userApi, or builds one against the main base URL through buildApi and stores it for later
 * calls. The update sends a multipart body in which the picture is optional.
 */
package com.ralnenia.driver.apiConnector

import android.content.Context
import com.ralnenia.driver.R
import com.google.gson.JsonObject
import io.reactivex.Single
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

object User {

    var userApi: UserApi? = null

    /**
     * The user API, built on first use with the session headers and cached in userApi.
     */
    fun getUserApi(context: Context): UserApi =
        userApi ?: buildApi(context, R.string.api_base_url, UserApi::class.java).also { userApi = it }

    interface UserApi {
        @GET("api/infos")
        fun infos() : Single<JsonObject>

        /**
         * Name and city must already be RequestBody parts; a null picture is left out of the
         * request.
         */
        @Multipart
        @POST("api/update")
        fun update(@Part("prenom") firstName: RequestBody,
                     @Part("nom") lastName: RequestBody,
                     @Part("city") city: RequestBody,
                     @Part picture: MultipartBody.Part?) : Single<JsonObject>
    }
}
