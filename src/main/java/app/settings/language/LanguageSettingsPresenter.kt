/*
 * Handles the language picker and account reset. applyLanguage stores the chosen language code,
 * calls resetApp with it, and on completion either repeats itself or notifies the view and pushes
 * the new locale to the experiment tracker and to Monitoring. logout clears tokens and both cart
 * ids, then resetAndReload clears user data and repository data on the IO dispatcher and restarts
 * to the splash screen. Because the view and repository are nullable, each call through them is
 * skipped when they are absent.
 */
package app.settings.language

import app.analytics.StatsigTracker
import app.base.BasePresenter
import app.callback.AppCallback
import app.log.Monitoring
import scheduler.SchedulerProvider
import app.userprofile.UserProfileEvent
import app.util.reportError
import app.util.resetUserData
import app.util.resetApp
import javax.inject.Inject
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.multiLang.LanguageData
import sg.torrodex.app.common.repo.ShopRepository

class LanguageSettingsPresenter @Inject constructor(
    view: CountryPickerView?,
    private val schedulers: SchedulerProvider,
    repository: ShopRepository?,
    private val experimentManager: StatsigTracker
) : BasePresenter<CountryPickerView, ShopRepository>(view, repository) {

    fun applyLanguage(language: LanguageData?, isWithDisclaimer: Boolean) {
        // A null language or missing code writes null here.
        repository?.appPreferences?.selectedLanguage = language?.languageCode
        // Reads the value back from preferences instead of using the argument, so resetApp runs
        // only if a non-null code is read back.
        repository?.appPreferences?.selectedLanguage?.let {
            resetApp(it, object : AppCallback {
                override fun onComplete(change: Boolean) {
                    // A reported change triggers another pass with the same language
                    if (change) {
                        // Stores the same code and calls resetApp again, so this repeats until
                        // onComplete reports false or onFailure is called.
                        applyLanguage(language, isWithDisclaimer)
                    } else {
                        view?.onCountrySelected(isWithDisclaimer)

                        language?.languageCode?.let {
                            // A tag such as "en-SG" gives language en and country SG;
                            // forLanguageTag does not throw on a malformed tag.
                            val locale = Locale.forLanguageTag(it)
                            experimentManager.runAsync(
                                action = {
                                    updateLocale(locale)
                                }
                            )
                            Monitoring.setLocale(locale)
                        }
                    }
                }

                override fun onFailure() {
                    view?.showErrorRes(R.string.app_something_went_wrong_label)
                }
            })
        }
    }

    fun logout() {
        repository?.appPreferences?.loginAuthToken = null
        repository?.appPreferences?.loginRefreshToken = null
        repository?.appPreferences?.guestToken = null
        repository?.appPreferences?.setOneCartId(true, null)
        repository?.appPreferences?.setOneCartId(false, null)
        resetAndReload()
    }

    private fun resetAndReload() {
        view?.postAnalytics(UserProfileEvent.onUserLogout())
        view?.setAnalyticsUserId(null)
        resetUserData()
        // Uses a new scope on each call, not tied to any lifecycle.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                repository?.clearAllData()
            } catch (e: java.lang.Exception) {
                e.reportError()
                e.printStackTrace()
            } finally {
                // Runs even when clearAllData throws, so the restart always happens, on an IO
                // thread.
                view?.restartToSplash()
            }
        }
    }

    fun clearRepository() {
        // Fire and forget: clearRepository returns before the caches are cleared.
        CoroutineScope(Dispatchers.IO).launch {
            repository?.clearAllCaches()
        }
    }
}
