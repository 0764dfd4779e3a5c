package com.lanmezo.httpclient.di

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber

/**
 * Builds the HTTP clients of the backend APIs.
 */
class HttpClientModule {
    companion object {
        @Volatile
        private var developerBaseUrl: String? = null

        /** The API base URL chosen in the developer options; new clients use it. */
        fun initDeveloperBaseUrl(url: String) {
            developerBaseUrl = url
        }

        /**
         * A client of [service] at the developer base URL, or [defaultBaseUrl] when none is set;
         * [logging] logs each request and response.
         */
        fun <T> create(service: Class<T>, defaultBaseUrl: String, logging: Boolean): T {
            val client = OkHttpClient.Builder().apply {
                if (logging) addInterceptor(HttpLoggingInterceptor { Timber.tag("API").i(it) }.setLevel(HttpLoggingInterceptor.Level.BODY))
            }.build()
            return Retrofit.Builder()
                .baseUrl(developerBaseUrl ?: defaultBaseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service)
        }
    }
}
