/*
 * Builds a Retrofit implementation of the given service interface for a base URL. Each call
 * creates its own OkHttp client, with connect, read and write timeouts in seconds from
 * SurfConstants. Response bodies are converted with Gson.
 */
package net.quaritor.surf.network

import java.util.concurrent.TimeUnit
import net.quaritor.surf.utils.SurfConstants
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiServiceFactory {
    fun <S> createService(apiBaseURL: String, service: Class<S>): S {
        val okHttpClientBuilder = OkHttpClient.Builder()
        okHttpClientBuilder.connectTimeout(SurfConstants.API_CONNECTION_TIMEOUT.toLong(), TimeUnit.SECONDS)
        okHttpClientBuilder.readTimeout(SurfConstants.API_READ_TIMEOUT.toLong(), TimeUnit.SECONDS)
        okHttpClientBuilder.writeTimeout(SurfConstants.API_WRITE_TIMEOUT.toLong(), TimeUnit.SECONDS)
        // Retrofit rejects a base URL whose path does not end in "/", so apiBaseURL must end with
        // a slash.
        val retrofit = Retrofit.Builder()
            .baseUrl(apiBaseURL)
            .client(okHttpClientBuilder.build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        return retrofit.create(service)
    }
}
