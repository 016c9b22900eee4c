/*
 * Declares Retrofit calls for account security: requesting a forgotten-password email, logging
 * out, and updating the device's mobile id. getSecurityApi returns the cached securityApi, or
 * builds it with buildApi against the main base URL and stores it, so callers share one instance
 * unless the field is cleared.
 */
package com.ralnenia.driver.apiConnector

import android.content.Context
import com.ralnenia.driver.R
import com.google.gson.JsonObject
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

object Security {

    var securityApi: SecurityApi? = null

    /**
     * The security API, built on first use with the session headers and cached in securityApi.
     */
    fun getSecurityApi(context: Context): SecurityApi =
        securityApi ?: buildApi(context, R.string.api_base_url, SecurityApi::class.java).also { securityApi = it }

    interface SecurityApi {
        @FormUrlEncoded
        @POST("api/driver/password/forgotten")
        fun passwordForgotten(@Field("email") email: String) : Single<JsonObject>

        @GET("api/logout")
        fun logout() : Single<JsonObject>

        /**
         * Sends the new mobile_id as a form field, so the server holds the device's current
         * identifier.
         */
        @FormUrlEncoded
        @POST("api/driver/update/mobileId")
        fun updateMobileId(@Field("mobile_id") mobile_id: String) : Single<JsonObject>
    }
}
