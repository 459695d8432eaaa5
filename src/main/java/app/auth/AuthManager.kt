/*
 * Wraps an AppAuth login flow and an identity service behind callbacks and RxJava Singles that
 * report an AuthResult. init passes one AuthStateManager both to the login manager and to the
 * identity repository's HTTP config. fetchUserState and refreshWithIdentity first run
 * refreshToken, then, when the result counts as logged in, fetch or update the identity and map it
 * with the current access token. The needsRefresh flag carries a forced-refresh request from
 * deleteAccount into the next refresh.
 */
package app.auth

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import api.baseUrl
import app.auth.config.Configuration
import app.auth.config.SynchronizedLazy
import app.memberapi.HttpClientConfig
import app.login.AuthManager as AppAuthManager
import auth.AuthResult
import auth.AuthResultMapper
import app.auth.error.AuthErrorMapper
import authstate.AuthStateManager
import identity.model.IdentityPatchModel
import identity.model.IdentityResponse
import net.openid.appauth.AuthState
import net.openid.appauth.TokenResponse
import auth.error.AuthErrorMapper as RefreshErrorMapper
import repository.IdentityRepository
import repository.IdentityRepositoryFactory
import io.reactivex.rxjava3.core.Single

class AuthManager {
    private lateinit var authStateManager: AuthStateManager
    private lateinit var appAuthManager: AppAuthManager
    private lateinit var identityRepository: IdentityRepository
    private var configuration: Configuration? = null
    /**
     * Set true by deleteAccount, replaced by refreshToken's argument, and reset to false once that
     * refresh succeeds or fails; fetchUserState and refreshWithIdentity pass its current value, so
     * a pending request reaches their next refresh.
     */
    private var needsRefresh = false

    /* CONFIGURATION & INITIALIZATION*/
    fun init(application: Application, configuration: Configuration) {
        // init must run before any other member, because the lateinit fields throw when read
        // unset; configuration is kept for deleteAccount's URL.
        this.configuration = configuration
        this.authStateManager = AuthStateManager.getInstance(application)
        AppAuthManager.create(application, authStateManager, configuration)
        appAuthManager = AppAuthManager.getInstance()
        identityRepository =
            IdentityRepositoryFactory.create(
                config =
                    HttpClientConfig(
                        authManager = authStateManager,
                        baseUrl = configuration.environment.memberBaseUrl,
                        version = "2.0.3",
                        apiKey = configuration.identityApiKey,
                    ),
            )
    }

    /* USER MANAGEMENT FUNCTIONS */
    fun login(
        activity: Activity,
        onLoginComplete: (AuthResult) -> Unit,
    ) {
        appAuthManager.login(activity) { userCodeError ->
            if (userCodeError == null) {
                // The token is read from the shared AuthState at callback time, or is an empty
                // string when it holds none.
                onLoginComplete(AuthResult.Authorized(getAuthState().accessToken.orEmpty()))
            } else {
                onLoginComplete(AuthResult.UserCodeError(userCodeError))
            }
        }
    }

    fun logout(
        activity: Activity,
        onLogoutComplete: (AuthResult) -> Unit,
    ) {
        appAuthManager.logout(activity) { userCodeError ->
            if (userCodeError == null) {
                onLogoutComplete(AuthResult.Anonymous())
            } else {
                onLogoutComplete(AuthResult.UserCodeError(userCodeError))
            }
        }
    }

    fun deleteAccount(context: Context) {
        // The account is deleted in a browser, so the next fetchUserState() or
        // refreshWithIdentity() forces a token refresh. The page is the stand-in server's when
        // "stub.server" is set.
        needsRefresh = true
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(configuration?.environment?.deleteAccountWebUrl?.let { baseUrl(it, "security/account-deletion") })),
        )
    }

    // Refresh

    fun refreshToken(forceRefresh: Boolean): Single<AuthResult> {
        this.needsRefresh = forceRefresh
        // No refresh is tried without an authorized state holding an access token; needsRefresh
        // then keeps the value set above.
        if (!hasAccessToken()) return Single.just(AuthResult.Anonymous())
        // Refresh failures become a result through onAuthError, so this Single emits a value
        // rather than an error for them.
        return appAuthManager
            .refreshTokenRx(getAuthState().refreshToken.orEmpty(), needsRefresh)
            .flatMap { onAuthSuccess(it) }
            .onErrorReturn { onAuthError(it) }
    }

    /**
     * Example: an Authorized refresh leads to identityRepository.fetch and a connected result, an
     * Anonymous one passes through unchanged, and an error from the fetch becomes a result through
     * mapRefreshError.
     */
    fun fetchUserState(): Single<AuthResult> =
        refreshToken(this.needsRefresh)
            .flatMap { onRefreshedState(it) }
            .onErrorReturn { mapRefreshError(it) }

    /**
     * Same chain as fetchUserState, but a logged-in result sends the patch through
     * identityRepository.update and errors go through onIdentityError.
     */
    fun refreshWithIdentity(identity: IdentityPatchModel): Single<AuthResult> =
        refreshToken(this.needsRefresh)
            .flatMap { onIdentityRefreshed(identity, it) }
            .onErrorReturn { onIdentityError(it) }

    // Helpers
    private fun isLoggedIn(it: AuthResult): Boolean =
        it is AuthResult.Authorized || it is AuthResult.UserCodeError

    /**
     * True only when the state is authorized and holds an access token; refreshToken treats
     * anything else as anonymous.
     */
    private fun hasAccessToken() =
        authStateManager.authState.isAuthorized && authStateManager.authState.accessToken != null

    fun getAuthState(): AuthState = authStateManager.authState

    // Identity Operations
    private fun onRefreshedState(authResult: AuthResult) =
        if (isLoggedIn(authResult)) {
            identityRepository.fetch().flatMap { fetchIdentity(it) }
        } else {
            Single.just(authResult)
        }

    private fun fetchIdentity(it: IdentityResponse) =
        Single.just(
            AuthResultMapper.mapConnected(
                identity = it,
                token = getAuthState().accessToken.orEmpty(),
            ),
        )

    private fun mapRefreshError(error: Throwable): AuthResult =
        AuthResultMapper.mapErrorWithToken(
            error = AuthErrorMapper.map(error),
            token = getAuthState().accessToken,
        )

    // Handle Auth Operations
    private fun onAuthSuccess(it: TokenResponse): Single<AuthResult> {
        needsRefresh = false
        // A null accessToken throws here inside flatMap, and refreshToken's onErrorReturn then
        // maps it through onAuthError.
        return Single.just(AuthResult.Authorized(it.accessToken!!))
    }

    private fun onAuthError(error: Throwable): AuthResult {
        // Reset on failure too, so after a failed forced refresh the next fetchUserState asks for
        // a normal one.
        needsRefresh = false
        return AuthResultMapper.mapError(RefreshErrorMapper.toAuthError(error))
    }

    // Handle Identity Operations
    private fun onIdentityRefreshed(
        identity: IdentityPatchModel,
        authResult: AuthResult,
    ) = if (isLoggedIn(authResult)) {
        identityRepository
            .update(identity)
            .flatMap { onIdentityFetched(it) }
    } else {
        Single.just(authResult)
    }

    private fun onIdentityFetched(it: IdentityResponse): Single<AuthResult> =
        Single.just(
            AuthResultMapper.mapConnected(
                identity = it,
                token = getAuthState().accessToken.orEmpty(),
            ),
        )

    /**
     * Unlike mapRefreshError this goes through mapErrorForToken; the token passed may be null.
     */
    private fun onIdentityError(tr: Throwable): AuthResult =
        AuthResultMapper.mapErrorForToken(
            error = AuthErrorMapper.map(tr),
            token = authStateManager.authState.accessToken,
        )

    /**
     * The companion object is a SynchronizedLazy whose factory creates a new AuthManager.
     */
    companion object : SynchronizedLazy<AuthManager>({ AuthManager() })
}
