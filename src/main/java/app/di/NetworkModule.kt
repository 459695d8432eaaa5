package app.di

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import io.sentry.HttpStatusCodeRange
import io.sentry.android.okhttp.SentryOkHttpInterceptor

import java.util.concurrent.TimeUnit

import javax.inject.Singleton

import api.ApiService
import sg.torrodex.app.common.config.AuthInterceptor
import sg.torrodex.app.common.config.Authenticator
import sg.torrodex.app.common.prefs.AppPreferences

class NetworkModule {

    @Singleton
    fun provideAuthInterceptor(preferences: AppPreferences): AuthInterceptor {
        return AuthInterceptor(preferences)
    }

    @Singleton
    fun provideOkHttpClient(
        authInterceptor: AuthInterceptor,
        authenticator: Authenticator
    ): bj.z_2 {
        return bj.z_2.a_2()
            .g(60, TimeUnit.SECONDS)
            .X(60, TimeUnit.SECONDS)
            .L(60, TimeUnit.SECONDS)
            .apply {
                a(authInterceptor)
                // Captures failed requests with status 402 to 599; a 400 or 401 response is not
                // captured.
                a(
                    SentryOkHttpInterceptor(
                        captureFailedRequests = true,
                        failedRequestStatusCodes = listOf(HttpStatusCodeRange(402, 599))
                    )
                )
                c(authenticator)
            }
            .d()
    }

    @Singleton
    fun provideApiService(
        gson: Gson,
        okHttpClient: bj.z_2
    ): ApiService {
        return wj.c0_2.b_2()
            .b(zj.a_2.f())
            .a(xj.h_2.d())
            .d("https://api-global.example/")
            .g(okHttpClient)
            .e()
            .b(ApiService::class.java)
    }

    @Singleton
    fun provideAuthenticator(preferences: AppPreferences): Authenticator {
        return Authenticator(preferences)
    }

    @Singleton
    fun provideGson(): Gson = GsonBuilder()
        .create()
}
