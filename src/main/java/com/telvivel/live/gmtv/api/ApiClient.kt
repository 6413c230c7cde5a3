/*
 * Hands out one Retrofit client for the app's API calls, built from the backend address property
 * and rebuilt on the next call after that property changes.
 */
package com.telvivel.live.gmtv.api

import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    // The backend's address is a setting: -Dgmtv.base.url=http://host:port/ (ends with "/")
    private val BASE_URL: String
        get() = System.getProperty("gmtv.base.url", "http://127.0.0.1:8080/")

    private var retrofit: Retrofit? = null

    fun getRetrofit(): Retrofit? {
        // A null cache and a changed address both fail this equality, so either case builds a new
        // client.
        if (retrofit?.baseUrl()?.toString() != BASE_URL) {
            retrofit = Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callers touch their views in the callbacks, so those run on the main thread.
                    .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                    .build()
        }
        return retrofit
    }
}
