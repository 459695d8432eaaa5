package sg.torrodex.app.purchaseFlow

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.checkout.CheckoutPresenter
import app.checkout.CheckoutView
import app.ids.MvpActivity
import app.util.appCountryCode
import app.util.getIso3Country
import org.json.JSONArray
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.FulfillerRemoteData
import sg.torrodex.app.common.data.entity.UserAddress

/**
 * Host of the purchase flow: cart, checkout (addresses, delivery, pickup), payment, security check
 * and order confirmation, all destinations of nav_purchase_flow. It routes the flow bus events that
 * [CheckoutPresenter] turns into view calls, keeps the checkout countdown, and holds the addresses
 * the flow's screens share through the companion.
 */
class PurchaseFlowActivity : MvpActivity<CheckoutPresenter>(), CheckoutView {

    companion object {
        /** Default address the cart loaded for the signed-in user. */
        @JvmStatic
        var selectedAddress: UserAddress? = null

        /** Delivery address picked during checkout. */
        @JvmStatic
        var lastAddress: UserAddress? = null

        /** Billing address picked during checkout (written when [deliveryFlag] is set). */
        @JvmStatic
        var lastDeliveryAddress: UserAddress? = null

        /** Billing address added or edited from the address form during checkout. */
        @JvmStatic
        var billingAddress: UserAddress? = null

        /** Delivery address added or edited from the address form during checkout. */
        @JvmStatic
        var checkoutAddress: UserAddress? = null

        @JvmStatic
        var fulfillerData: FulfillerRemoteData? = null

        /** True while the address choice edits the billing address, false for the delivery one. */
        @JvmStatic
        var deliveryFlag: Boolean = false

        /** Set when a delivery address was picked on a trip from the cart. */
        @JvmStatic
        var lastFlag: Boolean = false

        /** Countdown used when the payment page asks for a new payment session. */
        private const val DEFAULT_COUNTDOWN_MILLIS = 10 * 60 * 1000L

        fun createIntent(context: Context, extras: Bundle? = null): Intent =
            Intent(context, PurchaseFlowActivity::class.java).apply {
                extras?.let { putExtras(it) }
            }
    }

    override val forcedAppVersionKey: String?
        get() = "android_force_update_version"

    override val forcedUpdateMsgKey: String?
        get() = "android_force_update_msg"

    override val appVersionCode: Int
        get() = 181

    private var countdown: CountDownTimer? = null

    /** Items in the cart, as last reported by the presenter. */
    var cartCount: Long = 0L
        private set

    private val navController: NavController
        get() = (supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase_flow)
        presenter?.loadSelectedStore()
        presenter?.refreshCartCount()
    }

    override fun onStart() {
        super.onStart()
        presenter?.attach()
        presenter?.subscribeFlowEvents()
    }

    override fun onDestroy() {
        cancelCountdown()
        super.onDestroy()
    }

    // ==================== CHECKOUT COUNTDOWN ====================

    /**
     * Starts the checkout session countdown, replacing a running one. When it runs out, the
     * screens of the flow get the session-expired result (the checkout offers a refresh).
     */
    fun startCountdown(millis: Long) {
        cancelCountdown()
        countdown = object : CountDownTimer(millis, 1000L) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                countdown = null
                onCheckoutExpired()
            }
        }.start()
    }

    fun startDefaultCountdown() {
        startCountdown(DEFAULT_COUNTDOWN_MILLIS)
    }

    /** Stops the countdown; the session expires no more until a new countdown starts. */
    fun cancelCountdown() {
        countdown?.cancel()
        countdown = null
    }

    /** Drops the countdown of a checkout that has ended (expired, quit or completed). */
    fun resetCountdown() {
        cancelCountdown()
    }

    private fun onCheckoutExpired() {
        if (isFinishing) return
        val host = supportFragmentManager.findFragmentById(R.id.navHostFragment) ?: return
        host.childFragmentManager.setFragmentResult(
            "TAG_ONE_CART_CHECKOUT_SEATION_EXPIRED",
            bundleOf("TAG_ONE_CART_CHECKOUT_SEATION_EXPIRED_STATE" to true)
        )
    }

    // ==================== SECURITY CHECK ====================

    /** Whether the security check at the store exit is switched on (remote config). */
    fun isSecurityCheckPassed(): Boolean =
        presenter?.repository?.getAppPreferences()?.pdpSecurityCheck ?: false

    /** Ids of the stores with a security check, as stored from remote config; null when none. */
    fun getStores(): JSONArray? {
        val stores = presenter?.repository?.getAppPreferences()?.securityStores
        if (stores.isNullOrEmpty()) return null
        return try {
            JSONArray(stores)
        } catch (e: org.json.JSONException) {
            null
        }
    }

    // ==================== ADDRESSES ====================

    /**
     * An address can be used in checkout when it is in the app's country and complete for that
     * country's address format. Otherwise the user is told that delivery is not available there.
     */
    suspend fun checkAddressCountry(address: UserAddress): Boolean {
        val sameCountry = address.countryCode.equals(getIso3Country(), ignoreCase = true) // addresses carry the ISO3 code
        val valid = sameCountry && (presenter?.isAddressValid(address) ?: false)
        if (!valid) {
            showMessageRes(R.string.msg_delivery_not_available)
        }
        return valid
    }

    // ==================== CheckoutView ====================

    /** Navigates to the action id the payload carries under [key]; false when it carries none. */
    private fun navigateToAction(data: Bundle?, key: String): Boolean {
        val actionId = data?.getInt(key, 0) ?: 0
        if (actionId == 0) return false
        navController.navigate(actionId, data)
        return true
    }

    private fun popToCart() {
        if (!navController.popBackStack(R.id.oneCartFragment, false)) {
            finish()
        }
    }

    override fun showForceUpdate(isForced: Boolean, message: String) {
        if (isFinishing) return
        AlertDialog.Builder(this)
            .setMessage(message)
            .setCancelable(!isForced)
            .setPositiveButton(R.string.app_ok_label) { dialog, _ ->
                dialog.dismiss()
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
                if (isForced) finishAffinity()
            }
            .create()
            .show()
    }

    override fun onAppUpToDate() {
        presenter?.repository?.getAppPreferences()?.setOnLatestVersion(true)
    }

    override fun showProgress(active: Boolean) {
        setLoading(active)
    }

    override fun showSnackbar(resId: Int) {
        showSnackbar(getString(resId))
    }

    override fun showErrorDialog(resId: Int) {
        if (isFinishing) return
        AlertDialog.Builder(this)
            .setMessage(resId)
            .setCancelable(false)
            .setPositiveButton(R.string.app_ok_label) { dialog, _ -> dialog.dismiss() }
            .create()
            .show()
    }

    override fun setCartCount(count: Long) {
        cartCount = count
    }

    override fun proceedToNextStep(data: Bundle?) {
        navigateToAction(data, "EXTRA_ACTION_ID")
    }

    override fun openAddUpdateAddress(args: Bundle?) {
        navigateToAction(args, "EXTRA_ACTION_ID")
    }

    override fun onPresenterEvent(data: Bundle?) {
        presenter?.loadUserIdAndNavigate(data)
    }

    override fun onNavigationBackAlt(data: Bundle?) {
        navController.navigateUp()
    }

    override fun onCheckoutDismissed() {
        navController.navigateUp()
    }

    override fun onDeliveryUnavailable() {
        showMessageRes(R.string.msg_delivery_not_available)
    }

    override fun onBackToCart(data: Bundle?) {
        popToCart()
    }

    override fun onNavigationBack() {
        navController.navigateUp()
    }

    override fun handleTakeAway(data: Bundle?) {
        // The feedback form ends the flow: the order is placed and confirmed by now.
        setResult(RESULT_OK, Intent().apply { data?.let { putExtras(it) } })
    }

    override fun goToAllSports(data: Bundle?) {
        closeFlowWith(data)
    }

    override fun openAddressManager(data: Bundle?) {
        navigateToAction(data, "NAVIGATE_TO_ADDRESS_MANAGER")
    }

    override fun openOneCart(data: Bundle?) {
        if (!navigateToAction(data, "EXTRA_ACTION_ID")) popToCart()
    }

    override fun onCartUpdated() {
        presenter?.refreshCartCount()
    }

    override fun openProductInfo(data: Bundle?) {
        navigateToAction(data, "EXTRA_ACTION_ID")
    }

    override fun openSellerDetail(data: Bundle?) {
        navigateToAction(data, "EXTRA_ACTION_ID")
    }

    override fun openCart(data: Bundle?) {
        popToCart()
    }

    override fun navigateToActionId(data: Bundle?) {
        navigateToAction(data, "EXTRA_ACTION_ID")
    }

    override fun openViewAllReviews(data: Bundle?) {
        navigateToAction(data, "EXTRA_ACTION_ID")
    }

    override fun goHomeAfterEvent(data: Bundle?) {
        closeFlowWith(data)
    }

    override fun goHome() {
        closeFlowWith(null)
    }

    override fun onPayloadIgnored(data: Bundle?) {
        // Toolbar updates: every screen of this flow draws its own toolbar, so the host has none.
    }

    override fun onCloseFlow() {
        closeFlowWith(bundleOf("NAVIGATE_TO_PURCHASE_HISTORY" to true))
    }

    /** Ends the flow; the caller (home) reads the payload from the result. */
    private fun closeFlowWith(data: Bundle?) {
        resetCountdown()
        setResult(RESULT_OK, Intent().apply { data?.let { putExtras(it) } })
        finish()
    }
}
