/*
 * Builds a Retrofit MemberAPI whose OkHttp client adds headers through one interceptor.
 * createMemberApi builds the client from the config, then wires in the shared lenient JSON
 * converter and the RxJava3 call adapter.
 */
package app.memberapi

import authheader.AuthEncoder
import app.auth.error.AuthException
import okhttp3.Response
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import memberservice.MemberAPI
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.Json
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory

object MemberApiFactory {
    /**
     * Shared by every API built here.
     */
    private val json = Json { JsonConfigurator.configureJson(this) }

    class AuthHeaderInterceptor(private val config: HttpClientConfig) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            // The auth state is read on each request, so every call carries the token current at
            // send time, along with the SDK version and API key.
            val request = chain.request().newBuilder().apply {
                // addHeader appends rather than replaces, so a header already on the request stays
                // alongside these.
                addHeader("Authorization", AuthEncoder.authorizationHeader(config.authManager.authState.accessToken))
                addHeader("loginSdkVersion", config.version)
                addHeader("x-api-key", config.apiKey)
            }.build()
            val response = chain.proceed(request)

            // A 204 or 206 whose body is null throws an AuthException instead of being returned to
            // the caller.
            if (response.code == 204 && response.body == null) {
                throw AuthException.NoContent()
            }
            if (response.code == 206 && response.body == null) {
                throw AuthException.NoContentBody()
            }

            return response
        }
    }

    fun createMemberApi(config: HttpClientConfig): MemberAPI {
        val client = newHttpClientBuilder(config).build()
        return Retrofit.Builder()
            .baseUrl(config.baseUrl)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .client(client)
            .build()
            .create(MemberAPI::class.java)
    }

    /**
     * The returned builder carries only the auth interceptor; timeouts and other settings keep
     * OkHttp's defaults.
     */
    private fun newHttpClientBuilder(config: HttpClientConfig): OkHttpClient.Builder {
        return OkHttpClient.Builder().apply {
            addInterceptor(AuthHeaderInterceptor(config))
        }
    }

    private object JsonConfigurator {
        fun configureJson(builder: JsonBuilder) {
            // Lenient mode accepts JSON that is not strictly valid, such as unquoted keys or
            // string values.
            builder.isLenient = true
            // Response fields that the target classes lack are skipped instead of failing
            // decoding.
            builder.ignoreUnknownKeys = true
        }
    }
}
