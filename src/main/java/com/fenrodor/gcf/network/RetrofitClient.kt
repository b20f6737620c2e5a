/*
 * Builds one shared client for the app. It combines an OkHttp client with a request interceptor,
 * body-level logging and 180-second timeouts, plus a Moshi instance that reflects Kotlin classes.
 * From these it builds the APIService proxy on first use.
 */
package com.fenrodor.gcf.network

import com.fenrodor.policevts.utils.Constants
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

object RetrofitClient {

    /**
     * Interceptors run in the order added, so the logger sees each request after the first
     * interceptor has rebuilt it. Level.BODY logs headers and full bodies of every request and
     * response.
     */
    private val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val original = chain.request()

            // Rebuild the request with the original method and body
            val requestBuilder = original.newBuilder()
                .method(original.method, original.body)

            val request = requestBuilder.build()
            // The copy keeps the same method and body, so the request goes on as it came in.
            chain.proceed(request)
        }
        .addInterceptor(
            HttpLoggingInterceptor()
                .setLevel(HttpLoggingInterceptor.Level.BODY)
        )
        .connectTimeout(180, TimeUnit.SECONDS)
        .readTimeout(180, TimeUnit.SECONDS)
        .build()


    val moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()


    fun getInstance(): APIService = apiService

    /**
     * Created on the first getInstance call and reused afterwards, with relative endpoint paths
     * resolved against Constants.WEB_BASE_URL.
     */
    private val apiService: APIService by lazy {
        val retrofit = Retrofit.Builder()
            .baseUrl(Constants.WEB_BASE_URL)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .client(okHttpClient)
            .build()

        retrofit.create(APIService::class.java)
    }
}
