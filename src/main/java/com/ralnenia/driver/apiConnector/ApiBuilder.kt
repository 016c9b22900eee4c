package com.ralnenia.driver.apiConnector

import android.content.Context
import app.net.util.NetworkHelpers
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * Builds a Retrofit API on the given base URL resource, with the session and device headers
 * (HeaderInterceptor, added by NetworkHelpers.configureRetrofit), Gson and RxJava2 Singles: the
 * same client the views and listeners build inline.
 */
internal fun <T> buildApi(context: Context, baseUrlRes: Int, apiClass: Class<T>): T {
    val clientBuilder = NetworkHelpers.newClientBuilder(HttpLoggingInterceptor())
    @Suppress("UNCHECKED_CAST")
    return NetworkHelpers.createService(
        NetworkHelpers.configureRetrofit(
            context, clientBuilder, clientBuilder,
            Retrofit.Builder().baseUrl(context.getString(baseUrlRes))
        ).addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync()),
        apiClass
    ) as T
}
