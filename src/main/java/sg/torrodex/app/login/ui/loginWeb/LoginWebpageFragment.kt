/*
 * Decides at view creation, from two presenter flags, whether to open home, start sign-in at once,
 * or show the login-or-skip choice. Sign-in always runs presenter.buildAuthorizeUrl and then
 * AuthManager.login, whose callback handleUserState turns the result into an activity result and
 * an EventBus event. NavTracker.push in fetchFedIdAuthToken and NavTracker.pop in handleUserState
 * bracket each sign-in attempt. Skip and language choices are posted as EventBus events for a
 * subscriber elsewhere to act on.
 */
package sg.torrodex.app.login.ui.loginWeb

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ScrollView
import app.auth.AuthManager
import auth.AuthResult
import app.ids.BaseFragment
import sg.torrodex.app.R.id as ResourceIds
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.ui.binding.WebLoginBinding
import app.eventbus.EventBus
import logging.Logger
import app.auth2.AuthPresenter
import app.auth2.AuthView
import app.log.capture
import sg.torrodex.app.R
import sg.torrodex.app.home.HomeActivity
import app.util.NavTracker
import app.util.appLocale
import java.io.UnsupportedEncodingException
import java.security.NoSuchAlgorithmException

/**
 * Login entry screen with three outcomes. If the logged-in flag is set, it goes straight to home.
 * If login was skipped before, it starts auth at once. Otherwise it shows the login-or-skip choice.
 */
class LoginWebpageFragment : BaseFragment<AuthPresenter>(), AuthView {
    private val binding by lazy { WebLoginBinding.inflate(layoutInflater) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Attaches the presenter before onViewCreated queries its flags.
        presenter?.attach()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With a null presenter both checks compare null with true and fail, so the login-or-skip
        // choice is shown.
        if (presenter?.isLoggedInFlagSet() == true) {
            showHome()
        } else {
            if (presenter?.isLoginSkipped() == true) {
                requireView().findViewById<ScrollView>(ResourceIds.scrollLogin)?.apply {
                    visibility = View.GONE
                }
                // An encoding or digest failure is only printed and captured, so
                // fetchFedIdAuthToken below still runs.
                try {
                    presenter?.buildAuthorizeUrl()
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    e.capture()
                } catch (e: NoSuchAlgorithmException) {
                    e.printStackTrace()
                    e.capture()
                }
                fetchFedIdAuthToken()
            } else {
                binding.viewLoginOrSkip.visibility = View.VISIBLE
            }
        }
        // These listeners are set in every branch, including after showHome has finished the
        // activity.
        binding.txvSkip.setOnClickListener {
            onSkipLoginClicked(it)
        }
        requireView().findViewById<Button>(ResourceIds.btnLogin)?.apply {
            setOnClickListener { onLoginClicked(it) }
        }
        this.setupLaunguageCaption()
        binding.btnLang.setOnClickListener {
            onLanguageClicked(it)
        }
    }

    private fun setupLaunguageCaption() {
        // For example, a locale language of "en" gives the caption "EN".
        binding.btnLang.text = appLocale().language.uppercase()
    }

    private fun fetchFedIdAuthToken() {
        FirebaseCrashlytics.getInstance().log("Decathlon SggetFedIdAuthToken")
        // Popped in handleUserState, which runs once the login callback fires.
        NavTracker.push(AuthManager::class.java.name)
        val authHandler = AuthManager.get()
        authHandler.login(requireActivity()) { userState ->
            handleUserState(userState)
        }
    }

    private fun handleUserState(userState: AuthResult) {
        if (userState is AuthResult.Authorized) {
            Logger.logFormatted("DKT_ACCESS_TOKEN:-->%s", "<redacted>")
            FirebaseCrashlytics.getInstance().log("Decathlon SggetFedIdAuthTokenResponse: $userState")
            FirebaseCrashlytics.getInstance()
                .log("Decathlon Sglogged_in: <redacted>")
            val data = Bundle()
            // The token goes to EventBus subscribers inside the event bundle; RESULT_OK is set,
            // but this code does not finish the activity.
            data.putString("EXTRA_ACCESS_TOKEN", userState.token)
            requireActivity().setResult(Activity.RESULT_OK)
            EventBus.getInstance().post(EventBus.Event("ACTION_DKT_LOGIN", data))
        } else if (userState is AuthResult.UserCodeError) {
            Logger.tag("DKT_LOGIN").logError(userState.error)
            showMessage(userState.error.message)
            val intent = requireActivity().intent
            // With the extra present and true, the result is canceled and the skip event is
            // posted, leaving the activity open. With the extra false or missing, the result is
            // canceled and the activity finishes.
            if (intent != null && intent.hasExtra("extra_is_from_splash")) {
                val isFromSpash = requireActivity().intent?.extras?.getBoolean("extra_is_from_splash", false)
                if (isFromSpash == true) {
                    requireActivity().setResult(Activity.RESULT_CANCELED)
                    EventBus.getInstance().post(EventBus.Event("ACTION_SKIP_LOGIN", null))
                } else {
                    requireActivity().setResult(Activity.RESULT_CANCELED)
                    requireActivity().finish()
                }
            } else {
                requireActivity().setResult(Activity.RESULT_CANCELED)
                requireActivity().finish()
            }
        } else {
            // Any other result shows a generic error only, leaving the activity result unset and
            // the activity open.
            showMessage(getString(R.string.app_error_occured_try_again_label))
        }
        // Runs after every branch, balancing the push in fetchFedIdAuthToken.
        NavTracker.pop(AuthManager::class.java.name)
    }

    private fun onSkipLoginClicked(v: View) {
        EventBus.getInstance().post(EventBus.Event("ACTION_SKIP_LOGIN", null))
    }

    private fun onLoginClicked(v: View) {
        // Takes the same steps as the skipped-login branch of onViewCreated, but a null view is
        // tolerated here.
        view?.findViewById<ScrollView>(ResourceIds.scrollLogin)?.apply {
            visibility = View.GONE
        }
        try {
            presenter?.buildAuthorizeUrl()
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            e.capture()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            e.capture()
        }

        fetchFedIdAuthToken()
    }

    private fun onLanguageClicked(v: View) {
        openChooseLanguage()
    }

    fun showHome() {
        FirebaseCrashlytics.getInstance().log("Decathlon SgshowHome:")
        // Finishing this activity keeps Back from returning to the login screen.
        startActivity(HomeActivity.createIntent(requireContext()))
        requireActivity().finish()
    }

    fun openChooseLanguage() {
        EventBus.getInstance().post(EventBus.Event("OPEN_CHOOSE_LANGUAGE", null))
    }

    companion object
}
