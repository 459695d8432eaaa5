package app.store

import app.base.ErrorDialogView
import com.google.gson.Gson

/**
 * The splash screen as MainPresenter sees it: the remote-config keys and build values the launch
 * checks read, and the steps of the launch (maintenance/update dialogs, permission, routing).
 */
interface SplashView : ErrorDialogView {
    /** Remote-config key of the maintenance notice JSON. */
    val maintenanceMsgKey: String

    /** Remote-config key of the version name the maintenance notice applies to. */
    val maintenanceVersionKey: String

    /** Remote-config key of the return-item form URL. */
    val deliveryReturnFormKey: String

    /** Remote-config key of the latest build code (only marks the app as outdated). */
    val latestAppVersionKey: String

    /** Remote-config key of the build code below which the update dialog is shown. */
    val forceUpdateVersionKey: String

    /** Remote-config key of the update dialog's message. */
    val forceUpdateMsgKey: String

    val appVersionCode: Int

    val appVersion: String

    val gson: Gson

    fun showErrorDialog(title: String?, msg: String?)

    fun showForceUpdate(isForced: Boolean, updateMsg: String?)

    /** Remote config applied with nothing to stop the launch. */
    fun onMaintenanceCheckDone()

    /** Checks the location permission again and goes on with the store lookup. */
    fun retryPermissionCheck()

    fun showPermissionDialog()

    fun onLocationPermissionNeeded()

    /** The nearest store is known (or the fallback name): route to the next screen. */
    fun navigateToDestination(decathlon: String?)

    fun onAccountDeleted(isDeleted: Boolean)

    fun setAnalyticsUserId(userId: String?)

    fun onCartCleared()
}
