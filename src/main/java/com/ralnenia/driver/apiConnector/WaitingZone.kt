package com.ralnenia.driver.apiConnector

import c.i.f.s_2
import o.d.u
import retrofit2.http.GET

object WaitingZone {

    var waitingZoneApi: WaitingZoneApi? = null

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
