package com.ralnenia.driver.apiConnector

import com.google.gson.JsonObject
import retrofit2.http.GET

/**
 * Declares one GET for sponsoring information; unlike its sibling objects, it keeps no cached
 * instance.
 */
object Sponsoring {

    interface SponsoringApi {

        @GET("api/sponsoring")
        fun getInfos() : io.reactivex.Single<JsonObject>
    }
}
