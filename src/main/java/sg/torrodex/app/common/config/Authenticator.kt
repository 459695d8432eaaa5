package sg.torrodex.app.common.config

import android.os.Bundle
import android.util.Base64
import api.DecathlonApi
import auth.AuthResult
import bj.b0_2
import bj.b_2
import bj.d0_2
import bj.f0_2
import bj.z_2
import com.google.gson.Gson
import app.ids.AnalyticsTracker
import java.io.IOException
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import app.auth.AuthManager
import sg.torrodex.app.common.data.dto.AuthTokenResponse
import sg.torrodex.app.common.prefs.AppPreferences
import sg.torrodex.app.common.repo.ReviewAuthRepository
import wj.c0_2
import xj.h_2
import zo.a_2

/**
 * On a 401, picks a new Authorization header for the failed request, or returns null to give up;
 * any other response is passed back rebuilt.
 */
class Authenticator(private val preferences: AppPreferences) : b_2 {
    private val repository: ReviewAuthRepository

    private fun buildHttpClient(): z_2 {
        return z_2.a_2()
            .g(60, TimeUnit.SECONDS)
            .X(60, TimeUnit.SECONDS)
            .L(60, TimeUnit.SECONDS)
            .d()
    }


    /**
     * The repository gets its own client and a fixed base URL, built once for each Authenticator.
     */
    init {
        val apiService: DecathlonApi = c0_2.b_2()
            .b(zj.a_2.f())
            .a(h_2.d())
            .d("https://api-global.store.example/")
            .g(buildHttpClient())
            .e()
            .b(DecathlonApi::class.java)
        repository = ReviewAuthRepository(preferences, apiService)
    }

    // Number of responses in the prior-response chain, this one included
    private fun countResponses(response: d0_2): Int {
        var result = 1
        var tempResponse = response
        while (tempResponse.x() != null) {
            tempResponse = tempResponse.x()!!
            result++
        }
        return result
    }

    @Throws(IOException::class)
    override fun a(route: f0_2?, response: d0_2): b0_2? {
        return if (response.f() == 401) {
            val url = response.A().k().toString()
            // Review-host requests always get a fresh review token and no retry limit. A null
            // token is stored as null and sent as an empty header.
            if (url.startsWith("https://reviews.store.example/")) {
                val authTokenResponse = repository.reviewAuthToken?.b()
                preferences.setReviewAuthToken(authTokenResponse?._getFullToken())
                response.A()
                    .i()
                    .f("Authorization", authTokenResponse?._getFullToken() ?: "")
                    .b()
            } else if ("verification_token" == response.A().d("grant-type") || response.A().k()
                .toString().contains("smart_individual")
            ) {
                a_2.a.b("RT:--> AUTH_API_CALLING:-->%s", "verification_token logOutUser")
                val event = Bundle()
                event.putString("TAG_ERROR_AUTH_API_CODE", response.f().toString() + "verification_token: logOutUser")
                event.putString("TAG_ERROR_AUTH_URL", response.A().k().toString())
                AnalyticsTracker.instance.track(AnalyticsTracker.Event("ERROR_AUTH", event))
                AnalyticsTracker.instance.track(AnalyticsTracker.Event("LOGOUT_USER", null))
                null
            } else {
                // This is the header the failed request carried, compared below with the current
                // token.
                val oldAuthToken = response.A().d("Authorization")
                a_2.a.q(tag).a("RT:--> AUTH -> old header...")
                var guestAuth: AuthTokenResponse? = null
                // The guest token is stored as JSON and parsed only when it is non-empty.
                if (!repository.preferences.getGuestToken().isNullOrEmpty()) {
                    guestAuth = Gson().fromJson(
                        repository.preferences.getGuestToken(),
                        AuthTokenResponse::class.java
                    )
                }
                // The current token is the login token if set, else the guest full token, else "".
                val accessToken = if (repository.preferences.loginAuthToken
                        .isNullOrEmpty()
                ) if (guestAuth != null && guestAuth.fullToken.isNotEmpty()) guestAuth.fullToken else "" else repository.preferences.loginAuthToken
                // A refresh runs only when no refresh is flagged and the failed request sent the
                // current token. Otherwise another call has already replaced the token, and the
                // request is retried with it.
                synchronized(this) {
                    try {
                        if (!refreshing && oldAuthToken != null && oldAuthToken.equals(
                                accessToken, ignoreCase = true)) {
                            refreshing = true
                            // More than 5 responses in the chain means 6 or more attempts, so it
                            // stops. Analytics are sent only for a signed-in user.
                            if (countResponses(response) > 5) {
                                refreshing = false
                                a_2.a.q(tag).h("RT:--> logOutUser after retry 5 times")
                                if (!repository.preferences.loginAuthToken
                                        .isNullOrEmpty()
                                ) {
                                    val arguments = Bundle()
                                    arguments.putString("TAG_ERROR_AUTH_API_CODE", "" + response.f() + ": logOutUser after retry 5 times")
                                    arguments.putString("TAG_ERROR_AUTH_URL", "" + response.A().k())
                                    AnalyticsTracker.instance
                                        .track(AnalyticsTracker.Event("ERROR_AUTH", arguments))
                                    AnalyticsTracker.instance
                                        .track(AnalyticsTracker.Event("LOGOUT_USER", null))
                                }
                                return null
                            }
                            // refresh the guest token, or the login token when signed in
                            try {
                                if (repository.preferences.loginAuthToken.isNullOrEmpty()) {
                                    // lastTokenCollected acts as an expiry time in ms. With
                                    // tokenExpire 3600, it is now plus 3,600,000. Before that
                                    // time, the 401 is not retried.
                                    if (guestAuth != null && Date().time >= guestAuth.lastTokenCollected) {
                                        // The stored guest API key is Base64 and is decoded to a
                                        // UTF-8 string before use.
                                        val one_auth_key = String(
                                            Base64.decode(
                                                repository.preferences.oneCheckoutGuestApiKey.toString(),
                                                Base64.DEFAULT
                                            ), Charsets.UTF_8)
                                        val guestAuthToken = repository.api.getGuestToken(one_auth_key, repository.apiKey).b()
                                        if (guestAuthToken != null) {
                                            // When lastTokenCollected is 0, it is set to now plus
                                            // tokenExpire seconds, so the check above has an
                                            // expiry to compare with.
                                            if (guestAuthToken.lastTokenCollected == 0L) {
                                                val calendar = Calendar.getInstance()
                                                calendar.add(Calendar.SECOND, guestAuthToken.tokenExpire.toInt())
                                                guestAuthToken.lastTokenCollected = calendar.timeInMillis
                                            }
                                            repository.preferences.setGuestToken(Gson().toJson(guestAuthToken))
                                            a_2.a.q(tag).a("RT:--> GUEST AUTH -> success...")
                                            a_2.a.q(tag).a("RT:--> GUEST AUTH -> access...")
                                            return response.A().i().f("Authorization", guestAuthToken.fullToken).b()
                                        } else {
                                            a_2.a.q(tag).a("RT:--> GUEST AUTH -> else...")
                                            refreshing = false
                                            return null
                                        }
                                    }
                                    a_2.a.q(tag).a("RT:--> NO AUTH -> else...")
                                    refreshing = false
                                    return null
                                } else {
                                    // Only an Authorized result is retried. The token is stored
                                    // and sent with a "Bearer " prefix.
                                    val refreshToken = AuthManager.getInstance().refreshToken(true).b()
                                    if (refreshToken is AuthResult.Authorized) {
                                        refreshing = false
                                        com.google.firebase.crashlytics.a_2.a().c("Storefront getRefreshToken: " + refreshToken.toString())
                                        preferences.setLoginAuthToken("Bearer " + refreshToken.token)
                                        preferences.loginRefreshToken = refreshToken.token
                                        a_2.a.q(tag).a("RT:--> AUTH -> success...")
                                        a_2.a.q(tag).a("RT:--> AUTH -> access...")
                                        a_2.a.q(tag).a("RT:--> AUTH -> refresh...")
                                        return response.A().i().f("Authorization", "Bearer " + refreshToken.token).b()
                                    }
                                    a_2.a.q(tag).a("RT:--> AUTH -> else...")
                                    refreshing = false
                                    val arguments = Bundle()
                                    arguments.putString("TAG_ERROR_AUTH_API_CODE", "" + response.f() + ": logOutUser after retry 5 times")
                                    arguments.putString("TAG_ERROR_AUTH_URL", "" + response.A().k())
                                    AnalyticsTracker.instance
                                        .track(AnalyticsTracker.Event("ERROR_AUTH", arguments))
                                    AnalyticsTracker.instance
                                        .track(AnalyticsTracker.Event("LOGOUT_USER", null))
                                    return null
                                }
                            } catch (e: Throwable) {
                                a_2.a.q(tag).a("RT:--> AUTH -> Throwable...")
                                refreshing = false
                                return null
                            }
                        } else {
                            a_2.a.q(tag).a("RT:--> AUTH -> exAT...")
                            a_2.a.q(tag).a("RT:--> AUTH -> crAT...")
                            // If the failed header differs from the current token, including a
                            // missing header, it retries with the current token. If they match, a
                            // refresh is already flagged and it gives up.
                            refreshing = false
                            return if (!oldAuthToken.equals(
                                    accessToken,
                                    ignoreCase = true)) response.A()
                                .i()
                                .f("Authorization", accessToken.toString())
                                .b() else null
                        }
                    } catch (e: Throwable) {
                        refreshing = false
                        return null
                    }
                }
            }
        } else response
            .A()
            .i()
            .b()
    }

    companion object {
        /**
         * This flag lives in the companion, so all Authenticator instances share it.
         */
        private var refreshing: Boolean = false
        private val tag: String = Authenticator::class.java.simpleName
    }
}
