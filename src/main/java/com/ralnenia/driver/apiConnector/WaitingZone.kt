package com.ralnenia.driver.apiConnector

import com.google.gson.JsonObject as s_2
import io.reactivex.Single as u
import retrofit2.http.GET

object WaitingZone {

    var waitingZoneApi: WaitingZoneApi? = null

    /**
     * The same cached instance as waitingZoneApi, under the name most callers use.
     */
    var api: WaitingZoneApi?
        get() = waitingZoneApi
        set(value) { waitingZoneApi = value }

    interface WaitingZoneApi {

        /**
         * Both calls are parameterless GETs, so the zone is not passed by the client.
         */
        @GET("awaiting/api/current/zone")
        fun currentZone() : u<s_2>

        @GET("awaiting/api/count/awaiting")
        fun countAwaiting() : u<s_2>
    }
}
