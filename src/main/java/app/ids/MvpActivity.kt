package app.ids

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.Pair
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import java.util.Locale
import javax.inject.Inject
import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.analytics2.AppsFlyerManager
import app.analytics2.UserProperty
import app.apierror.ApiErrorEvent
import app.base.BasePresenter
import app.base.ErrorDialogView
import app.di.Injector
import settings.AppSettings
import app.util.AppUtils
import app.util.NavTracker
import app.util.ViewUtils
import app.util.getAppLanguageTag
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.multiLang.CountryData
import sg.torrodex.app.splash.SplashActivity

/**
 * Common behaviours available to activities
 */

abstract class MvpActivity<P : BasePresenter<*, *>> : AppCompatActivity(), ErrorDialogView {

    /** Main presenter for this activity */
    var presenter: P? = null
        private set

    /** Dispatcher for analytics events */
    private var eventDispatcher: AnalyticsTracker? = null

    /** Whether presenter subscriptions follow onCreate/onDestroy instead of onStart/onStop */
    private var lifecycleManaged = false

    /** Loader view for this activity */
    private var loaderView: View? = null

    /** Toast reference for removal upon another toast event */
    private var toast: Toast? = null

    /** AppsFlyer tracker manager */
    @Inject
    lateinit var appsFlyer: AppsFlyerManager

    /**
     * Update in-app locale for country specific locale
     * @param context Activity context for the changes to be reflected in session
     * @param languageLocale required location tag
     */
    private fun applyLocale(context: Context, languageLocale: String) {
        val locale = AppUtils.parseLocale(languageLocale)
        // Sets the process-wide default locale, and this runs on every onCreate and onResume.
        Locale.setDefault(locale)
        // Above N a copy of the configuration gets the locale. At N and below the resources
        // configuration is changed in place.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            val config = Configuration(context.resources.configuration)
            config.setLocale(locale)
            context.resources.updateConfiguration(config, context.resources.displayMetrics)
        } else {
            val conf = context.resources.configuration
            conf.locale = locale
            context.resources.updateConfiguration(conf, context.resources.displayMetrics)
        }
    }

    /**
     * Check on currently selected country for app localisation. Apply updated country specific locale if any selected
     */
    private fun applyCountryLocale() {
        val countryJson = Gson().fromJson(
            presenter?.repository?.getAppPreferences()?.countryLanguageData,
            Array<CountryData>::class.java
        )
        // Takes the first country whose languages include the current app language tag and uses
        // its currencyLocale. If no country matches, the app language tag itself is applied.
        val currencyLocale =
            countryJson?.toMutableList()?.firstOrNull { country -> country.languages?.any { it.languageCode == getAppLanguageTag() } == true }?.currencyLocale
                ?: getAppLanguageTag()
        applyLocale(this, currencyLocale)
    }

    /**
     * Dialog to prompt user that session has expired and to restart app again
     */
    private fun showSessionExpiredDialog(activity: MvpActivity<*>) {
        // Not cancelable, so the OK button is the only way out, and it always restarts at the
        // splash screen.
        AlertDialog.Builder(activity)
            .setCancelable(false)
            .setMessage(R.string.app_session_expired_error_label)
            .setPositiveButton(R.string.app_ok_label) { dialog, _ ->
                dialog.dismiss()
                val intent = Intent(activity, SplashActivity::class.java)
                intent.putExtra("extra_session_expired", true)
                // CLEAR_TASK together with NEW_TASK removes every activity in the task, leaving
                // splash as the only one. The extra tells it the session expired.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                activity.startActivity(intent)
                activity.finish()
            }
            .create()
            .show()
    }

    /**
     * Show snackbar messsage with action
     */
    private fun showActionSnackbar(message: String, actionText: String, onClickListener: View.OnClickListener) {
        val snackbar = Snackbar
            .make(findViewById(android.R.id.content), message, Snackbar.LENGTH_INDEFINITE)
        snackbar.setBackgroundTint(ViewUtils.getColorFromAttr(this, R.attr.vtmnBackgroundColorAccent))
        snackbar.setAction(actionText, onClickListener)
        snackbar.show()
    }

    /**
     * Convenience method to show a SnackBar
     */

    fun showSnackbarWithOk(message: String?) {
        // A null message throws here.
        val snackbar = Snackbar
            .make(findViewById(android.R.id.content), message!!, Snackbar.LENGTH_INDEFINITE)
        snackbar.setBackgroundTint(ViewUtils.getColorFromAttr(this, R.attr.vtmnBackgroundColorAccent))
        snackbar.setAction(getString(R.string.app_ok_label)) { snackbar.dismiss() }
        snackbar.show()
    }

    /**
     * Show a short snackbar with the given message
     */
    open fun showSnackbarMessage(message: String?) {
        val snackbar =
            Snackbar.make(findViewById(android.R.id.content), message!!, Snackbar.LENGTH_SHORT)
        snackbar.setBackgroundTint(ViewUtils.getColorFromAttr(this, R.attr.vtmnBackgroundColorAccent))
        val textView = snackbar.view.findViewById(R.id.snackbar_text) as TextView
        textView.setTextColor(
            ViewUtils.getColorFromAttr(
                this,
                R.attr.vtmnContentColorPrimaryReversed
            )
        )
        snackbar.show()
    }

    open fun getIntentExtras() = intent.extras

    open fun getNavViewExtra() = getIntentExtras()?.getString("EXTRA_NAV_VIEW")

    /**
     * Submit arguments to [FirebaseAnalytics] without displaying alerts to user
     * @param analyticsEvent analytics event to report
     */
    open fun logAnalyticsEvent(analyticsEvent: Pair<String, Bundle>?) {
        // Events with a null or blank name are dropped. A non-null name with a null bundle throws.
        if (AppUtils.isBlank(analyticsEvent?.first)) return

        val analytics = FirebaseAnalytics.getInstance(this)
        analytics.logEvent(analyticsEvent?.first!!, analyticsEvent.second!!)
    }

    /**
     * Pass the language tag, or the presenter's one when none is given, to the AppsFlyer manager
     */
    open fun tryToggleAppsFlyer(languageTag: String? = null) {
        // Returns without calling the manager when neither the argument nor the presenter supplies
        // a tag.
        val tag = languageTag ?: presenter?.selectedLanguage ?: return
        appsFlyer.applyLanguage(this, tag)
    }

    override fun handleApiError(
        apiErrorCode: String?,
        authToken: String?
    ) {
        // A null error code throws here.
        val event = ApiErrorEvent.authErrorEvent(apiErrorCode!!, authToken = authToken)
        postEvent(event)
    }

    override fun hideProgress() {
        // Outside the splash screen and while not finishing, a set logged-in flag clears the stored
        // session and forces the session-expired dialog.
        if (this !is SplashActivity && !isFinishing) {
            presenter?.let {
                if (it.isLoggedInFlagSet()) {
                    it.repository?.getAppPreferences()?.clearSession()
                    runOnUiThread {
                        showSessionExpiredDialog(this)
                    }
                }
            }
        }
    }

    /**
     * Show dialog with corresponding message and positive callback
     * @param title title for showing dialog
     * @param message message to show in dialog
     * @param positiveButtonText text to show on positive button
     * @param onClick callback invoked when the positive button is clicked
     */
    override fun showErrorDialogWithMessage(
        title: Int,
        message: String?,
        positiveButtonText: Int,
        onClick: (() -> Unit)?
    ) {
        // Skipped while finishing. The click handler checks again because the activity can start
        // finishing while the dialog is open.
        if (isFinishing) return

        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(positiveButtonText) { dialog, _ ->
                if (isFinishing) {
                    return@setPositiveButton
                }

                dialog.dismiss()
                onClick?.invoke()
            }.create()?.let {
                if (!it.isShowing) {
                    it.show()
                }
            }
    }

    /**
     * Wrapper for generic error messages
     * @param resId error message
     */
    override fun showErrorRes(resId: Int) {
        showMessage(getString(resId))
    }

    open fun showErrorMessage(message: String?) {
        if (!AppUtils.isBlank(message)) {
            showSnackbarWithOk(message)
        } else {
            // A null or blank message falls back to a fixed text.
            showSnackbarWithOk("Some Error occurred")
        }
    }

    /*
    * Callback method triggered when an user property is updated
    * @param property
    */
    override fun postAnalytics(property: UserProperty<*>?) {
        property?.let {
            eventDispatcher?.setUserProperty(it)
        }
    }

    override fun setLoading(active: Boolean) {
        // While the loader is visible the whole window ignores touches. onDestroy also clears the
        // flag in case the loader was never hidden.
        if (active) {
            // Looked up on each show. If the layout has no R.id.loader, nothing is shown and
            // touches stay enabled.
            loaderView = findViewById(R.id.loader)
            loaderView?.run {
                visibility = View.VISIBLE
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                )
            }
        } else {
            loaderView?.run {
                visibility = View.GONE
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            }
        }
    }

    override fun isNetworkAvailable() = AppUtils.isNetworkConnected(applicationContext)

    /**
     * Wrapper for generic error messages
     * @param stringRes error message
     */
    override fun showMessageRes(@StringRes stringRes: Int) {
        showSnackbarWithOk(getString(stringRes))
    }

    override fun showInfoRes(@StringRes resId: Int) {
        showSnackbarMessage(getString(resId))
    }

    /**
     * Show Snackbar with message and an action button
     * @param stringRes error message
     * @param actionButtonText Action button text
     * @param onClickListener Action button click high order logic
     */
    open fun showSnackbarWithAction(
        stringRes: Int,
        actionButtonText: Int,
        onClickListener: View.OnClickListener?
    ) {
        val message = getString(stringRes)
        val textAction = getString(actionButtonText)
        // A null listener throws here.
        showActionSnackbar(message, textAction, onClickListener!!)
    }

    /**
     * Show Toast message with specific message specified as string
     * @param message error message
     */
    override fun showMessage(message: String?) {
        showSnackbar(message)
    }

    override fun showMessageOrDefault(message: String?, @StringRes defaultMessageId: Int) {
        showMessage(message ?: getString(defaultMessageId))
    }

    /**
     * Shows a Toast, not a snackbar. Cancelling the previous one leaves only the latest visible.
     */
    override fun showSnackbar(message: String?) {
        // remove the toast if already shown
        toast?.cancel()

        toast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
        toast?.show()
    }

    /**
     * Toggle the soft keyboard
     */
    fun toggleKeyboard() {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When rebuilt from saved state, the whole task is finished and the app's launch intent is
        // started again, so no screen carries on from a restored bundle; the rest of this onCreate
        // still runs.
        if (savedInstanceState !== null) {
            // Relaunch the app from its launch intent when recreated from a saved state
            finishAffinity()
            startActivity(packageManager.getLaunchIntentForPackage(packageName))
        }

        // Perform injections before binding anything
        Injector.inject(this)
        // Injection above must come first so presenter is set. This branch only applies if a
        // subclass called setLifecycleManaged(true) before super.onCreate; otherwise subscriptions
        // are opened in onStart instead.
        if (lifecycleManaged) {
            presenter?.subscribeEvents()
        }
        // Reads stored country data through the presenter, so it has to follow injection. If no
        // presenter or no data is stored, Gson yields null and the app language tag is used
        // directly.
        applyCountryLocale()

        NavTracker.push(
            javaClass.name,
            getNavViewExtra(),
            getIntentExtras()
        )

        // super.onCreate runs last, after injection, locale setup and nav tracking.
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        if (lifecycleManaged) {
            presenter?.detach()
        }

        window?.clearFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )

        // Removes the entry pushed in onCreate, matched by class name.
        NavTracker.pop(javaClass.name)

        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Re-applied on every resume, so a country or language changed while this screen was in
        // the background takes effect on return.
        applyCountryLocale()
    }

    override fun onStart() {
        super.onStart()
        if (!lifecycleManaged) {
            presenter?.subscribeEvents()
        }
    }

    override fun onStop() {
        super.onStop()
        if (!lifecycleManaged) {
            presenter?.detach()
        }
    }

    fun setLifecycleManaged(lifecycleManaged: Boolean) {
        this.lifecycleManaged = lifecycleManaged
    }

    //region Event Handling

    @Inject
    fun setEventDispatcher(eventDispatcher: AnalyticsTracker) {
        this.eventDispatcher = eventDispatcher
    }

    @Inject
    fun setPresenter(presenter: P) {
        this.presenter = presenter
    }

    /**
     * Forward an analytics event to the dispatcher
     */
    override fun postEvent(event: AnalyticsEvent?) {
        eventDispatcher?.trackEvent(event!!)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
    }

    override fun getDelegate(): AppCompatDelegate {
        // Every delegate request goes through AppSettings, which receives the default delegate.
        return AppSettings.getDelegate(this, super.getDelegate())
    }

    /** Dialog to inform user with positive action of conclluding the dialog */
    override fun showErrorDialogWithOk(
        title: Int,
        message: Int,
        positiveButtonText: Int,
        onClick: (() -> Unit)?
    ) {
        // Resolves the message resource and shows the same non-cancelable dialog as the String
        // variant.
        showErrorDialogWithMessage(title, getString(message), positiveButtonText, onClick)
    }
}
