package com.ralnenia.driver.apiConnector

import c.i.f.s_2
import retrofit2.http.GET

object Sponsoring {

    /**
     * Unlike the other connectors, this object holds no shared instance field.
     */
    interface SponsoringApi {

        @GET("api/sponsoring")
        fun getInfos() : o.d.u<s_2>
    }
}
