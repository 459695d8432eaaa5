/*
 * Runs OpenID Connect login, token refresh and logout on top of AppAuth, and stores each result in
 * AuthStateManager. Login goes from login to fetchDiscovery to authorizeWithConfig, which opens a
 * custom tab; the redirect intent must then be passed to handleAuthResponse, which exchanges the
 * code for tokens. Logout refreshes the tokens to get an ID token, sends an end-session request,
 * and takes its result through handleLogoutResponse. All flows share one AuthorizationService:
 * login and logout build it for the chosen browser, and refresh builds it on demand. Login and
 * logout results, and refreshTokenRx, dispose it, and create must run before getInstance.
 */
package app.login

import android.app.Activity
import api.authConnectionBuilder
import android.app.Application
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build

import androidx.core.content.ContextCompat

import net.openid.appauth.AppAuthConfiguration

import app.auth.config.Configuration
import app.auth.error.AuthException

import auth.AuthResultMapper
import auth.error.AuthErrorMapper

import com.torrodex.component.appAuth.ProcessAuthorizeActivity
import com.torrodex.component.appAuth.ProcessLogoutActivity

import sg.torrodex.app.R

import androidx.appcompat.content.res.AppCompatResources

import authstate.AuthStateManager

import java.util.concurrent.atomic.AtomicReference

import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.EndSessionRequest
import net.openid.appauth.TokenRequest
import net.openid.appauth.TokenResponse

import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent

import io.reactivex.rxjava3.core.Single as TokenSingle

import net.openid.appauth.browser.BrowserDescriptor
import net.openid.appauth.browser.ExactBrowserMatcher

class AuthManager(
    private val context: Application,
    private val authStateManager: AuthStateManager,
    val configuration: Configuration
) {
    /**
     * Null between flows; ensureAuthService or createAuthService set it and disposeAuthService
     * clears it, so every ?. call on it does nothing while it is null.
     */
    private var authService: AuthorizationService? = null
    /**
     * Holds the login callback set by login; notifyLoginFailure calls it with null on success or
     * with the mapped error.
     */
    private var failLogout: ((AuthException?) -> Unit)? = null
    /**
     * Holds the logout callback set by logout, invoked only through notifyLogoutResult.
     */
    private var logoutCallback: ((AuthException?) -> Unit)? = null
    /**
     * Custom tab intent built by authorizeWithConfig and read back when the authorization request
     * is launched.
     */
    private val pendingSession = AtomicReference<CustomTabsIntent?>()
    private val loginMenuLabel = "Example Login"

    /**
     * Sends a refresh_token grant and on success stores the response in the auth state before
     * calling successCallback. On failure with retryIfError true it calls itself once with
     * retryIfError false, so at most two requests go out; a null retryIfError counts as false.
     * Example: first attempt fails and second succeeds, so successCallback runs once; both fail,
     * so errorCallback gets the second error.
     */
    fun refreshToken(
        refreshedToken: String,
        retryIfError: Boolean? = true,
        successCallback: (TokenResponse) -> Unit,
        errorCallback: (AuthException) -> Unit
    ) {
        ensureAuthService()
        val tokenRequest = buildRefreshRequest(refreshedToken)
        // Null when the current auth state holds no service configuration, as before any discovery
        // has been stored.
        if (tokenRequest == null) {
            errorCallback(
                AuthErrorMapper.toAuthError(
                    Throwable("Invalid token request")
                )
            )
            return
        }
        authService?.performTokenRequest(tokenRequest) { tokenResponse, authException ->
            if (authException == null && tokenResponse != null) {
                authStateManager.updateAfterTokenResponse(tokenResponse, null)
                successCallback(tokenResponse)
            } else {
                if (retryIfError == true) {
                    refreshToken(
                        refreshedToken = refreshedToken,
                        retryIfError = false,
                        successCallback = successCallback,
                        errorCallback = errorCallback
                    )
                } else {
                    // When no exception came back, a Throwable is passed instead, so errorCallback
                    // always receives an error.
                    errorCallback(AuthErrorMapper.toAuthError(authException ?: Throwable("Not possible exception null && response null")))
                }
            }
        }

    }

    /**
     * Wraps refreshToken in an RxJava Single. The service is ensured when the Single is built
     * rather than when it is subscribed, and every outcome disposes it. A network refresh runs
     * only when forced, when AuthResultMapper says the access token is expiring soon, or when no
     * token response is cached; otherwise the cached response is emitted.
     */
    fun refreshTokenRx(refreshedToken: String, forceRefresh: Boolean): TokenSingle<TokenResponse> {
        ensureAuthService()
        return TokenSingle.create<TokenResponse> {
            if (forceRefresh || AuthResultMapper.isExpiringSoon(authStateManager.currentState().accessTokenExpirationTime) || authStateManager.currentState().lastTokenResponse == null)
                refreshToken(
                    refreshedToken = refreshedToken,
                    retryIfError = true,
                    successCallback = { t ->
                        disposeAuthService()
                        it.onSuccess(t)
                    },
                    errorCallback = { e ->
                        disposeAuthService()
                        it.onError(e)
                    })
            else {
                // No request is made on this branch, so the service is released at once.
                disposeAuthService()
                val lastTokenResponse = authStateManager.currentState().lastTokenResponse
                if (lastTokenResponse != null)
                    it.onSuccess(lastTokenResponse)
                else
                    it.onError(Throwable("lastTokenResponse is null"))
            }
        }
    }

    /**
     * Builds a service on the application context with the shared connection builder and no
     * browser matcher, for refreshes outside a login or logout.
     */
    private fun ensureAuthService() {
        if (authService == null) {
            authService = AuthorizationService(context, AppAuthConfiguration.Builder().setConnectionBuilder(authConnectionBuilder).build())
        }
    }

    /**
     * Clears the field after disposing so the next flow builds a fresh service; does nothing when
     * it is already null.
     */
    private fun disposeAuthService() {
        authService?.let {
            it.dispose()
            authService = null
        }
    }

    /**
     * Draws the drawable at its intrinsic size into a new ARGB bitmap, then restores its bounds so
     * other users of the drawable see no change. createBitmap throws for a zero or negative size,
     * so the drawable needs a positive intrinsic width and height.
     */
    private fun drawableToBitmap(drawable: Drawable): Bitmap {
        val width = drawable.intrinsicWidth
        val height = drawable.intrinsicHeight

        val oldBounds = Rect(drawable.bounds)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        drawable.setBounds(0, 0, width, height)
        drawable.draw(Canvas(bitmap))

        // restore
        drawable.bounds = oldBounds
        return bitmap
    }

    /**
     * Disposes any existing service first, so only the activity-bound one with this configuration
     * stays live.
     */
    private fun createAuthService(currentActivity: Activity, appAuthConfiguration: AppAuthConfiguration) {
        disposeAuthService()
        authService = AuthorizationService(currentActivity, appAuthConfiguration)
    }

    private fun authorizeWithConfig(serviceConfiguration: AuthorizationServiceConfiguration) {
        try {
            val authRequestBuilder = AuthorizationRequest.Builder(
                serviceConfiguration,
                configuration.clientId,
                "code",
                Uri.parse(configuration.redirectScheme + "://" + configuration.redirectHostLogin)
                    .buildUpon()
                    .appendQueryParameter("loginSdkVersion", "2.0.3")
                    .build()
            )
                .setNonce(null)

            val authorizationRequest = authRequestBuilder.build()

            // Null when no service exists, in which case no new tab intent is stored.
            val tabIntentBuilder = authService?.createCustomTabsIntentBuilder(authorizationRequest.toUri())

            val options = CustomTabColorSchemeParams.Builder()
                .setToolbarColor(
                    configuration.additionalInformation?.headerColor ?: run {
                        ContextCompat.getColor(context, R.color.colorPrimary)
                    }
                )
                .build()

            tabIntentBuilder?.let {
                it.setDefaultColorSchemeParams(options)
                it.setShareState(2)


                // The menu item's PendingIntent wraps an empty Intent; FLAG_IMMUTABLE is added
                // from Android 6.
                val returnIntent = PendingIntent.getActivity(
                    context, 0, Intent(),
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        PendingIntent.FLAG_IMMUTABLE else 0
                )
                it.addMenuItem(
                    loginMenuLabel,
                    returnIntent
                )
                it.setShowTitle(true)

                val icon = AppCompatResources.getDrawable(context, R.drawable.ic_close)
                icon?.let { drawable ->
                    it.setCloseButtonIcon(drawableToBitmap(drawable))
                }

                // Stored here so the launch below reads this same tab intent.
                pendingSession.set(it.build())
            }

            // The completion and cancellation intents both open ProcessAuthorizeActivity, so a
            // success and a cancel arrive at the same place.
            authService?.performAuthorizationRequest(
                authorizationRequest,
                createPendingIntent(Intent(context, ProcessAuthorizeActivity::class.java)),
                createPendingIntent(Intent(context, ProcessAuthorizeActivity::class.java)),
                pendingSession.get()!!
            )
        } catch (e: Exception) {
            notifyLoginFailure(
                AuthorizationException(
                    -1,
                    -1,
                    "",
                    "Exception  authorize: $e",
                    null,
                    Throwable("error execute authorize()")
                )
            )
        }
    }

    // A null error reports a completed login.
    private fun notifyLoginFailure(error: AuthorizationException?) {
        // Disposing before the callback means the callback never sees a live service from this
        // flow.
        disposeAuthService()
        if (error != null) {
            failLogout?.invoke(AuthErrorMapper.toAuthError(error))
        } else {
            failLogout?.invoke(null)
        }
    }

    /**
     * Mirrors notifyLoginFailure for the logout callback: dispose, then report the error or null.
     */
    private fun notifyLogoutResult(error: AuthException?) {
        disposeAuthService()
        if (error != null) {
            logoutCallback?.invoke(error)
        } else {
            logoutCallback?.invoke(null)
        }
    }

    /**
     * Uses the stored discovery configuration and clientId, adds the loginSdkVersion parameter and
     * sets no scope; returns null when no configuration is stored.
     */
    private fun buildRefreshRequest(refreshedToken: String): TokenRequest? {
        return authStateManager.currentState().authorizationServiceConfiguration?.let {
            val requestBl = TokenRequest.Builder(
                it,
                configuration.clientId
            )
            requestBl.setAdditionalParameters(
                mapOf("loginSdkVersion" to "2.0.3"))
                .setGrantType("refresh_token")
                .setRefreshToken(refreshedToken)
                .setScope(null)
                .build()
        }
    }

    /**
     * Restricts AppAuth to exactly the given browser and reuses the shared connection builder.
     */
    private fun buildBrowserConfig(browserDescriptor: BrowserDescriptor): AppAuthConfiguration {
        val builder = AppAuthConfiguration.Builder()
        builder.setBrowserMatcher(ExactBrowserMatcher(browserDescriptor))
        builder.setConnectionBuilder(authConnectionBuilder)
        return builder.build()
    }

    /**
     * Uses request code 0 on every call; from Android 12 FLAG_MUTABLE is passed, since a
     * mutability flag must be stated there, and below that no flag.
     */
    private fun createPendingIntent(intent: Intent): PendingIntent =
        PendingIntent.getActivity(
            context, 0, intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                PendingIntent.FLAG_MUTABLE else 0
        )

    /**
     * Exchanges the authorization code for tokens through the current service; with a null service
     * nothing is sent and no callback fires. On success the tokens are saved and the login
     * callback gets null.
     */
    private fun exchangeCode(authorizationResponse: AuthorizationResponse) {
        authService?.let { service ->
            val tokenExchangeRequest = authorizationResponse.createTokenExchangeRequest(
                mapOf("loginSdkVersion" to "2.0.3"))

            service.performTokenRequest(tokenExchangeRequest) { response, authException ->
                if (response != null && authException == null) {
                    authStateManager.updateAfterTokenResponse(response, authException)
                    notifyLoginFailure(null)
                } else {
                    notifyLoginFailure(authException)
                }
            }
        }
    }

    /**
     * Handles the authorization result intent. The auth state is updated with the response or the
     * error before branching; a response without an exception goes to exchangeCode, and anything
     * else is reported as a login failure.
     */
    fun handleAuthResponse(data: Intent?) {
        if (data == null) {
            notifyLoginFailure(
                AuthorizationException(
                    -1,
                    -1,
                    "",
                    "Intent null ,not supposed to happen",
                    null,
                    Throwable("No data from intent")
                )
            )
            return
        }
        val authorizationResponse = AuthorizationResponse.fromIntent(data)
        val authorizationException = AuthorizationException.fromIntent(data)
        authStateManager.updateAfterAuthorization(
            authorizationResponse,
            authorizationException
        )

        if (authorizationException == null && authorizationResponse != null) {
            exchangeCode(authorizationResponse)
        } else {
            notifyLoginFailure(authorizationException)
        }
    }

    /**
     * Replaces the local state with an empty AuthState before reading the result, so tokens are
     * dropped even when the end-session request failed; a null intent counts as success.
     */
    fun handleLogoutResponse(data: Intent?) {
        authStateManager.replace(AuthState())
        val authorizationException = if (data != null) AuthorizationException.fromIntent(data) else null
        if (authorizationException != null)
            notifyLogoutResult(AuthErrorMapper.toAuthError(authorizationException))
        else
            notifyLogoutResult(null)
    }

    /**
     * Fetches the discovery document from the environment's endpoint, with the loginSdkVersion
     * parameter added, and hands the result to onDiscovery.
     */
    fun fetchDiscovery(discoveryForConfiguration: (AuthorizationServiceConfiguration?, AuthorizationException?) -> Unit) {
        AuthorizationServiceConfiguration.fetchFromUrl(
            Uri.parse(configuration.environment.discoveryEndpoint)
                .buildUpon()
                .appendQueryParameter("loginSdkVersion", "2.0.3")
                .build(), { configuration: AuthorizationServiceConfiguration?, exception: AuthorizationException? ->
            onDiscovery(
                discoveryForConfiguration,
                configuration,
                exception
            )
        }, authConnectionBuilder)
    }

    /**
     * On success this replaces the whole auth state with a new one holding only the configuration,
     * which drops previously stored tokens, then passes the configuration on. Otherwise it passes
     * the exception with a null configuration.
     */
    private fun onDiscovery(
        function: ((AuthorizationServiceConfiguration?, AuthorizationException?) -> Unit)?,
        serviceConfiguration: AuthorizationServiceConfiguration?,
        exception: AuthorizationException?
    ) {
        if (exception == null && serviceConfiguration != null) {
            authStateManager.replace(AuthState(serviceConfiguration))
            function?.invoke(serviceConfiguration, null)
        } else {
            function?.invoke(null, exception)
        }
    }

    /**
     * Saves the callback, then needs a browser; if none is found the callback gets BrowserNotFound
     * directly. Otherwise it creates the browser-bound service before discovery, because
     * authorizeWithConfig builds the custom tab from authService.
     */
    fun login(activity: Activity, onLoginComplete: (AuthException?) -> Unit) {
        failLogout = onLoginComplete
        val browserDescriptor = BrowserHelper[activity].getBrowser()
        if (browserDescriptor == null) {
            onLoginComplete(AuthException.BrowserNotFound())
            return
        }

        createAuthService(activity, buildBrowserConfig(browserDescriptor))

        fetchDiscovery { serviceConfiguration, exception ->
            if (serviceConfiguration != null) {
                authorizeWithConfig(serviceConfiguration)
            } else {
                notifyLoginFailure(exception)
            }
        }
    }

    fun logout(activity: Activity, onLogoutComplete: (AuthException?) -> Unit) {
        logoutCallback = onLogoutComplete

        val browserDescriptor = BrowserHelper[activity].getBrowser()
        if (browserDescriptor == null) {
            notifyLogoutResult(AuthException.BrowserNotFound())
            return
        }

        createAuthService(
            activity,
            buildBrowserConfig(browserDescriptor)
        )
        // The service already exists here, so refreshToken keeps it, and the end-session call
        // below uses the browser-bound service.
        refreshToken(
            authStateManager.currentState().refreshToken ?: "",
            true,
            successCallback = {
                val idToken = it.idToken
                val cachedDiscoveryDoc = authStateManager.currentState().authorizationServiceConfiguration

                if (idToken != null && cachedDiscoveryDoc != null) {
                    val endSessionRequest = EndSessionRequest.Builder(
                        cachedDiscoveryDoc
                    )
                        .setIdTokenHint(idToken)
                        .setPostLogoutRedirectUri(
                            Uri.parse(configuration.redirectScheme + "://" + configuration.redirectHostLogout)
                        ).build()
                    authService?.performEndSessionRequest(
                        endSessionRequest,
                        createPendingIntent(Intent(context, ProcessLogoutActivity::class.java)),
                        createPendingIntent(Intent(context, ProcessLogoutActivity::class.java))
                    )

                } else {
                    notifyLogoutResult(
                        AuthErrorMapper.toAuthError(
                            Throwable("Invalid end session request")
                        )
                    )
                }
            },
            errorCallback = {
                notifyLogoutResult(it)
            })
    }

    /**
     * Holds one shared AuthManager; each create call replaces it, and getInstance throws when
     * create was never called.
     */
    companion object {
        @Volatile
        private var instance: AuthManager? = null

        fun create(
            context: Application,
            authStateManager: AuthStateManager,
            configuration: Configuration
        ) {
            instance = AuthManager(context, authStateManager, configuration)
        }

        fun getInstance(): AuthManager =
            instance ?: synchronized(this) {
                instance ?: throw Throwable("requiredCreate")
            }
    }
}
