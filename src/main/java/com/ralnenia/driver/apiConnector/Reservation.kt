/*
 * Declares the Retrofit calls that move a reservation through its steps (accept, start, customer
 * awaiting, arrival, payment, cancel or refuse) and builds the interface lazily. getService
 * returns the cached reservationApi, or builds one against the main base URL and stores it. Every
 * call yields the server's JSON as a Single. Several calls send the current latitude and longitude
 * with an avoidDistanceControl flag passed as a string.
 */
package com.ralnenia.driver.apiConnector

import android.content.Context
import com.ralnenia.driver.R
import com.google.gson.JsonObject
import io.reactivex.Single
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

object Reservation {

    /**
     * Cache behind getService; resetting it to null forces the next call to rebuild the interface.
     */
    var reservationApi: ReservationApi? = null

    /**
     * The reservation API, built on first use with the session headers and cached in reservationApi.
     */
    fun getService(context: Context): ReservationApi =
        reservationApi ?: buildApi(context, R.string.api_base_url, ReservationApi::class.java).also { reservationApi = it }

    interface ReservationApi {
        /**
         * avoidDistanceControl is a String, so the caller decides its exact text.
         */
        @FormUrlEncoded
        @POST("reservation/api/start")
        fun start(@Field("latitude") latitude: Double,
                 @Field("longitude") longitude: Double,
                 @Field("avoidDistanceControl") avoidDistanceControl: String) : Single<JsonObject>

        /**
         * When price is null, Retrofit leaves that form field out and sends only the position and
         * the flag.
         */
        @FormUrlEncoded
        @POST("reservation/api/arrived")
        fun arrived(@Field("price") price: String?,
                    @Field("latitude") latitude: Double,
                    @Field("longitude") longitude: Double,
                    @Field("avoidDistanceControl") avoidDistanceControl: String) : Single<JsonObject>
  
        @FormUrlEncoded
        @POST("reservation/api/modify/departure")
        fun modifyDeparture(@Field("reservation_id") reservation_id: String,
                            @Field("date_depart") date_depart: String) : Single<JsonObject>

        /**
         * This call and disengage identify the reservation by a Long id, while orderDetails uses
         * an Int.
         */
        @FormUrlEncoded
        @POST("reservation/api/start/reserved")
        fun startReserved(@Field("id") id: Long) : Single<JsonObject>

        @FormUrlEncoded
        @POST("reservation/api/accept")
        fun accept(@Field("latitude") latitude: Double,
                    @Field("longitude") longitude: Double) : Single<JsonObject>

        @FormUrlEncoded
        @POST("reservation/api/disengage")
        fun disengage(@Field("id") id: Long) : Single<JsonObject>

        /**
         * The reason text is sent as is, in the cancellation_reason form field.
         */
        @FormUrlEncoded
        @POST("reservation/api/driver/cancel")
        fun cancel(@Field("cancellation_reason") cancellation_reason: String) : Single<JsonObject>

        @POST("reservation/api/pay/driver")
        fun payCash() : Single<JsonObject>

        @POST("reservation/api/refuse")
        fun refuse() : Single<JsonObject>

        @FormUrlEncoded
        @POST("reservation/api/order/details")
        fun orderDetails(@Field("id") id: Int) : Single<JsonObject>

        /**
         * Sends a multipart request in which id, sujet and message are ready-made RequestBody
         * parts. The file part is optional, and a null file is left out of the request.
         */
        @Multipart
        @POST("reservation/api/help")
        fun help(@Part("id") id: RequestBody,
                   @Part("sujet") sujet: RequestBody,
                   @Part("message") message: RequestBody,
                   @Part file: MultipartBody.Part?) : Single<JsonObject>

        @FormUrlEncoded
        @POST("reservation/api/customer/awaiting")
        fun awaitingCustomer(@Field("latitude") latitude: Double,
                             @Field("longitude") longitude: Double,
                             @Field("avoidDistanceControl") avoidDistanceControl: String) : Single<JsonObject>

        @POST("reservation/api/paiement/received")
        fun paiementReceived() : Single<JsonObject>

    }
}
