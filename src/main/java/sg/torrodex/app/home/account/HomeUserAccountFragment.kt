/*
 * Shows the account screen: a header with name, customer number and avatar, rows that open web
 * pages, in-app pages or tracking events, and dialogs for push opt-in, notification and location
 * permission. The presenter supplies the data and calls back through the ProfileView overrides,
 * and onResume rebinds the whole screen through bindAccountScreen each time. The permission flows
 * share settingsDialog and a few flags: a rationale dialog sets notificationPending or
 * locationPending before the user leaves for system settings, and the next onResume reads those
 * flags to sync the switch and tell the presenter. Location results come back through the
 * LocationTracker callbacks and request code 3, and login results come back under
 * LOGIN_SUCCESS_REQUEST_CODE.
 */
package sg.torrodex.app.home.account

import analytics.AnalyticsEvent
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import app.auth.AuthManager
import ui.avatar.AvatarSheetFragment
import app.ids.BaseFragment
import com.google.firebase.analytics.FirebaseAnalytics
import app.ui.binding.HomeUserAccountBinding
import app.home.ScreenTracker
import app.home.ScreenView
import app.analytics.StatsigTracker
import java.util.ArrayList
import java.util.Locale
import javax.inject.Inject
import com.google.android.gms.common.api.ResolvableApiException
import logging.Logger
import app.log.Monitoring
import app.log.capture
import analytics.page.PageViewParams
import app.presenter.HomePresenter
import app.presenter.ProfileView
import app.presenter.TrapDoorDialogFragment
import auth.AuthResult
import sg.torrodex.app.R
import sg.torrodex.app.home.HomeActivity
import sg.torrodex.app.login.LoginActivity
import app.util.AppUtils
import app.util.DrawableResolver
import app.util.LocationTracker
import app.util.NavTracker
import app.util.PermissionHelper
import app.util.ViewUtils
import app.util.formatSuffixed
import app.util.appCountryCode
import app.util.reportError
import app.util.trackLocation

/**
 * This is the parent fragment for My Account section.
 */
class HomeUserAccountFragment : BaseFragment<HomePresenter>(), ProfileView,
    TrapDoorDialogFragment.PasswordListener, LocationTracker.LocationListener {

    /**
     * The one settings dialog. showPermissionDialog replaces it on each open. resetLocationSwitch,
     * applyNotificationChange and setOptinSwitch read it back and act only while it is showing.
     * onDestroy dismisses it.
     */
    private var settingsDialog: Dialog? = null
    /**
     * Inflated lazily on first access, which onCreateView triggers by returning binding.rootView.
     * Every later rebind reuses this same binding.
     */
    private val binding by lazy { HomeUserAccountBinding.inflate(layoutInflater) }

    /**
     * Nullable injected tracker. Every use is null-safe, so without an instance the location
     * start-up and callbacks are skipped.
     */
    @Inject
    @JvmField
    var locationClient: LocationTracker? = null

    /**
     * Used only in performLogout, to clear the user through runAsync.
     */
    @Inject
    lateinit var experimentManager: StatsigTracker

    /**
     * Notification state read in onResume. applyNotificationChange sets the dialog's notification
     * switch from it.
     */
    private var notificationsEnabled = false
    /**
     * Set when the user opens notification settings from the rationale. While it is true, onResume
     * calls applyNotificationChange.
     */
    private var notificationPending = false
    /**
     * Copy of notificationsEnabled taken when the user leaves for settings, so the change can be
     * detected on return. Example: snapshot false and resume reads true, so onNotificationsEnabled
     * and setLocationEnabled(true) run; if both are false, no presenter call is made.
     */
    private var notificationSnapshot = false
    /**
     * Set before the app settings page opens. While it is true, onResume resets the location
     * switch, registers this fragment for location callbacks and starts the tracker if permitted.
     */
    private var locationPending = false
    /**
     * Mode the dialog was last opened in. setOptinSwitch touches the main switch only when this is
     * true, because in location mode that same switch shows the location state.
     */
    private var isOptinMode = false

    /**
     * Builds the full-screen settings dialog in one of two modes. Opt-in mode shows the push
     * notification row and wires the main switch to presenter.updateOptin. Location mode hides
     * that row and wires the main switch to the location rationale. In both modes the notification
     * switch starts from the system setting and routes toggles to the notification rationale.
     * Showing pushes a screen name onto NavTracker, and the dismiss listener pops that same name.
     */
    private fun showPermissionDialog(isOptin: Boolean) {
        val notificationManager = NotificationManagerCompat.from(requireContext())
        val areNotificationsEnabled = ViewUtils.areNotificationsEnabled(notificationManager)

        // An earlier dialog is dismissed before the field is overwritten, so it does not stay on
        // screen without a reference. Its own dismiss listener still pops its screen name.
        if (settingsDialog?.isShowing == true) {
            settingsDialog?.dismiss()
        }
        settingsDialog = Dialog(requireActivity(), R.style.AppTheme).apply {
            setCancelable(true)
        }

        settingsDialog?.setContentView(R.layout.dialog_optin_notification_settings)

        val switchSetting =
            settingsDialog?.findViewById<SwitchCompat>(R.id.switchSettings)
        val txvTitle = settingsDialog?.findViewById<AppCompatTextView>(R.id.txvTitle)
        val txvMessage = settingsDialog?.findViewById<AppCompatTextView>(R.id.txvMessage)
        val txvDesc = settingsDialog?.findViewById<AppCompatTextView>(R.id.txvDesc)

        val imvClose = settingsDialog?.findViewById<AppCompatImageView>(R.id.imvClose)

        val notificationLayout =
            settingsDialog?.findViewById<ConstraintLayout>(R.id.notificationLayout)

        val switchNotificationSettings =
            settingsDialog?.findViewById<SwitchCompat>(R.id.switchNotificationSettings)
        switchNotificationSettings?.isChecked = areNotificationsEnabled

        if (isOptin) {
            // Each open reports its own screen view, separate from the account page view sent in
            // onViewCreated.
            AnalyticsEvent.screenView(
                PageViewParams().apply {
                    setScreenName("/my-account/push-notification")
                    setPageName("/my-account/push-notification")
                    setPageGroup("account")
                    setPageCategories(
                        ArrayList<String>().apply { add("push notification") }
                    )
                }
            )
            isOptinMode = true
            notificationLayout?.visibility = View.VISIBLE
            txvTitle?.text = getText(R.string.app_push_notification_permission_label)
            txvMessage?.text = getText(R.string.app_opt_in_label)
            txvDesc?.text = getText(R.string.app_communication_label)
            // The opt-in switch starts from presenter.isOptedIn. While the dialog shows in opt-in
            // mode, setOptinSwitch keeps it in step afterwards.
            switchSetting?.isChecked = presenter?.isOptedIn ?: false
        } else {
            AnalyticsEvent.screenView(
                PageViewParams().apply {
                    setScreenName("/my-account/location-permission")
                    setPageName("/my-account/location-permission")
                    setPageGroup("account")
                    setPageCategories(
                        ArrayList<String>().apply { add("location permission") }
                    )
                }
            )
            isOptinMode = false
            notificationLayout?.visibility = View.GONE
            txvTitle?.text = getText(R.string.app_location_permission_label)
            txvMessage?.text = getText(R.string.app_location_permission_request_label)
            txvDesc?.text = getText(R.string.app_location_hint_label)
            // The location mode switch shows PermissionHelper.hasFineLocationPermission as it is
            // when the dialog opens.
            switchSetting?.isChecked = PermissionHelper.hasFineLocationPermission(context)
        }

        imvClose?.setOnClickListener {
            settingsDialog?.dismiss()
        }

        // Listeners are attached only after the initial checked states are set, so filling the
        // dialog calls neither updateOptin nor a rationale.
        if (isOptin) {
            switchSetting?.setOnCheckedChangeListener { _, isChecked ->
                presenter?.updateOptin(isChecked)
            }
        } else {
            bindLocationSwitch(switchSetting)
        }
        bindNotificationSwitch(
            switchNotificationSettings
        )

        // Kept in a local so the dismiss listener pops exactly the name pushed here, even if
        // isOptinMode changes before dismissal.
        val screenName = if (isOptinMode)
            "VIEW_SETTINGS_OPTIN_NOTIFICATIONS"
        else
            "VIEW_SETTINGS_LOCATION_PERMISSION"

        settingsDialog?.setOnDismissListener { _ ->
            onDialogDismissed(screenName)
        }

        settingsDialog?.show()
        NavTracker.push(screenName)
    }

    /**
     * Runs from the dialog's dismiss listener, including the dismiss in onDestroy, and balances
     * the push in showPermissionDialog.
     */
    private fun onDialogDismissed(dialogScreenName: String) {
        NavTracker.pop(dialogScreenName)
    }

    /**
     * Local cleanup once the auth logout has answered: presenter store data, the experiment user
     * through the tracker's async path, and the monitoring user. AuthManager is not called here,
     * since showLogoutConfirmation has already called it.
     */
    private fun performLogout() {
        presenter?.clearStoreData()
        experimentManager.runAsync {
            clearUser()
        }
        Monitoring.clearUser()
    }

    /**
     * Non-cancelable yes/no prompt. On yes, AuthManager.logout runs and its result picks the
     * cleanup. Anonymous clears local data silently. UserCodeError shows the error's message
     * through showOkMessageOrDefault and still clears. Any other result only shows the logout
     * error and keeps local data.
     */
    private fun showLogoutConfirmation() {
        val dialogBuilder = AlertDialog.Builder(context)
        dialogBuilder.setMessage(getString(R.string.app_want_to_logout_msg_label))
        dialogBuilder.setCancelable(false)
        dialogBuilder.setPositiveButton(getString(R.string.app_yes_label)) { dialog, _ ->
            dialog.dismiss()
            AuthManager.get().logout(requireActivity())
            { result ->
                when (result) {
                    is AuthResult.Anonymous -> {
                        performLogout()
                    }

                    is AuthResult.UserCodeError -> {
                        showOkMessageOrDefault(result.error.message)
                        performLogout()
                    }

                    else -> {
                        showOkMessageOrDefault(getString(R.string.app_msg_error_logout))
                    }
                }
            }
        }.setNegativeButton(getString(R.string.app_no_label)) { dialog, _ ->
            dialog.dismiss()
        }.create().show()
    }

    /**
     * Account rows and the login button are mutually exclusive, keyed on isLoggedInFlagSet(). A
     * null presenter counts as false and shows the login button.
     */
    private fun updateSectionVisibility() {
        if (presenter?.isLoggedInFlagSet() == true) {
            setVisibilityForAll(
                View.VISIBLE,
                binding.nestedBody.txvAccountDetails,
                binding.nestedBody.txvAddress,
                binding.nestedBody.txvPurchaseHistoryApp,
                binding.nestedBody.txvOptIn,
                binding.nestedBody.txvLogOutAllDevices
            )
            setVisibilityForAll(View.GONE, binding.loginButton)
        } else {
            setVisibilityForAll(
                View.GONE,
                binding.nestedBody.txvAccountDetails,
                binding.nestedBody.txvAddress,
                binding.nestedBody.txvPurchaseHistoryApp,
                binding.nestedBody.txvOptIn,
                binding.nestedBody.txvLogOutAllDevices
            )
            setVisibilityForAll(View.VISIBLE, binding.loginButton)
        }
    }

    /**
     * Skips the call when the fragment has no context, so a click after detach is ignored.
     */
    private fun openWebLink(url: String?, name: String?, navViewId: String?) {
        val context = context
        if (context != null) {
            AppUtils.openWebPage(url, name, context, navViewId)
        }
    }

    /**
     * EXTRA_NAV_VIEW is added only for a non-empty navView. A null or "" value leaves the extra
     * absent instead of blank.
     */
    private fun openInAppPage(contentHeadline: String?, name: String?, navView: String?) {
        val intent = Intent(context, TnCActivity::class.java)
        with(intent) {
            putExtra("EXTRA_CONTENT_HEADLINE", contentHeadline)
            putExtra("EXTRA_NAME", name)
            if (navView?.isNotEmpty() == true) {
                putExtra("EXTRA_NAV_VIEW", navView)
            }
            startActivity(this)
        }
    }

    override fun onSettingsSatisfied() {
        // No-op for account
    }

    /**
     * A toggle never changes notification state here; it only opens the rationale, and the switch
     * settles on cancel or on the next resume.
     */
    private fun bindNotificationSwitch(switchNotification: SwitchCompat?) {
        switchNotification?.setOnCheckedChangeListener { _, isChecked ->
            showNotificationRationale(switchNotification, isChecked)
        }
    }

    private fun bindLocationSwitch(switchLocation: SwitchCompat?) {
        switchLocation?.setOnCheckedChangeListener { _, isChecked ->
            showLocationRationale(switchLocation, isChecked)
        }
    }

    /**
     * Rationale for a notification toggle. Open settings records the pending state and leaves the
     * app. Cancel sets the switch to !isChecked, the state before the toggle: turning it on and
     * cancelling returns it to off.
     */
    private fun showNotificationRationale(switchNotification: SwitchCompat, isChecked: Boolean) {
        AlertDialog.Builder(context).setTitle(getString(R.string.app_notification_permission_label))
            .setMessage(getString(R.string.app_go_to_settings_change_notification_access_label))
            .setPositiveButton(getString(R.string.app_open_settings_label)) { dialog, _ ->
                onOpenNotificationSettings(dialog)
            }
            .setNegativeButton(getString(R.string.app_cancel_label)) { dialog, _ ->
                revertNotificationSwitch(switchNotification, isChecked, dialog)
            }.create().show()
    }

    /**
     * The pending flag and snapshot are set before leaving the app so that onResume can compare.
     * locationPending is cleared so that the resume handles only the notification change.
     */
    private fun onOpenNotificationSettings(dialog: DialogInterface) {
        notificationPending = true
        notificationSnapshot = notificationsEnabled
        locationPending = false
        val context = requireContext()
        ViewUtils.openNotificationSettings(context, null)
        dialog.dismiss()
    }

    /**
     * The listener is removed before isChecked is set and bound again after. Setting isChecked in
     * code fires the change listener, which would reopen the rationale.
     */
    private fun revertNotificationSwitch(
        switchNotification: SwitchCompat,
        isChecked: Boolean,
        dialog: DialogInterface
    ) {
        switchNotification.setOnCheckedChangeListener(null)
        switchNotification.isChecked = !isChecked
        bindNotificationSwitch(switchNotification)
        dialog.dismiss()
    }

    /**
     * Location rationale. Open settings marks a location check as pending and opens the app
     * details page. Cancel restores the switch from the real permission instead of inverting it as
     * the notification revert does.
     */
    private fun showLocationRationale(switchLocation: SwitchCompat, isChecked: Boolean) {
        AlertDialog.Builder(context).setTitle(getString(R.string.app_location_permission_label))
            .setMessage(getString(R.string.app_provide_location_access_label))
            .setPositiveButton(getString(R.string.app_open_settings_label)) { dialog, _ ->
                onLocationRationaleConfirmed(dialog)
            }
            .setNegativeButton(getString(R.string.app_cancel_label)) { dialog, _ ->
                revertLocationSwitch(switchLocation, dialog)
            }.create().show()
    }

    /**
     * openAppSettings runs as a task posted to the main looper, after this button callback and the
     * dismiss have returned.
     */
    private fun onLocationRationaleConfirmed(dialog: DialogInterface) {
        notificationPending = false
        locationPending = true
        dialog.dismiss()
        Handler(Looper.getMainLooper()).post { openAppSettings() }
    }

    /**
     * Same detach, set and rebind order as revertNotificationSwitch, so restoring the value opens
     * no new rationale.
     */
    private fun revertLocationSwitch(switchLocation: SwitchCompat, dialog: DialogInterface) {
        switchLocation.setOnCheckedChangeListener(null)
        switchLocation.isChecked = PermissionHelper.hasFineLocationPermission(context)
        bindLocationSwitch(switchLocation)
        dialog.dismiss()
    }

    /**
     * Called from onResume after a trip to app settings. Only while the dialog is showing does it
     * sync the main switch with the permission now held and clear both pending flags. With the
     * dialog gone, locationPending stays set, so later resumes start the location tracker again.
     */
    private fun resetLocationSwitch() {
        val dialog = settingsDialog
        if (dialog?.isShowing == true) {
            val switchSetting =
                settingsDialog?.findViewById<SwitchCompat>(R.id.switchSettings)
            switchSetting?.setOnCheckedChangeListener(null)
            switchSetting?.isChecked = PermissionHelper.hasFineLocationPermission(context)
            bindLocationSwitch(switchSetting)
            notificationPending = false
            locationPending = false
        }
    }

    /**
     * Called from onResume while notificationPending is set. It syncs the notification switch with
     * the value read in onResume and reports only a real change against the snapshot. Enabling
     * calls HomeActivity.onNotificationsEnabled when the host is one, then
     * setLocationEnabled(true). Disabling calls setLocationEnabled(false). Flags are cleared only
     * while the dialog is showing.
     */
    private fun applyNotificationChange() {
        val dialog = settingsDialog
        if (dialog?.isShowing == true) {
            val switchSetting =
                settingsDialog?.findViewById<SwitchCompat>(R.id.switchNotificationSettings)
            switchSetting?.setOnCheckedChangeListener(null)
            switchSetting?.isChecked = notificationsEnabled
            bindNotificationSwitch(switchSetting)
            if (notificationsEnabled != notificationSnapshot) {
                if (notificationsEnabled) {
                    (activity as? HomeActivity)?.onNotificationsEnabled()
                    presenter?.setLocationEnabled(true)
                } else {
                    presenter?.setLocationEnabled(false)
                }
            }
            notificationPending = false
            locationPending = false
        }
    }

    /**
     * Sets locationPending itself, so every caller triggers the location work on the next resume.
     * It opens the system details page for this package; without a context nothing opens, but the
     * flag stays set.
     */
    fun openAppSettings() {
        locationPending = true
        val context = context
        if (context != null) {
            val intent = Intent().apply {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                data = Uri.fromParts("package", context.packageName, null)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Only posts a ScreenTracker event; this fragment does no navigation itself.
     */
    fun onChooseLanguageClicked() {
        ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("OPEN_CHOOSE_LANGUAGE", null))
    }

    /**
     * Shows TrapDoorDialogFragment with a listener that runs the same check as onPasswordEntered
     * below. The value must start with "TRAPDOORPREFIX_", and the store id is everything after the
     * first underscore, so "TRAPDOORPREFIX_1234" gives "1234" and "TRAPDOORPREFIX_a_b" gives
     * "a_b". A failure in selectStore is reported and shows the same message as a wrong prefix.
     */
    override fun showTrapDoorDialog() {
        val fragmentByTag =
            TrapDoorDialogFragment.newInstance()
        fragmentByTag.setTrapDoorDialogClickListener(object : TrapDoorDialogFragment.PasswordListener {
            override fun onPasswordEntered(password: String) {
                if (AppUtils.isBlank(password) || !password.startsWith("TRAPDOORPREFIX_")) {
                    showSnackbar(getString(R.string.msg_error_incorrect_trap_door_pwd))
                } else {
                    val storeId = password.substring(password.indexOf("_") + 1)
                    try {
                        presenter?.selectStore(storeId, password)
                    } catch (e: Exception) {
                        e.reportError()
                        showSnackbar(getString(R.string.msg_error_incorrect_trap_door_pwd))
                    }
                }
            }
        })
        fragmentByTag.show(childFragmentManager, TAG)
    }

    override fun showAvatar() {
        // -1 means a null presenter or no status and shows the camera icon. Any other value
        // indexes vitaminIds, so it must be within that array's bounds.
        val status = presenter?.userAvatar ?: -1
        if (status == -1) binding.avatarImage.setImageResource(R.drawable.ic_camera)
        else binding.avatarImage.setImageResource(DrawableResolver.vitaminIds[status])
    }


    /**
     * Passes the presenter's id straight to Firebase Analytics; a null id clears the analytics
     * user id.
     */
    override fun setAnalyticsUserId(customerId: String?) {
        FirebaseAnalytics.getInstance(requireContext()).setUserId(customerId)
    }

    /**
     * Rebinds the whole screen from presenter data. It runs on every resume and after a successful
     * login, so each listener is replaced rather than added. The order is header, flag, version
     * text, row listeners, updateSectionVisibility, then the one-time order-history jump, which
     * needs the listeners already set.
     */
    override fun bindAccountScreen() {
        val userFullName = presenter?.userFullName
        binding.fullNameText.text = userFullName
        binding.customerIdText.text =
            getString(R.string.app_customer_number_label) + " : " + presenter?.cardNumber
        // Posts the same toolbar-hiding event as onCreateView.
        val bundle = Bundle().apply {
            putInt("toolbarVisibility", View.GONE)
        }
        ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("UPDATE_TOOLBAR", bundle))
        showAvatar()
        binding.cameraLayout.setOnClickListener {
            AvatarSheetFragment.newInstance().show(
                childFragmentManager, AvatarSheetFragment.TAG
            )
        }

        // The flag comes from the lowercased app country code. If the lookup throws, the error is
        // printed and captured, and the flag keeps its layout visibility.
        try {
            binding.nestedBody.imgCountryFlag.setImageResource(
                DrawableResolver.getDrawableId(
                    requireContext(),
                    appCountryCode().lowercase(Locale.ROOT),
                    DrawableResolver.DrawableType.isFlag
                )
            )
            binding.nestedBody.imgCountryFlag.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
            capture(e)
        }

        // This is true when userFullName is not blank. A blank or null name hides both the name and
        // the customer id.
        val emptyString = !AppUtils.isBlank(userFullName)
        if (!emptyString) {
            binding.fullNameText.visibility = View.GONE
            binding.customerIdText.visibility = View.GONE
        } else {
            binding.fullNameText.visibility = View.VISIBLE
            binding.customerIdText.visibility = View.VISIBLE
        }

        // Built from fixed values: env "prod" adds no prefix, so the label text is "3.7.0(181)".
        val buildInfo = StringBuilder()

        val env = "prod"
        if (env != "prod") buildInfo.append(env)

        buildInfo.append("3.7.0")

        val buildNumber = 181

        buildInfo.append("(").append(buildNumber).append(")")

        // The string resource is parsed as HTML. The second argument depends on isOnLatestVersion.
        binding.nestedBody.txvAppVersion.text = Html.fromHtml(
            getString(
                R.string.msg_app_version_description,
                buildInfo.toString(),
                getString(
                    if (presenter?.isOnLatestVersion == true)
                        R.string.app_updated_confirmation_label
                    else
                        R.string.app_alert_outdated_version_msg_label
                )
            )
        )

        // These rows only post a ScreenTracker event; no navigation happens in this fragment.
        binding.nestedBody.txvAccountDetails.setOnClickListener {
            ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("ACCOUNT_DETAILS_CLICKED", null))
        }

        binding.nestedBody.txvAddress.setOnClickListener {
            ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("MANAGE_ADDRESS_CLICKED", null))
        }
        // The presenter re-checks the opt-in state, then the dialog opens in opt-in mode.
        // setOptinSwitch can later move the switch while the dialog is showing.
        binding.nestedBody.txvOptIn.setOnClickListener {
            presenter?.checkOptin()
            showPermissionDialog(true)
        }

        binding.nestedBody.txvLocationPermission.setOnClickListener {
            showPermissionDialog(false)
        }

        // Language tag "en-SG" opens the bundled in-app page. Any other tag, or a null presenter
        // or repository, opens the web link from resources. Both paths pass the row text as the
        // name.
        binding.nestedBody.txvPrivacyPolicy.setOnClickListener {
            val repository = this.presenter?.repository
            if (repository?.getSelectedLanguageTag() == "en-SG") {
                openInAppPage(
                    "Privacy Policy and Cookies",
                    binding.nestedBody.txvPrivacyPolicy.text.toString(),
                    "VIEW_PRIVACY_POLICY"
                )
            } else {
                openWebLink(
                    getString(R.string.app_weblink_privacy_policy),
                    binding.nestedBody.txvPrivacyPolicy.text.toString(),
                    "VIEW_PRIVACY_POLICY"
                )
            }
        }

        binding.nestedBody.txvCountry.setOnClickListener {
            onChooseLanguageClicked()
        }


        // Each of these link rows is hidden when its resource resolves to null or empty. The link
        // is resolved again at click time.
        binding.nestedBody.txvBareItAll.apply {
            visibility =
                if (ViewUtils.resolveString(this, R.string.app_weblink_decathlon_careers).isNullOrEmpty()) View.GONE else View.VISIBLE
            setOnClickListener {
                openWebLink(
                    ViewUtils.resolveString(this, R.string.app_weblink_decathlon_careers),
                    binding.nestedBody.txvBareItAll.text.toString(),
                    "VIEW_SPORT_CAREERS"
                )
            }
        }
        binding.nestedBody.txvCustomerService.apply {
            visibility =
                if (ViewUtils.resolveString(this, R.string.app_weblink_customer_service).isNullOrEmpty()) View.GONE else View.VISIBLE
            setOnClickListener {
                openWebLink(
                    ViewUtils.resolveString(this, R.string.app_weblink_customer_service),
                    binding.nestedBody.txvCustomerService.text.toString(),
                    "VIEW_CUSTOMER_SERVICE"
                )
            }
        }

        binding.nestedBody.txvDeliveryOptions.apply {
            visibility =
                if (ViewUtils.resolveString(this, R.string.app_weblink_our_deliveries).isNullOrEmpty()) View.GONE else View.VISIBLE
            setOnClickListener {
                openWebLink(
                    ViewUtils.resolveString(this, R.string.app_weblink_our_deliveries),
                    binding.nestedBody.txvDeliveryOptions.text.toString(),
                    "VIEW_DELIVER_OPTIONS"
                )
            }
        }
        binding.nestedBody.txvReturnPolicy.apply {
            visibility =
                if (ViewUtils.resolveString(this, R.string.app_weblink_return_and_exchange).isNullOrEmpty()) View.GONE else View.VISIBLE
            setOnClickListener {
                openWebLink(
                    ViewUtils.resolveString(this, R.string.app_weblink_return_and_exchange),
                    binding.nestedBody.txvReturnPolicy.text.toString(),
                    "VIEW_RETURN_EXCHANGE"
                )
            }
        }

        // Same language rule as the privacy policy row, with the terms headline and link.
        binding.nestedBody.txvTnC.setOnClickListener {
            val repository = this.presenter?.repository
            if (repository?.getSelectedLanguageTag() == "en-SG") {
                openInAppPage(
                    "Terms of Sale",
                    binding.nestedBody.txvTnC.text.toString(),
                    "VIEW_TERMS_OF_SALES"
                )
            } else {
                openWebLink(
                    getString(R.string.app_weblink_terms_conditions),
                    binding.nestedBody.txvTnC.text.toString(),
                    "VIEW_TERMS_OF_SALES"
                )
            }
        }

        binding.nestedBody.txvLogOutAllDevices.setOnClickListener {
            showLogoutConfirmation()
        }

        // A click on this version text goes to presenter.onLogoClick only.
        binding.nestedBody.txvAppVersion3.setOnClickListener {
            presenter?.onLogoClick()
        }

        binding.nestedBody.txvPurchaseHistoryApp.setOnClickListener {
            ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("APP_PURCHASE_HISTORY_CLICKED", null))
        }

        // The result comes back in onActivityResult under LOGIN_SUCCESS_REQUEST_CODE, where
        // RESULT_OK rebinds the screen.
        binding.loginButton.setOnClickListener {
            startActivityForResult(
                LoginActivity.createIntentWithResult(context, null, null, true, false), LOGIN_SUCCESS_REQUEST_CODE
            )
        }

        updateSectionVisibility()

        // The jump runs only when the key is present and true. Removing the key from the
        // fragment's own arguments makes the jump happen once.
        val args = arguments
        if (args != null && args.containsKey("IS_NAVIGATE_TO_ORDER_HISTORY")) {
            val isNavToHistory = args.getBoolean("IS_NAVIGATE_TO_ORDER_HISTORY", false)
            if (isNavToHistory) {
                // The flag is removed before navigating because bindAccountScreen runs on every resume
                // and would otherwise repeat the jump.
                args.remove("IS_NAVIGATE_TO_ORDER_HISTORY")
                // A logged-out user is sent to login instead. Because the flag is already gone,
                // the purchase history row is not opened automatically after that login.
                if (presenter?.isLoggedInFlagSet() == true) {
                    binding.nestedBody.txvPurchaseHistoryApp.performClick()
                } else {
                    binding.loginButton.performClick()
                }
            }
        }

        // The cart opens only when the host activity implements ScreenView; otherwise the click
        // does nothing.
        binding.cartCountView.container.setOnClickListener {
            val activity = this.activity
            if (activity is ScreenView) {
                activity.openCart(null)
            }
        }

    }

    /**
     * Zero or a negative count hides the badge. Any positive count shows as text, so 3 shows "3".
     */
    override fun showCount(count: Int) {
        val button = binding.cartCountView
        if (count <= 0) {
            ViewUtils.hide(button.cartCounter)
        } else {
            button.cartCounter.text = count.toString()
            ViewUtils.show(button.cartCounter)
        }
    }

    /**
     * Presenter callback for the opt-in state. It updates the main switch only while the dialog is
     * open in opt-in mode, and it detaches the listener while setting the value so the value is
     * not sent back through updateOptin.
     */
    override fun setOptinSwitch(enabled: Boolean) {
        val dialog = settingsDialog
        if (dialog?.isShowing == true && isOptinMode) {
            val switchSetting =
                settingsDialog?.findViewById<SwitchCompat>(R.id.switchSettings)
            switchSetting?.setOnCheckedChangeListener(null)
            switchSetting?.isChecked = enabled
            switchSetting?.setOnCheckedChangeListener { _, isChecked ->
                presenter?.updateOptin(isChecked)
            }
        }
    }

    /**
     * With the fine location permission, the location is saved, used for the nearest store search
     * and tracked. Without it, the search runs with null.
     */
    override fun onLocationChanged(location: Location) {
        if (PermissionHelper.hasFineLocationPermission(context)) {
            presenter?.saveLocation(location)
            presenter?.findNearestStore(location)
            trackLocation(location)
        } else {
            presenter?.findNearestStore(null)
        }
    }

    /**
     * The user's answer arrives in onActivityResult under request code 3. If the resolution cannot
     * be sent, the error is logged and captured and the nearest store search falls back to null.
     */
    override fun onResolutionRequired(rae: ResolvableApiException) {
        try {
            rae.startResolutionForResult(requireActivity(), 3)
        } catch (e: IntentSender.SendIntentException) {
            Logger.instance.error(e)
            capture(e)
            presenter?.findNearestStore(null)
        }
    }

    /**
     * Every location error takes the same fallback; the message is ignored.
     */
    override fun onError(exp: String?) {
        presenter?.findNearestStore(null)
    }

    /**
     * Code 3 comes from onResolutionRequired. OK restarts the tracker, anything else takes the
     * onError fallback, and the early return skips the login check.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                locationClient?.startIfPermitted()
            } else {
                onError(null)
            }
            return
        }
        // A successful login rebinds the header and rows through bindAccountScreen.
        if (resultCode == Activity.RESULT_OK && requestCode == LOGIN_SUCCESS_REQUEST_CODE) {
            bindAccountScreen()
        }
    }

    /**
     * Hides the toolbar and attaches the presenter before returning the root. The first call
     * creates the lazy binding here.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val bundle = Bundle().apply {
            putInt("toolbarVisibility", View.GONE)
        }
        ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("UPDATE_TOOLBAR", bundle))
        presenter?.attach()
        return binding.rootView
    }

    /**
     * Dismissing an open dialog also fires its dismiss listener, so the NavTracker entry pushed
     * for it is popped.
     */
    override fun onDestroy() {
        settingsDialog?.dismiss()
        super.onDestroy()
    }

    /**
     * notificationsEnabled is read first because applyNotificationChange compares it with the
     * snapshot. Pending location work registers this fragment as the callback before starting the
     * tracker, so results reach onLocationChanged, onResolutionRequired or onError.
     */
    override fun onResume() {
        super.onResume()
        context?.let {
            val notificationManager = NotificationManagerCompat.from(requireContext())
            notificationsEnabled = ViewUtils.areNotificationsEnabled(notificationManager)
            if (notificationPending) {
                applyNotificationChange()
            }
            if (locationPending) {
                resetLocationSwitch()
                locationClient?.setLocationCallbacks(this@HomeUserAccountFragment)
                locationClient?.startIfPermitted()
            }
        }
        // bindAccountScreen rebinds texts, listeners and visibility on every resume.
        bindAccountScreen()
        presenter?.loadHomeCount()
    }

    /**
     * Loads home events every time the fragment starts, before onResume.
     */
    override fun onStart() {
        super.onStart()
        presenter?.loadHomeEvents()
    }

    /**
     * Override for the PasswordListener interface this fragment implements, with the same prefix
     * and store id rule as the listener built in showTrapDoorDialog.
     */
    override fun onPasswordEntered(password: String) {
        if (AppUtils.isBlank(password) || !password.startsWith("TRAPDOORPREFIX_")) {
            showSnackbar(getString(R.string.msg_error_incorrect_trap_door_pwd))
        } else {
            val storeId = password.substring(password.indexOf("_") + 1)
            try {
                presenter?.selectStore(storeId, password)
            } catch (e: Exception) {
                e.reportError()
                showSnackbar(getString(R.string.msg_error_incorrect_trap_door_pwd))
            }
        }
    }

    /**
     * Sends the account page view once per view creation, separate from the dialog screen views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsEvent.screenView(
            PageViewParams().apply {
                setScreenName("/my-account")
                setPageName("/my-account")
                setPageGroup("account")
                setPageCategories(
                    ArrayList<String>().apply { add("home") }
                )
            }
        )
    }

    /**
     * Shows the welcome text with the store name through formatSuffixed, then posts
     * INSIDE_STORE_CHANGED.
     */
    override fun showWelcomeToStore(name: String?) {
        showShortSnackbar(
            formatSuffixed(requireContext(), R.string.txt_welcome_to, name)
        )
        ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("INSIDE_STORE_CHANGED", null))
    }

    /**
     * TAG names the trap door dialog in the child fragment manager. Request code 9 marks the login
     * result, while location resolution uses 3 inline.
     */
    companion object Statics {
        private val TAG = HomeUserAccountFragment::class.java.simpleName
        private const val LOGIN_SUCCESS_REQUEST_CODE = 9
    }
}
