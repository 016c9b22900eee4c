/*
 * Declares Retrofit GET queries for activity reports, one for a single day and one for a period,
 * each returning JSON as a Single.
 */
package com.ralnenia.driver.apiConnector

import com.google.gson.JsonObject
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

object ActivityReport {

    var activityReportApi: ActivityReportApi? = null

    interface ActivityReportApi {
      
        @GET("api/activity/day")
        fun activityDay(@Query("date") date: String) : Single<JsonObject>

        @GET("api/activity/period")
        fun activityPeriod(@Query("date_debut") dateDebut: String, @Query("date_fin") dateFin: String) : Single<JsonObject>
    }
}
