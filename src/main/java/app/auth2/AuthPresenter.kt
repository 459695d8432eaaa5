/*
 * Builds the browser URL that starts an OAuth authorization-code sign-in with PKCE. A fresh code
 * verifier is made and saved in the user preferences, its S256 challenge goes into the URL, and a
 * Crashlytics breadcrumb is logged.
 */
package app.auth2

import app.base.BasePresenter
import scheduler.SchedulerProvider
import app.util.AppUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.UnsupportedEncodingException
import java.security.NoSuchAlgorithmException
import javax.inject.Inject
import sg.torrodex.app.common.repo.UserRepository

class AuthPresenter @Inject constructor(
    view: AuthView?, private val schedulers: SchedulerProvider,
    repository: UserRepository?
) : BasePresenter<AuthView, UserRepository>(view, repository) {

    private val tag = AuthPresenter::class.java.simpleName

    @Throws(UnsupportedEncodingException::class, NoSuchAlgorithmException::class)
    fun buildAuthorizeUrl(): String {
        val fedClientId = repository?.fedClientId
        val codeVerifier = AppUtils.generateCodeVerifier()
        // The verifier is saved before the URL is returned so it outlasts the redirect for the
        // later token exchange. The repository must be non-null here, or this line throws.
        repository!!.appPreferences.userCodeVerifier = codeVerifier
        val codeChallenge = AppUtils.createCodeChallenge(codeVerifier)

        FirebaseCrashlytics.getInstance().log("Acme SggetFedIdUrl")

        return "https://api.example/connect/oauth/authorize?client_id=${fedClientId}&redirect_uri=examplemobileapp://auth&response_type=code&code_challenge=$codeChallenge&code_challenge_method=S256"
    }

}
