/*
 * Holds the driver-side Retrofit interface and builds it lazily. getDriverApi returns the cached
 * driverApi, or calls buildApi with the driver base URL resource, stores the result and returns
 * it. Callers should use getDriverApi so they share one instance. The cache is a plain var with no
 * locking, so two threads racing on the first call may each build an instance, and the last write
 * wins.
 */
package com.ralnenia.driver.apiConnector

import android.content.Context
import com.ralnenia.driver.R
import app.message.entity.SessionManager.UserInfos
import com.google.gson.JsonObject
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

object Driver {

    /**
     * Public and writable: setting it to null makes the next getDriverApi call rebuild the
     * interface.
     */
    var driverApi: DriverApi? = null

    /**
     * The driver API, built on first use with the session headers and cached in driverApi.
     */
    fun getDriverApi(context: Context): DriverApi =
        driverApi ?: buildApi(context, R.string.api_driver_base_url, DriverApi::class.java).also { driverApi = it }

    interface DriverApi {
        /**
         * Sends credentials and the device identifier as form fields, and device_type as an
         * integer code.
         */
        @FormUrlEncoded
        @POST("api/login")
        fun login(@Field("email") email: String,
                    @Field("password") password: String,
                    @Field("mobile_id") mobile_id: String,
                    @Field("device_type") device_type: Int) : Single<JsonObject>

        @GET("api/reservation/recap")
        fun recap(@Query("id_reservation") id_reservation: Int,
                  @Query("display_remaining_commission") display_remaining_commission: Boolean) : Single<JsonObject>

        @FormUrlEncoded
        @POST("rating/api/driver/rate")
        fun rateCustomer(@Field("reservation_id") reservation_id: Int,
                         @Field("rating") rating: Double,
                         @Field("comment") comment: String) : Single<JsonObject>

        /**
         * The enum status goes out as its string form in the form body.
         */
        @FormUrlEncoded
        @POST("api/availability/switch")
        fun availabilitySwitch(@Field("status") status: UserInfos.UserStatus) : Single<JsonObject>

        @POST("api/easy_drive/on")
        fun enablePelririx() : Single<JsonObject>

        @POST("api/easy_drive/off")
        fun disabledPelririx() : Single<JsonObject>

        @GET("api/filters")
        fun filters() : Single<JsonObject>

        /**
         * The vehicle id is placed in the URL path, so id 12 posts to api/vehicule/12/activate.
         */
        @POST("api/vehicule/{id}/activate")
        fun activateVehicule(@Path("id") id: Int) : Single<JsonObject>
    }
}
