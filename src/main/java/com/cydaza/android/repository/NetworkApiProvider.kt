/*
 * Builds one Retrofit client for ApiCalls, with Gson parsing and RxJava 2 call adapters, and hands
 * it out through shared. The instance is built only on the first read of shared, because the
 * holder object is initialized only then.
 */
package com.cydaza.android.repository

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class NetworkApiProvider private constructor(){

    /**
     * Assigned only in init, so callers can read the client but cannot replace it.
     */
    var api: ApiCalls
        private set

    init {
        val loggingInterceptor = HttpLoggingInterceptor()
        // BODY level logs the headers and full bodies of every request and response.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

        val okHttpBuilder = OkHttpClient.Builder()

            .addInterceptor(loggingInterceptor)

        api = Retrofit.Builder()

            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okHttpBuilder.build())
            .build()
            .create(ApiCalls::class.java)
    }

    // Holder creates the shared instance on first access
    private object LazyHolder {
        internal val INSTANCE = NetworkApiProvider()
    }

    companion object {
        private const val baseUrl = "http://app.newsportal.example/"
        val shared: NetworkApiProvider
            get() = LazyHolder.INSTANCE
    }
}
