/*
 * Retries requests that come back with status 410 or code 10012 after refreshing the login token
 * through AuthManager, or logs the user out when it cannot. intercept sends the request once and,
 * on a matching code, takes one of three paths. It refreshes when no refresh is flagged and the
 * outgoing Authorization header still matches the stored loginAuthToken. It replays with the
 * stored token when the header no longer matches. Otherwise it posts ERROR_AUTH and LOGOUT_USER
 * events on TrackingEventBus and returns the original response. The refreshing flag and the tokens
 * in AppPreferences are the state shared between calls.
 */
package sg.torrodex.app.common.config

import app.ids.TrackingEventBus
import android.os.Bundle
import api.ApiService
import api.baseUrl
import app.auth.AuthManager
import auth.AuthResult
import com.google.firebase.crashlytics.FirebaseCrashlytics
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import app.net.gson.GsonConverterFactory
import sg.torrodex.app.common.prefs.AppPreferences
import sg.torrodex.app.common.repo.ReviewAuthRepository
import timber.log.Timber
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Takes AppPreferences as the store it reads the current tokens from and writes refreshed tokens
 * to.
 */
class AuthInterceptor(private val preferences: AppPreferences) : Interceptor {

    /**
     * Built at construction from preferences and an ApiService on a separate Retrofit instance;
     * intercept reads only its appPreferences, when replaying a request with the stored token.
     */
    private val repository = ReviewAuthRepository(
        preferences,
        Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(baseUrl("https://api-global.example/"))
            .client(buildHttpClient())
            .build()
            .create(ApiService::class.java)
    )

    /**
     * Creates a client with 60-second connect, write and read timeouts and no interceptors of its
     * own, so calls made through that client do not pass through this interceptor.
     */
    private fun buildHttpClient(): OkHttpClient? {
        return OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build()
    }

    // Counts this response and all responses that preceded it
    private fun countPriorResponses(response: Response?): Int {
        // Starts at 1 for the response itself, so a null or first-try response yields 1; each
        // priorResponse link adds one, e.g. a response reached after two follow-ups yields 3.
        var count = 1
        var priorResponse = response
        while (priorResponse?.priorResponse != null) {
            priorResponse = priorResponse.priorResponse
            count++
        }
        return count
    }


    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        // Any other code returns the original response untouched at the end of the method.
        if (response.code == 410 || response.code == 10012) {
            val authManager: AuthManager? = AuthManager.get()
            // Without an AuthManager no refresh is possible, so the user is logged out through the
            // event bus and the failed response is handed back as is.
            if(authManager == null){
                val errorData = Bundle()
                errorData.putString("TAG_ERROR_AUTH_API_CODE", "${response.code}: 410 logOutUser on dkt not initialised")
                errorData.putString("TAG_ERROR_AUTH_URL", response.request.url.toString())
                TrackingEventBus.getInstance().post(TrackingEventBus.TrackingEvent("ERROR_AUTH", errorData))
                TrackingEventBus.getInstance().post(TrackingEventBus.TrackingEvent("LOGOUT_USER", null))
                Timber.tag(TAG).i("RT:--> 410 logOutUser on dkt not initialised")
                return response
            }
            // The header this request was sent with, compared below with the stored tokens to tell
            // whether another call has already refreshed.
            val oldAuth = request.header("Authorization")
            Timber.tag(TAG)
                .d("RT:--> 410 DKT_AUTH_REFRESH_API_CALLING:--> old header...")

            // Set once the original response has been closed, after which it can no longer be
            // returned; the catch blocks use it to choose between rethrowing and returning the
            // original.
            var originalClosed = false
            // The token checks and the refresh run under this instance's lock, so concurrent
            // expiries on one interceptor queue here rather than each starting a refresh.
            return synchronized(this) {
                try {
                    // Refreshes only when no refresh is flagged and the header equals the stored
                    // loginAuthToken, ignoring case; header "Bearer abc" against stored "Bearer
                    // abc" refreshes, but against "Bearer xyz" it goes to the replay branch.
                    if (!refreshing && oldAuth != null && oldAuth.equals(
                            preferences.loginAuthToken,
                            true
                        )
                    ) {
                        // Every exit from this branch, including both catch blocks, sets the flag
                        // back to false.
                        refreshing = true

                        val sucessiveResponses = countPriorResponses(response)
                        // More than five responses in the chain, that is six or more, ends in
                        // logout instead of another refresh; the original response is then
                        // returned at the end of the block.
                        if (sucessiveResponses > 5) {
                            Timber.tag(TAG).i("RT:--> 410 logOutUser after retry 5 times on exception")
                            refreshing = false
                            val errorData = Bundle()
                            errorData.putString(
                                "TAG_ERROR_AUTH_API_CODE",
                                "${response.code}: logOutUser after retry 5 times on exception"
                            )
                            errorData.putString(
                                "TAG_ERROR_AUTH_URL",
                                request.url.toString()
                            )
                            TrackingEventBus.getInstance().post(
                                TrackingEventBus.TrackingEvent(
                                    "ERROR_AUTH",
                                    errorData
                                )
                            )
                            TrackingEventBus.getInstance().post(
                                TrackingEventBus.TrackingEvent(
                                    "LOGOUT_USER",
                                    null
                                )
                            )
                        } else {
                            try {
                                // Blocks the calling OkHttp thread, while holding the lock, until
                                // AuthManager delivers a result.
                                val authResult =
                                    authManager.refreshToken(true).blockingGet()
                                if (authResult is AuthResult.Authorized) {
                                    refreshing = false
                                    FirebaseCrashlytics.getInstance()
                                        .log("Decathlon SggetRefreshToken: $authResult")
                                    // The access token is stored with the Bearer prefix so it
                                    // compares directly with later Authorization headers; the
                                    // refresh token slot gets the bare token.
                                    preferences.loginAuthToken =
                                        "Bearer " + authResult.token
                                    preferences.loginRefreshToken = authResult.token

                                    Timber.tag(TAG)
                                        .d("RT:--> 410 DKT_AUTH -> success...")
                                    Timber.tag(TAG).d(
                                        "RT:--> 410 DKT_AUTH -> access..."
                                    )
                                    Timber.tag(TAG).d(
                                        "RT:--> 410 DKT_AUTH -> refresh..."
                                    )
                                    val retryRequestBuilder: Request.Builder = request.newBuilder().apply {
                                        header(
                                            "Authorization",
                                            "Bearer " + authResult.token
                                        )
                                    }

                                    Timber.tag(TAG).d(
                                        "RT:--> 410 DKT_AUTH:--> request...%s",
                                        retryRequestBuilder.build()
                                    )

                                    // The original body is closed before the chain proceeds a
                                    // second time; from here on only the retry's response or its
                                    // error can leave the method.
                                    response.close()
                                    originalClosed = true
                                    val retryResponse = chain.proceed(retryRequestBuilder.build())
                                    Timber.tag(TAG).d(
                                        "RT:--> 410 DKT_AUTH:--> response...%s",
                                        retryResponse
                                    )
                                    return retryResponse
                                } else {
                                    // Any result other than Authorized logs the user out, and the
                                    // original response is returned at the end of the block.
                                    Timber.tag(TAG).d(
                                        "RT:--> 410 DKT_AUTH -> else..."
                                    )
                                    refreshing = false
                                    val errorData = Bundle()
                                    errorData.putString(
                                        "TAG_ERROR_AUTH_API_CODE",
                                        "${response.code}: logOutUser after retry 5 times"
                                    )
                                    errorData.putString(
                                        "TAG_ERROR_AUTH_URL",
                                        response.request.url.toString()
                                    )
                                    TrackingEventBus.getInstance().post(
                                        TrackingEventBus.TrackingEvent(
                                            "ERROR_AUTH",
                                            errorData
                                        )
                                    )
                                    TrackingEventBus.getInstance().post(
                                        TrackingEventBus.TrackingEvent(
                                            "LOGOUT_USER",
                                            null
                                        )
                                    )
                                }

                            } catch (e: Throwable) {
                                Timber.tag(TAG).d(
                                    "RT:--> 410 DKT_AUTH -> Throwable..."
                                )
                                refreshing = false
                                // An IOException after the original was closed is rethrown, since
                                // no open response is left to return; any other failure is dropped
                                // and the original response is returned below.
                                if (originalClosed && e is IOException) throw e
                            }
                        }


                    } else {
                        // Reached when a refresh is already flagged or the header no longer
                        // matches the stored access token.
                        Timber.tag(TAG).d(
                            "RT:--> 410 DKT_AUTH -> exloginAT..."
                        )
                        Timber.tag(TAG).d(
                            "RT:--> 410 DKT_AUTH -> crloginAT..."
                        )
                        refreshing = false
                        // Replays when the old header differs from the stored loginRefreshToken,
                        // ignoring case; if both are null, Kotlin's nullable equals treats them as
                        // equal and the original response is returned.
                        if (!oldAuth.equals(preferences.loginRefreshToken, true)) {
                            Timber.e(
                                "RT:--> 410 DKT_API_CALLING:-->%s", "WITH_NEW_TOKEN"
                            )
                            val replayRequest = request.newBuilder().header(
                                "Authorization",
                                repository.appPreferences.loginAuthToken!!
                            ).build()
                            response.close()
                            originalClosed = true
                            return chain.proceed(replayRequest)
                        }
                    }
                    // Reached after a logout, a dropped failure or no replay; the original,
                    // still-open response goes back to the caller.
                    return response
                } catch (e: Throwable) {
                    // Any failure clears the flag so the next expiry can retry the refresh. A failed
                    // retry after the original response was closed passes its error on.
                    refreshing = false
                    if (originalClosed && e is IOException) throw e
                    return response
                }
            }


        }
        return response
    }

    companion object {
        /**
         * Held in the companion, so one flag is shared by every AuthInterceptor instance.
         */
        private var refreshing = false
        private val TAG = AuthInterceptor::class.java.simpleName
    }
}
