/*
 * Builds the HTTP stack as shared singletons: AuthInterceptor and Authenticator both read
 * AppPreferences and are installed in one OkHttpClient, and that client backs the Retrofit
 * ApiService.
 */
package app.di

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import dagger.Module
import dagger.Provides

import io.sentry.HttpStatusCodeRange
import io.sentry.android.okhttp.SentryOkHttpInterceptor

import java.util.concurrent.TimeUnit

import javax.inject.Singleton

import api.ApiService
import api.baseUrl
import sg.torrodex.app.common.config.AuthInterceptor
import sg.torrodex.app.common.config.Authenticator
import sg.torrodex.app.common.prefs.AppPreferences

@Module
class NetworkModule {

    @Provides
    @Singleton
    fun provideAuthInterceptor(preferences: AppPreferences): AuthInterceptor {
        return AuthInterceptor(preferences)
    }

    @Provides
    @Singleton
    fun provideOkHttpClient(
        authInterceptor: AuthInterceptor,
        authenticator: Authenticator
    ): okhttp3.OkHttpClient {
        return okhttp3.OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .apply {
                // Application interceptors run in the order they are added, so the Sentry
                // interceptor sees each request after AuthInterceptor has handled it.
                addInterceptor(authInterceptor)
                // Responses from 402 to 599 are reported as failed requests; 400 and 401 are not,
                // and a 401 is what OkHttp hands to the authenticator set below.
                addInterceptor(
                    SentryOkHttpInterceptor(
                        captureFailedRequests = true,
                        failedRequestStatusCodes = listOf(HttpStatusCodeRange(402, 599))
                    )
                )
                authenticator(authenticator)
            }
            .build()
    }

    @Provides
    @Singleton
    fun provideApiService(
        gson: Gson,
        okHttpClient: okhttp3.OkHttpClient
    ): ApiService {
        // Bodies are converted with Gson, ApiService methods may return RxJava 2 types, and every
        // call goes through the client above with its interceptors and authenticator.
        return retrofit2.Retrofit.Builder()
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
            .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
            .baseUrl(baseUrl("https://api-global.example/"))
            .client(okHttpClient)
            .build()
            .create(ApiService::class.java)
    }

    @Provides
    @Singleton
    fun provideAuthenticator(preferences: AppPreferences): Authenticator {
        return Authenticator(preferences)
    }

    @Provides
    @Singleton
    fun provideGson(): Gson = GsonBuilder()
        .create()
}
