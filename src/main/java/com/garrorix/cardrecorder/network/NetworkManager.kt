/*
 * Holds one ApiService, built by lazy on first access. ServerConfig.apiBaseUrl is therefore read
 * once, and later changes to the property do not reach it.
 */
package com.garrorix.cardrecorder.network

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The main API client: Retrofit with Gson on OkHttp, every call through TokenInterceptor. */
object NetworkManager {
    val apiService: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(ServerConfig.apiBaseUrl)
            .client(OkHttpClient.Builder().addInterceptor(TokenInterceptor()).build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
