/*
 * Declares GET calls for the driver's current waiting zone and the count waiting there, each
 * returning JSON as a Single.
 */
package com.ralnenia.driver.apiConnector

import com.google.gson.JsonObject
import io.reactivex.Single
import retrofit2.http.GET

object WaitingZone {

    /**
     * Stays null until assigned, since this object has no builder.
     */
    var waitingZoneApi: WaitingZoneApi? = null

    interface WaitingZoneApi {

        @GET("awaiting/api/current/zone")
        fun currentZone() : Single<JsonObject>

        @GET("awaiting/api/count/awaiting")
        fun countAwaiting() : Single<JsonObject>
    }
}
