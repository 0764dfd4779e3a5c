package com.lanmezo.libraries.network

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds Retrofit services over one OkHttp client, with Gson bodies and RxJava 3 results. Services
 * that take full URLs (@Url) ignore [baseUrl].
 */
class NetworkConnector(
    private val baseUrl: String,
    private val okHttpClient: OkHttpClient = OkHttpClient()
) {

    fun <T> create(service: Class<T>): T = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
        .build()
        .create(service)
}
