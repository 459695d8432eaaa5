/*
 * Supplies OkHttp with the step that runs after a 401, so a failed request can be retried with a
 * fresh Authorization header or dropped. Reviews URLs get a review token fetched on the spot.
 * Verification-token and smart_individual calls post error and logout events instead of retrying.
 * All other calls go through a shared guard: only one thread refreshes, and only when the failed
 * request carried the token currently stored. That refresh renews either the stored guest token or
 * the login token via AuthManager, and every outcome clears the shared refreshing flag.
 */
package sg.torrodex.app.common.config

import app.ids.TrackingEventBus
import android.os.Bundle
import android.util.Base64
import api.ApiService
import api.baseUrl
import api.reviewsBaseUrl
import auth.AuthResult
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import okhttp3.OkHttpClient
import com.google.gson.Gson
import java.io.IOException
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import app.auth.AuthManager
import sg.torrodex.app.common.data.dto.AuthTokenResponse
import sg.torrodex.app.common.prefs.AppPreferences
import sg.torrodex.app.common.repo.ReviewAuthRepository
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import timber.log.Timber

/**
 * On a 401, picks a new Authorization header for the failed request, or returns null to give up;
 * any other challenge (a 407) gets null, since no proxy credentials are known.
 */
class Authenticator(private val preferences: AppPreferences) : okhttp3.Authenticator {
    /**
     * Assigned once in init; wraps an ApiService built on its own client, and its appPreferences
     * and apiService are read directly during refresh.
     */
    private val repository: ReviewAuthRepository

    /**
     * Sets 60-second connect, write and read timeouts and no authenticator, so token calls made
     * through this client never re-enter this class.
     */
    private fun buildHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build()
    }


    /**
     * Builds the Retrofit ApiService with Gson conversion and RxJava2 call adapters, which the
     * blockingGet calls below depend on.
     */
    init {
        val apiService: ApiService = Retrofit.Builder()
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(baseUrl("https://api-global.store.example/"))
            .client(buildHttpClient())
            .build()
            .create(ApiService::class.java)
        repository = ReviewAuthRepository(preferences, apiService)
    }

    // Number of responses in the prior-response chain, this one included
    private fun countResponses(response: Response): Int {
        // Example: a first 401 with no prior response yields 1; after five retries that all failed
        // the chain holds 6, which passes the limit of 5 below.
        var result = 1
        var tempResponse = response
        while (tempResponse.priorResponse != null) {
            tempResponse = tempResponse.priorResponse!!
            result++
        }
        return result
    }

    /**
     * Runs on OkHttp's thread and blocks it during token calls; a non-null result is sent as a
     * retry, while null lets the 401 reach the caller.
     */
    @Throws(IOException::class)
    override fun authenticate(route: Route?, response: Response): Request? {
        return if (response.code == 401) {
            val url = response.request.url.toString()
            // Fetches and stores a review token, then retries; if the fetch gives no token, the
            // header is set to an empty string.
            if (url.startsWith(reviewsBaseUrl)) {
                val authTokenResponse = repository.getReviewAuthToken()?.blockingGet()
                preferences.reviewAuthToken = authTokenResponse?.getFullToken()
                response.request
                    .newBuilder()
                    .header("Authorization", authTokenResponse?.getFullToken() ?: "")
                    .build()
            } else if ("verification_token" == response.request.header("grant-type") || response.request.url
                .toString().contains("smart_individual")
            ) {
                // No retry for these requests; ERROR_AUTH and then LOGOUT_USER are posted, and
                // null returns the 401.
                Timber.w("RT:--> AUTH_API_CALLING:-->%s", "verification_token logOutUser")
                val event = Bundle()
                event.putString("TAG_ERROR_AUTH_API_CODE", response.code.toString() + "verification_token: logOutUser")
                event.putString("TAG_ERROR_AUTH_URL", response.request.url.toString())
                TrackingEventBus.getInstance().post(TrackingEventBus.TrackingEvent("ERROR_AUTH", event))
                TrackingEventBus.getInstance().post(TrackingEventBus.TrackingEvent("LOGOUT_USER", null))
                null
            } else {
                // Kept to compare with the stored token, which shows whether another thread has
                // already refreshed since this request was sent.
                val oldAuthToken = response.request.header("Authorization")
                Timber.tag(tag).d("RT:--> AUTH -> old header...")
                var guestAuth: AuthTokenResponse? = null
                // The guest token is stored as AuthTokenResponse JSON; an empty or null preference
                // leaves guestAuth null.
                if (!repository.appPreferences.guestToken.isNullOrEmpty()) {
                    guestAuth = Gson().fromJson(
                        repository.appPreferences.guestToken,
                        AuthTokenResponse::class.java
                    )
                }
                // A stored login token wins; otherwise the guest's full token; otherwise an empty
                // string.
                val accessToken = if (repository.appPreferences.loginAuthToken
                        .isNullOrEmpty()
                ) if (guestAuth != null && guestAuth.getFullToken().isNotEmpty()) guestAuth.getFullToken() else "" else repository.appPreferences.loginAuthToken
                // Locks this instance while the refreshing flag is read and changed.
                synchronized(this) {
                    try {
                        // Refreshes only when none is running and the failed request sent the
                        // current token, ignoring case; otherwise the else branch handles it.
                        if (!refreshing && oldAuthToken != null && oldAuthToken.equals(
                                accessToken, ignoreCase = true)) {
                            refreshing = true
                            // After more than five chained responses it gives up; logout events
                            // are posted only if a login token exists, so guests are not logged
                            // out.
                            if (countResponses(response) > 5) {
                                refreshing = false
                                Timber.tag(tag).i("RT:--> logOutUser after retry 5 times")
                                if (!repository.appPreferences.loginAuthToken
                                        .isNullOrEmpty()
                                ) {
                                    val arguments = Bundle()
                                    arguments.putString("TAG_ERROR_AUTH_API_CODE", "" + response.code + ": logOutUser after retry 5 times")
                                    arguments.putString("TAG_ERROR_AUTH_URL", "" + response.request.url)
                                    TrackingEventBus.getInstance()
                                        .post(TrackingEventBus.TrackingEvent("ERROR_AUTH", arguments))
                                    TrackingEventBus.getInstance()
                                        .post(TrackingEventBus.TrackingEvent("LOGOUT_USER", null))
                                }
                                return null
                            }
                            // refresh the guest token, or the login token when signed in
                            try {
                                // No login token means the guest path.
                                if (repository.appPreferences.loginAuthToken.isNullOrEmpty()) {
                                    // lastTokenCollected holds an expiry time in milliseconds; a
                                    // new guest token is fetched only once that time has passed,
                                    // otherwise null is returned below.
                                    if (guestAuth != null && Date().time >= guestAuth.lastTokenCollected) {
                                        // The stored guest API key is Base64-decoded into UTF-8
                                        // text and sent together with repository.apiKey.
                                        val one_auth_key = String(
                                            Base64.decode(
                                                repository.appPreferences.oneCheckoutGuestApiKey.toString(),
                                                Base64.DEFAULT
                                            ), Charsets.UTF_8)
                                        val guestAuthToken = repository.apiService.getAuthToken(one_auth_key, repository.apiKey).blockingGet()
                                        if (guestAuthToken != null) {
                                            // A zero expiry is filled in as now plus tokenExpire
                                            // seconds; for example, tokenExpire 3600 gives an
                                            // expiry one hour, 3,600,000 ms, from now.
                                            if (guestAuthToken.lastTokenCollected == 0L) {
                                                val calendar = Calendar.getInstance()
                                                calendar.add(Calendar.SECOND, guestAuthToken.tokenExpire.toInt())
                                                guestAuthToken.lastTokenCollected = calendar.timeInMillis
                                            }
                                            // Saved as JSON so the next 401 reads it back as
                                            // guestAuth and compares against its full token.
                                            repository.appPreferences.guestToken = Gson().toJson(guestAuthToken)
                                            Timber.tag(tag).d("RT:--> GUEST AUTH -> success...")
                                            Timber.tag(tag).d("RT:--> GUEST AUTH -> access...")
                                            return response.request.newBuilder().header("Authorization", guestAuthToken.getFullToken()).build()
                                        } else {
                                            Timber.tag(tag).d("RT:--> GUEST AUTH -> else...")
                                            refreshing = false
                                            return null
                                        }
                                    }
                                    Timber.tag(tag).d("RT:--> NO AUTH -> else...")
                                    refreshing = false
                                    return null
                                } else {
                                    // Signed in: runs AuthManager's refresh and blocks until it
                                    // completes.
                                    val refreshToken = AuthManager.get().refreshToken(true).blockingGet()
                                    if (refreshToken is AuthResult.Authorized) {
                                        refreshing = false
                                        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("Storefront getRefreshToken: " + refreshToken.toString())
                                        // Stored with the same "Bearer " prefix as the retry
                                        // header, so a later 401 on this retry matches at the
                                        // comparison above.
                                        preferences.loginAuthToken = "Bearer " + refreshToken.token
                                        preferences.loginRefreshToken = refreshToken.token
                                        Timber.tag(tag).d("RT:--> AUTH -> success...")
                                        Timber.tag(tag).d("RT:--> AUTH -> access...")
                                        Timber.tag(tag).d("RT:--> AUTH -> refresh...")
                                        return response.request.newBuilder().header("Authorization", "Bearer " + refreshToken.token).build()
                                    }
                                    // Any result other than Authorized ends the session with
                                    // ERROR_AUTH and LOGOUT_USER events.
                                    Timber.tag(tag).d("RT:--> AUTH -> else...")
                                    refreshing = false
                                    val arguments = Bundle()
                                    arguments.putString("TAG_ERROR_AUTH_API_CODE", "" + response.code + ": logOutUser after retry 5 times")
                                    arguments.putString("TAG_ERROR_AUTH_URL", "" + response.request.url)
                                    TrackingEventBus.getInstance()
                                        .post(TrackingEventBus.TrackingEvent("ERROR_AUTH", arguments))
                                    TrackingEventBus.getInstance()
                                        .post(TrackingEventBus.TrackingEvent("LOGOUT_USER", null))
                                    return null
                                }
                            } catch (e: Throwable) {
                                // Errors from decoding or either token call clear the flag and
                                // give up; a flag left set would make later 401s skip refresh.
                                Timber.tag(tag).d("RT:--> AUTH -> Throwable...")
                                refreshing = false
                                return null
                            }
                        } else {
                            Timber.tag(tag).d("RT:--> AUTH -> exAT...")
                            Timber.tag(tag).d("RT:--> AUTH -> crAT...")
                            refreshing = false
                            // For example, old header "Bearer a" with stored "Bearer b" retries
                            // with b, and equal values give null; a request sent without a header
                            // is retried with the current token.
                            return if (!oldAuthToken.equals(
                                    accessToken,
                                    ignoreCase = true)) response.request
                                .newBuilder()
                                .header("Authorization", accessToken.toString())
                                .build() else null
                        }
                    } catch (e: Throwable) {
                        // Any other failure inside the lock also clears the flag before giving up.
                        refreshing = false
                        return null
                    }
                }
            }
        } else null
    }

    companion object {
        /**
         * Lives in the companion object, so every Authenticator instance reads and writes the same
         * flag.
         */
        private var refreshing: Boolean = false
        private val tag: String = Authenticator::class.java.simpleName
    }
}
