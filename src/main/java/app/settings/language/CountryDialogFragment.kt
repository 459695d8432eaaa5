/*
 * Shows a bottom sheet that lists countries read from stored JSON, lets the user pick a language
 * and applies it through the presenter. The current pick is held in a local variable that both the
 * adapter callback and the continue button read. On confirm, the language is applied directly, or
 * the user is first logged out through AuthManager when they are logged in and pick a different
 * country. onCountrySelected, part of the view contract, then either clears stored data and
 * restarts at the splash screen or logs the user out.
 */
package app.settings.language

import app.util.show
import base.BaseBottomSheetDialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.StatsigTracker
import app.auth.AuthManager
import app.log.Monitoring
import app.log.capture
import app.ui.binding.BottomSheetChooseCountryDialogBinding
import app.util.appCountryCode
import app.util.updateLocaleAttributes
import auth.AuthResult
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import sg.torrodex.app.common.data.dto.multiLang.CountryData
import sg.torrodex.app.common.data.dto.multiLang.LanguageData
import sg.torrodex.app.home.HomeActivity
import sg.torrodex.app.login.LoginActivity
import sg.torrodex.app.splash.SplashActivity
import ui.locale.CountryAdapter
import javax.inject.Inject
import logging.Logger

/**
 * When isAbleDismiss is false, the sheet cannot be cancelled and it shows the plain title instead
 * of the clickable closing title.
 */
class CountryDialogFragment(private val isAbleDismiss: Boolean = true) :
    BaseBottomSheetDialogFragment<LanguageSettingsPresenter>(isAbleDismiss), CountryPickerView {

    /**
     * Lazy, so onCreateView and every later binding access use the same inflated view.
     */
    private val binding: BottomSheetChooseCountryDialogBinding by lazy {
        BottomSheetChooseCountryDialogBinding.inflate(layoutInflater)
    }

    @Inject
    lateinit var experimentManager: StatsigTracker

    private var countryAdapter: CountryAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, sg.torrodex.app.R.style.AppTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Blocks both back-press cancel and taps outside the sheet, so the user can only leave by
        // confirming a country.
        if (!isAbleDismiss) {
            isCancelable = false
            dialog.setCanceledOnTouchOutside(false)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter callback and the continue listener share this value. It stays null until a
        // row is picked, and a null pick disables the button.
        var chosenLanguage: LanguageData? = null

        countryAdapter = CountryAdapter { language ->
            chosenLanguage = language
            binding.btnContinue.isEnabled = language != null
        }

        binding.rvChooseCountry.apply {
            adapter = countryAdapter
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }
        // A missing or null preference makes Gson return null, which falls back to an empty list.
        countryAdapter?.setCountries(
            Gson().fromJson(
                presenter?.repository?.appPreferences?.countryLanguageData,
                Array<CountryData>::class.java
            )?.toMutableList() ?: ArrayList()
        )

        if (isAbleDismiss) {
            binding.tvTitle.visibility = View.VISIBLE

            binding.tvTitleOnly.visibility = View.GONE

            // Only the dismissable layout turns the title into a close control.
            binding.tvTitle.setOnClickListener {
                onCloseClicked(it)
            }
        } else {
            binding.tvTitleOnly.visibility = View.VISIBLE
            binding.tvTitle.visibility = View.GONE
        }
        binding.btnContinue.setOnClickListener {
            onConfirmClicked(chosenLanguage, it)
        }
    }

    private fun onCloseClicked(view: View) {
        dismissAllowingStateLoss()
    }

    private fun onConfirmClicked(chosenLanguage: LanguageData?, view: View) {
        setLoading(true)
        // True only when the chosen language code contains the current app country code. For
        // example, if appCountryCode() returned "SG", a code "en_SG" would match. A null choice
        // counts as a different country.
        val isSameCountry = chosenLanguage?.languageCode?.contains(appCountryCode()) == true
        // Switching to another country while logged in logs the user out first
        if (isSameCountry || presenter?.isLoggedInFlagSet() != true) {
            presenter?.applyLanguage(chosenLanguage, isSameCountry)
        } else {
            // Different country while logged in: log out first, then apply the language.
            applyLanguage(chosenLanguage, isSameCountry)
        }
    }

    /**
     * An anonymous result or a user-code error still applies the language and resets the
     * experiment and monitoring users. Any other result only shows the logout error. The isAdded
     * check keeps requireActivity from throwing once the fragment is detached.
     */
    private fun applyLanguage(chosenLanguage: LanguageData?, isSameCountry: Boolean) {
        try {
            if (isAdded) {
                AuthManager.get().logout(requireActivity()) { result ->
                    when (result) {
                        is AuthResult.Anonymous -> {
                            presenter?.applyLanguage(chosenLanguage, isSameCountry)
                            reloadExperiments()
                        }

                        is AuthResult.UserCodeError -> {
                            showMessage(result.error.message)
                            presenter?.applyLanguage(chosenLanguage, isSameCountry)
                            reloadExperiments()
                        }

                        else -> {
                            showMessage(getString(sg.torrodex.app.R.string.app_msg_error_logout))
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Exceptions raised while starting the logout are reported instead of crashing the
            // dialog.
            capture(e)
        }
    }

    override fun onCountrySelected(isSameCountry: Boolean) {
        // Returns early when detached, because requireActivity inside the coroutine would throw.
        if (activity == null) return
        lifecycleScope.launch(Dispatchers.Main) {
            Logger.tag("status").debug("${presenter?.isLoggedInFlagSet() ?: false} country : $isSameCountry")
            // Any host other than these two activities leaves this call with no effect.
            when (requireActivity()) {
                is LoginActivity -> {
                    presenter?.clearRepository()
                    restartToSplash()
                }

                is HomeActivity -> {
                    if (isSameCountry || presenter?.isLoggedInFlagSet() != true) {
                        presenter?.clearRepository()
                        restartToSplash()
                    } else {
                        // A logged-in user who switched country is logged out by the presenter
                        // instead of being restarted here.
                        presenter?.logout()
                    }
                }
            }
        }
    }

    override fun setLoading(loading: Boolean) {
        super.setLoading(loading)
        // The loader is shown when loading and hidden otherwise.
        if (loading) binding.loader.show() else binding.loader.visibility = View.GONE
    }

    override fun restartToSplash() {
        lifecycleScope.launch(Dispatchers.Main) {
            // Locale attributes are updated before the dialog closes and the splash activity is
            // launched.
            updateLocaleAttributes()

            dismissAllowingStateLoss()
            val redirectIntent = Intent(requireActivity(), SplashActivity::class.java).apply {
                // Clears the existing task, so the splash activity becomes the only activity and
                // back navigation cannot return to the old screens.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            startActivity(redirectIntent)
            requireActivity().finish()
        }
    }

    override fun setAnalyticsUserId(userId: String?) {
        // Passing null clears the Firebase Analytics user ID.
        FirebaseAnalytics.getInstance(requireActivity().applicationContext).setUserId(userId)
    }

    /**
     * Called after logout. It clears the user from the experiment tracker asynchronously and from
     * monitoring immediately.
     */
    private fun reloadExperiments() {
        experimentManager.runAsync {
            clearUser()
        }
        Monitoring.clearUser()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
