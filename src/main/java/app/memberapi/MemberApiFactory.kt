package app.memberapi

import authheader.AuthEncoder
import app.auth.error.AuthException
import bj.d0_2
import bj.w_2
import bj.x_2
import bj.z_2
import memberservice.MemberAPI
import json.model.d_2
import json.model.n_2
import vd.c_2
import wj.c0_2
import yj.h_2

object MemberApiFactory {
    /**
     * Built once and shared by every API this factory creates.
     */
    private val json = n_2.b(null, { builder: d_2 -> JsonConfigurator.configureJson(builder) }, 1, null)

    class AuthHeaderInterceptor(private val config: HttpClientConfig) : w_2 {
        override fun intercept(chain: w_2.a_2): d0_2 {
            // currentSession() is read on each request, so every call carries the token current at
            // send time, along with the SDK version and API key.
            val request = chain.i().i().apply {
                a("Authorization", AuthEncoder.authorizationHeader(config.state.currentSession().accessToken()))
                a("loginSdkVersion", config.sdkVersion)
                a("x-api-key", config.apiKey)
            }.b()
            val response = chain.a(request)

            // A 204 or 206 whose a() is null throws an AuthException instead of being returned to
            // the caller.
            if (response.f() == 204 && response.a() == null) {
                throw AuthException.NoContent()
            }
            if (response.f() == 206 && response.a() == null) {
                throw AuthException.NoContentBody()
            }

            return response
        }
    }

    fun createMemberApi(config: HttpClientConfig): MemberAPI {
        val client = newHttpClientBuilder(config).d()
        return c0_2.b_2()
            .d(config.memberBaseUrl)
            .b(c_2.a(json, x_2.e.a("application/json")))
            .a(h_2.d())
            .g(client)
            .e()
            .b(MemberAPI::class.java)
    }

    private fun newHttpClientBuilder(config: HttpClientConfig): z_2.a_2 {
        return z_2.a_2().apply {
            // This interceptor applies to every call made through the client.
            a(AuthHeaderInterceptor(config))
        }
    }

    private object JsonConfigurator {
        fun configureJson(builder: d_2) {
            builder.d(true)
            builder.c(true)
        }
    }
}
