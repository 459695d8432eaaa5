/*
 * Runs the app's launch screen: it picks the first launch step, handles the location permission,
 * and either routes to a destination or hands off to login. onCreate reads the notification extras
 * and subscribes to deep links, then checkSession chooses between a logout, a cart clear or the
 * domain check. When the launch goes on, proceedOnce attaches the presenter once. The presenter
 * then calls back into the SplashView methods here, such as navigateToDestination, showForceUpdate
 * and onCartCleared. The location flow goes from the explanation dialog to the permission request,
 * then init starts the tracker, whose callbacks refresh stores through the presenter.
 * proceedPending and pendingDomainDialog are shared between the domain dialog, onResume and
 * onStart.
 */
package sg.torrodex.app.splash

import app.auth.AuthManager
import app.analytics.StatsigTracker
import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.IntentSender
import android.location.Location
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import auth.AuthResult
import app.ids.MvpActivity
import com.appsflyer.deeplink.DeepLinkListener
import com.appsflyer.deeplink.DeepLinkResult
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.android.gms.common.api.ResolvableApiException
import javax.inject.Inject
import app.log.Monitoring
import app.log.capture
import sg.torrodex.app.App
import sg.torrodex.app.R
import sg.torrodex.app.login.LoginActivity
import app.store.MainPresenter
import app.store.SplashView
import app.analytics2.AppsFlyerManager
import app.util.AppUtils
import app.util.LocationTracker
import app.util.PermissionHelper
import app.util.areAllNotificationsEnabled
import app.util.navigateFromDeeplink
import app.util.openDefaultAppSettings
import app.util.reportError
import app.util.trackLocation
import timber.log.Timber

class SplashActivity : MvpActivity<MainPresenter>(), SplashView, LocationTracker.LocationListener {

    /**
     * These keys and version values are handed to the presenter through the SplashView overrides;
     * this class only returns them.
     */
    override val forceUpdateMsgKey: String
        get() = "android_force_update_msg"

    override val appVersionCode: Int
        get() = 181

    override val appVersion: String
        get() = "3.7.0"

    override val deliveryReturnFormKey: String
        get() = "delivery_return_form"

    @Inject
    override lateinit var gson: Gson

    /**
     * Every use is null-safe, so location steps are quietly skipped when no tracker is injected.
     */
    @Inject
    @JvmField
    var updatePresenter: LocationTracker? = null

    /**
     * This one slot holds the permission explanation, force update and error dialogs.
     * showForceUpdate (when forced) and showErrorDialog replace it, while showPermissionDialog
     * only builds a dialog when the slot is empty.
     */
    private var updateDialog: AlertDialog? = null
    private var domainDialog: AlertDialog? = null

    private var deepLinkValue: String? = null
    private var notificationType: String? = null
    private var batchPushNotificationType: String? = null

    @Inject
    lateinit var experimentManager: StatsigTracker

    /** Set when the default-domain dialog was shown; onResume() proceeds once the check is enabled. */
    private var pendingDomainDialog = false

    /**
     * It stays true until the first proceedOnce. After that, onStart re-attaches the presenter on
     * every later start.
     */
    private var proceedPending = true

    /**
     * The shared dialog is dismissed first so a new flow does not appear under it. Without fine
     * location the presenter's store section is toggled; with it, tracking starts through init.
     */
    override fun retryPermissionCheck() {
        updateDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        if (!PermissionHelper.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            presenter?.toggleStoreSection()
        } else {
            init()
        }
    }

    /**
     * The flag is cleared after the first attach, so later calls from the domain dialog, onResume
     * or checkDomainOrProceed do nothing.
     */
    private fun proceedOnce() {
        if (proceedPending) {
            presenter?.attach()
            proceedPending = false
        }
    }

    /**
     * Both coarse and fine location are requested, but onRequestPermissionsResult judges the
     * outcome on fine location alone.
     */
    private fun requestLocationPermission() {
        if (!PermissionHelper.hasPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            // request code 1 is handled in onRequestPermissionsResult()
            PermissionHelper.requestPermissions(
                this,
                1,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        } else {
            init()
        }
    }

    override fun showPermissionDialog() {
        // This avoids building or showing a dialog on an activity that is closing.
        if (isFinishing) {
            return
        }
        try {
            if (updateDialog == null) {
                updateDialog = AlertDialog.Builder(this)
                    .setView(R.layout.dialog_permission_desc)
                    .setCancelable(false)
                    .setPositiveButton(getText(R.string.app_allow_label)) { dialog, _ ->
                        dialog.dismiss()
                        // markPermissionDescShown runs after either button, so the explanation is
                        // marked as seen whatever the user picks.
                        requestLocationPermission()
                        presenter?.markPermissionDescShown()
                    }
                    .setNegativeButton(getString(R.string.app_later_label)) { dialog, _ ->
                        dialog.dismiss()
                        // Declining goes through onError(null), which refreshes stores with no
                        // location and shows no message.
                        onError(null)
                        presenter?.markPermissionDescShown()
                    }.create()
            }
            // The dialog is shown only if it is not already visible, so repeated calls do not
            // stack dialogs.
            if (updateDialog != null && !updateDialog!!.isShowing) {
                updateDialog!!.show()
            }
        } catch (exp: Exception) {
            // Any failure while building or showing the dialog is reported and swallowed.
            exp.reportError()
            exp.printStackTrace()
        }

    }

    /**
     * This shows the loading state, registers this activity as the tracker's listener and then
     * starts it. Fixes and settings results then arrive in onLocationChanged, onResolutionRequired
     * or onError.
     */
    private fun init() {
        if (isFinishing) {
            return
        }
        setLoading(true)
        updatePresenter?.setLocationCallbacks(this)
        updatePresenter?.startIfPermitted()
    }

    /**
     * This resets local state after a logout: it empties the cart, clears the force-logout flag
     * and removes the user from Statsig and from monitoring. It does not attach the presenter
     * itself.
     */
    private fun fetchExperimentsAndProceed() {
        presenter?.clearCart()
        presenter?.repository?.appPreferences?.setForceLogoutForUpdate(false)
        experimentManager.runAsync { service ->
            service.clearUser()
        }
        Monitoring.clearUser()
    }

    /**
     * notificationType stays null when the extra is absent. When this and the batch type are both
     * null, navigateToDestination takes the plain deep-link route.
     */
    private fun readNotificationType() {
        if (intent != null && intent.hasExtra("notificationType")) {
            notificationType = intent.getStringExtra("notificationType")
        }
    }

    private fun readBatchPushType() {
        if (intent != null && intent.hasExtra("batchPushNotificationType")) {
            batchPushNotificationType = intent.getStringExtra("batchPushNotificationType")
        }
    }

    /**
     * The branches are checked in order: a disabled feature forces a logout, then the
     * session-expired extra clears the cart, and only otherwise does the domain check run
     * directly.
     */
    private fun checkSession() {
        val presenter = presenter
        if (presenter != null && presenter.isFeatureDisabled()) {
            try {
                AuthManager.get().logout(this) { userState ->
                    if (userState is AuthResult.Anonymous || userState is AuthResult.UserCodeError) {
                        // Both logout outcomes reset state the same way; any other result only
                        // adds an error message first.
                        fetchExperimentsAndProceed()
                    } else {
                        showErrorMessage(getString(R.string.app_msg_error_logout))
                        fetchExperimentsAndProceed()
                    }
                }
            } catch (exp: Exception) {
                exp.capture()
            }
        } else if (intent?.hasExtra("extra_session_expired") == true) {
            presenter?.clearCart(true)
        } else {
            checkDomainOrProceed()
        }
    }

    /**
     * Example: on SDK 33 with the security check disabled, pendingDomainDialog is set and the
     * dialog is shown instead of proceeding. On SDK 30, or with a null presenter, the launch
     * proceeds at once.
     */
    private fun checkDomainOrProceed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val p = presenter
            if (p != null && !p.isSecurityCheckEnabled()) {
                pendingDomainDialog = true
                // The isDestroyed checks keep a dialog from being shown, or the presenter
                // attached, on an activity that is already destroyed.
                if (!isDestroyed) {
                    showDomainDialog()
                }
            } else {
                if (!isDestroyed) {
                    proceedOnce()
                }
            }
        } else {
            if (!isDestroyed) {
                proceedOnce()
            }
        }
    }

    /**
     * The Proceed button opens settings and does not continue the launch; onResume continues it
     * once the security check reports enabled. Cancel continues straight away.
     */
    private fun showDomainDialog() {
        presenter?.setPromoShown(true)
        domainDialog = AlertDialog.Builder(this)
            .setCancelable(false)
            .setMessage(getString(R.string.app_open_default_domain_label))
            .setPositiveButton(R.string.app_proceed_label) { dialog, _ ->
                try {
                    dialog?.dismiss()
                    // Samsung devices get the MANAGE_DOMAIN_URLS settings action directly. All
                    // other devices use openDefaultAppSettings().
                    if (Build.MANUFACTURER.equals("samsung", ignoreCase = true)) {
                        val intent = Intent()
                        intent.action = "android.settings.MANAGE_DOMAIN_URLS"
                        startActivity(intent)
                    } else {
                        openDefaultAppSettings()
                    }
                } catch (exp: Exception) {
                    // If the settings screen cannot be opened, the launch goes on so the user is
                    // not stuck on the dialog.
                    exp.capture()
                    exp.printStackTrace()
                    if (!isDestroyed) {
                        proceedOnce()
                    }
                }
            }
            .setNegativeButton(R.string.app_cancel_label) { dialog, _ ->
                try {
                    dialog?.dismiss()
                    if (!isDestroyed) {
                        proceedOnce()
                    }
                } catch (exp: Exception) {
                    exp.capture()
                    exp.printStackTrace()
                    if (!isDestroyed) {
                        proceedOnce()
                    }
                }
            }
            .create()
        domainDialog?.show()
    }

    override val latestAppVersionKey: String
        get() = "android_sng_latest_app_version"

    override val forceUpdateVersionKey: String
        get() = "android_force_update_version"

    /**
     * A forced update throws away any existing dialog and builds one with only Update, which
     * cannot be cancelled. A non-forced call reuses an existing dialog unchanged, or builds one
     * whose Cancel resumes the permission check.
     */
    override fun showForceUpdate(isForced: Boolean, updateMsg: String?) {
        if (isForced && updateDialog != null) {
            updateDialog!!.dismiss()
            updateDialog = null
        }
        if (updateDialog == null) {
            val alertDialog = AlertDialog.Builder(this)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.app_update_label)) { dialog, _ ->
                    dialog?.dismiss()
                    AppUtils.openPlayStore(this)
                }
            // A blank updateMsg falls back to the default force-update text.
            alertDialog.setMessage(
                if (AppUtils.isBlank(updateMsg)) getString(R.string.app_force_update_desc) else updateMsg!!
            )
            if (!isForced) {
                alertDialog.setNegativeButton(R.string.app_cancel_label) { dialog, _ ->
                    dialog.dismiss()
                    retryPermissionCheck()
                }
            }

            updateDialog = alertDialog.create()
        }

        if (!isFinishing && updateDialog != null && !updateDialog!!.isShowing) {
            updateDialog!!.show()
        }
    }

    override fun onSettingsSatisfied() {

    }

    /**
     * If the settings resolution cannot start, stores are refreshed without a location.
     */
    override fun onResolutionRequired(rae: ResolvableApiException) {
        try {
            // request code 3 is handled in onActivityResult()
            rae.startResolutionForResult(this, 3)
        } catch (sendEx: IntentSender.SendIntentException) {
            sendEx.reportError()
            presenter?.refreshStores(null)
        }
    }

    override fun onLocationChanged(location: Location) {
        // Only with fine location permission is the fix saved, tracked and used for the store
        // refresh. Otherwise stores are refreshed with null.
        if (PermissionHelper.hasFineLocationPermission(this)) {
            presenter?.saveLocation(location)
            presenter?.refreshStores(location)
            trackLocation(location)
        } else {
            presenter?.refreshStores(null)
        }
    }

    /**
     * Only this exact message, in any letter case, is shown to the user. Every call refreshes
     * stores with a null location and logs the text. Example: onError(null) shows nothing and
     * calls refreshStores(null).
     */
    override fun onError(exp: String?) {
        if ("Location not Available, check your settings".equals(exp, ignoreCase = true)) {
            showMessage("Location not Available, check your settings")
        }
        presenter?.refreshStores(null)
        Timber.i(exp)
    }

    override fun showErrorDialog(title: String?, msg: String?) {
        // Any existing dialog is always discarded first, so the next check always builds a fresh
        // error dialog.
        if (updateDialog != null) {
            updateDialog!!.dismiss()
            updateDialog = null
        }
        if (updateDialog == null) {
            updateDialog = AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(getString(R.string.app_ok_label)) { _, _ ->
                    finish()
                    retryPermissionCheck()
                }
                .create()
        }

        if (!isFinishing && updateDialog != null && !updateDialog!!.isShowing) {
            updateDialog!!.show()
        }
    }

    override fun onLocationPermissionNeeded() {
        requestLocationPermission()
    }

    /**
     * There are three routes. With no notification types, the AppsFlyer deepLinkValue is used. A
     * batch push type uses the intent's "deeplink" extra and takes priority over notificationType.
     * Otherwise the user is sent to LoginActivity.
     */
    override fun navigateToDestination(decathlon: String?) {
        if (isFinishing) {
            return
        }
        try {
            // A null destination becomes "" for the deep-link routes, while LoginActivity receives
            // the raw value.
            val destination = decathlon ?: ""
            val notificationType = notificationType
            if (notificationType == null && batchPushNotificationType == null) {
                navigateFromDeeplink(
                    destination,
                    presenter?.getAuthToken() ?: "",
                    deepLinkValue,
                    false
                )
            } else {
                if (batchPushNotificationType != null) {
                    navigateFromDeeplink(
                        destination,
                        presenter?.getAuthToken() ?: "",
                        intent.getStringExtra("deeplink"),
                        false
                    )
                } else {
                    // Example: "voucher_notification" matches case-insensitively and gives
                    // "voucher"; any other type, such as "ORDER", gives "module".
                    val voucherType = if ("VOUCHER_NOTIFICATION".equals(
                            notificationType,
                            ignoreCase = true
                        )
                    ) {
                        "voucher"
                    } else {
                        "module"
                    }

                    val intent = LoginActivity.createIntentWithDeepLink(
                        this,
                        decathlon,
                        presenter?.getAuthToken(),
                        "EXTRA_DEEP_LINK_URI",
                        voucherType,
                        true
                    )
                    intent.putExtra("notificationType", notificationType)

                    // The order ids are copied only when the launching intent carries them.
                    if (getIntent().hasExtra("orderId"))
                        intent.putExtra(
                            "orderId",
                            getIntent().getStringExtra("orderId")
                        )

                    if (getIntent().hasExtra("orderPartId"))
                        intent.putExtra(
                            "orderPartId",
                            getIntent().getStringExtra("orderPartId")
                        )

                    startActivity(intent)
                    overridePendingTransition(R.anim.nav_default_enter_anim, R.anim.nav_default_exit_anim)
                    // This branch closes the splash itself after starting login with the custom
                    // transition.
                    finish()
                }
            }
            // Location updates stop once a route has been taken. If routing throws, they stop
            // when the activity is destroyed.
            updatePresenter?.stopLocationUpdates()
        } catch (exp: Exception) {
            exp.capture()
            exp.printStackTrace()
        }

    }

    /**
     * On FOUND, the listener stores deepLinkValue, which navigateToDestination reads on its plain
     * route. Only a result that arrives before routing affects it; NOT_FOUND and errors are only
     * logged.
     */
    private fun subscribeDeepLinks() {
        AppsFlyerManager.appsFlyerLib
            .subscribeForDeepLink(object : DeepLinkListener {
                override fun onDeepLinking(result: DeepLinkResult) {
                    when (result.status) {
                        DeepLinkResult.Status.FOUND -> {
                            Timber.d("Deep link found")
                            val deepLinkObj = result.deepLink
                            try {
                                Timber.d(
                                    "The DeepLink data is: %s",
                                    deepLinkObj.toString()
                                )
                            } catch (exp: Exception) {
                                // If the deep-link data cannot be turned into a string, the
                                // handler stops and deepLinkValue stays unchanged.
                                exp.capture()
                                Timber.d("DeepLink data came back null")
                                return
                            }

                            if (deepLinkObj.isDeferred!!) {
                                Timber.d("This is a deferred deep link")
                            } else {
                                Timber.d("This is a direct deep link")
                            }

                            try {
                                val value = deepLinkObj.deepLinkValue
                                Timber.d("The DeepLink will route to: %s", value)
                                deepLinkValue = value
                            } catch (exp: Exception) {
                                exp.capture()
                                Timber.d("Custom param was not found in DeepLink data")
                            }

                        }
                        DeepLinkResult.Status.NOT_FOUND -> {
                            Timber.d("Deep link not found")
                        }
                        else -> {
                            val error = result.error
                            Timber.d(
                                "There was an error getting Deep Link data: %s",
                                error.toString()
                            )
                        }
                    }
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Remote config, notification consent, the deep-link subscription and the extras are all
        // set up before the relaunch check below, so they run even when that check closes the
        // activity.
        presenter?.initRemoteConfig()
        presenter?.let { p ->
            p.setConsentStatus(NotificationManagerCompat.from(this).areAllNotificationsEnabled())
        }
        subscribeDeepLinks()
        readNotificationType()
        readBatchPushType()
        App.getInstance()?.setDoNotDisturb(this, true)
        // A launcher MAIN intent on an activity that is not the task root, with no
        // notificationType, closes this instance so the existing task stays in front.
        if (!isTaskRoot
            && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
            && intent.action != null
            && intent.action == Intent.ACTION_MAIN && (intent == null || !intent.hasExtra(
                "notificationType"
            ))
        ) {
            finish()
            return
        }

        setContentView(R.layout.activity_launcher)

        // The presenter's notification-enabled flag is set from the fine location permission, both
        // here and in onRequestPermissionsResult.
        val enabled = PermissionHelper.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        presenter?.setNotificationEnabled(enabled)
        presenter?.logAnalyticsState()
        checkSession()

    }

    override val maintenanceMsgKey: String
        get() = "app_maintenance_msg"

    override val maintenanceVersionKey: String
        get() = "android_maintenance_version_name"

    /**
     * Once the maintenance check finishes, the launch continues along the same domain check as the
     * normal path.
     */
    override fun onMaintenanceCheckDone() {
        checkDomainOrProceed()

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // If fine location is granted, tracking starts. If it is denied, the saved location is
        // cleared and stores load without one.
        if (requestCode == 1) {
            if (PermissionHelper.hasPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                presenter?.setNotificationEnabled(true)
                init()
            } else {
                presenter?.setNotificationEnabled(false)
                presenter?.clearLocation()
                onError(null)
            }
        }
    }

    /**
     * Teardown stops location updates, dismisses both dialogs and clears the stored routing values
     * and the pending domain flag.
     */
    override fun onDestroy() {
        super.onDestroy()
        updatePresenter?.stopLocationUpdates()
        if (updateDialog != null) {
            updateDialog!!.dismiss()
        }
        if (deepLinkValue != null) {
            deepLinkValue = null
        }
        if (notificationType != null) {
            notificationType = null
        }

        if (batchPushNotificationType != null) {
            batchPushNotificationType = null
        }
        pendingDomainDialog = false
        if (domainDialog != null) {
            domainDialog!!.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        val presenter = presenter
        // Logged-in users have their info reloaded on every resume.
        if (presenter != null && presenter.isUserLoggedIn()) {
            Timber.d("DKT - Identity :: isUserDeleteAccount :-> true")
            presenter.loadUserInfo()
        }

        // Level 31 is the same as VERSION_CODES.S used in checkDomainOrProceed. Coming back from
        // settings with the check now enabled continues the launch, and proceedOnce ignores this
        // if the presenter is already attached.
        if (Build.VERSION.SDK_INT >= 31) {
            val p = presenter
            if (p != null && p.isSecurityCheckEnabled() && pendingDomainDialog) {
                proceedOnce()
            }
        }
        // Remote config is reloaded on every resume, on top of initRemoteConfig in onCreate.
        presenter?.loadRemoteConfig()
    }

    override fun onStart() {
        super.onStart()
        // On the first start proceedPending is still true, so the first attach is left to
        // proceedOnce; only later starts re-attach here.
        if (!proceedPending) {
            presenter?.attach()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful resolution restarts the tracker; any other result refreshes stores without
        // a location.
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                updatePresenter?.startIfPermitted()
            } else {
                onError(null)
            }
        }
    }

    override fun setAnalyticsUserId(userId: String?) {
        // Passing null clears the user id in Firebase Analytics.
        FirebaseAnalytics.getInstance(this).setUserId(userId)
    }

    override fun onCartCleared() {
        // The cart is cleared on a forced logout, an expired session or a deleted account; the
        // launch then goes on as usual.
        checkDomainOrProceed()
    }

    /**
     * Only a deleted account clears the cart; false leaves the launch as it is.
     */
    override fun onAccountDeleted(isDeleted: Boolean) {
        if (isDeleted) {
            presenter?.clearCart(true)
        }
    }

    companion object
}
