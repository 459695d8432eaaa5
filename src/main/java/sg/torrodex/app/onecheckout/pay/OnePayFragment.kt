/*
 * Runs the payment step of checkout inside a WebView and turns what the payment page reports into
 * app navigation. onViewCreated sends analytics and asks the presenter to refresh the token. The
 * onTokenRefreshed callback then builds the WebView: it sets a token cookie, adds a JavaScript
 * bridge and loads the redirect URL. Once the page finishes loading on the payment host, the
 * request JSON is posted into it. The page reports its state back through the bridge. On success
 * the presenter completes the order, and showOrderCompleted sends the validation event and picks
 * the next screen.
 */
package sg.torrodex.app.onecheckout.pay

import analytics.AnalyticsEvent
import analytics.EventParams
import analytics.EventType
import analytics.applyBreadcrumbs
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.HttpAuthHandler
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import app.auth.AuthManager
import auth.AuthResult
import app.ids.BaseFragment
import app.checkout.mvp.CheckoutPresenter
import app.checkout.mvp.CheckoutView
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import app.ui.binding.OnePayBinding
import app.analytics.StatsigTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger
import app.log.Monitoring
import app.log.capture
import navigation.ext.findNavController
import analytics.page.PageViewParams
import java.util.Locale
import javax.inject.Inject
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.NewCartItem
import sg.torrodex.app.common.data.dto.orderCompleted.OrderCompletedNewResponse
import sg.torrodex.app.common.data.dto.orderCompleted.Payment
import sg.torrodex.app.common.data.dto.orderCompleted.Transaction
import sg.torrodex.app.purchaseFlow.PurchaseFlowActivity
import sg.torrodex.app.splash.SplashActivity
import app.util.getAppLanguageTag
import app.util.appCountryCode
import app.util.hide
import app.util.isRfidEnabled
import app.util.reportError
import app.util.show
import app.util.showConfirmDialog
import app.util.toStringList

/**
 * Implements CheckoutView, so the presenter's callbacks (loading, token refreshed, order
 * completed, payment error, restart) arrive here and are switched onto the main thread before they
 * touch views.
 */
class OnePayFragment : BaseFragment<CheckoutPresenter>(), CheckoutView {

    /**
     * Set in onCreateView and cleared in onDestroyView. Every use goes through a safe call, so a
     * callback that arrives while there is no view does nothing.
     */
    private var binding: OnePayBinding? = null

    /**
     * Reported to the base class unchanged through softInputMode.
     */
    private var pageId: Int? = 16

    /**
     * Returns right after launching a main-thread coroutine and does not wait for completeOrder.
     * The WebView is hidden first, so the finished payment page cannot be used while the order is
     * completed for this checkout id.
     */
    private suspend fun sendCheckoutUrlInternal(checkoutId: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            binding?.webView?.visibility = View.GONE
            presenter?.completeOrder(checkoutId)
        }
    }

    /**
     * Can run more than once, for example after a new payment session is requested. Each run sets
     * the cookie again, replaces the client and clears the cache before loading. The cookie is set
     * before loadUrl so that the first request already carries it.
     */
    private fun configureWebView() {
        // Strips the scheme word from the stored header value, so "Bearer abc" becomes "abc". A
        // missing presenter or token gives an empty string.
        val accessToken = presenter?.accessToken?.replace("Bearer ", "") ?: ""
        val paymentRequest = buildPaymentRequest(accessToken)
        // Serialized once per configuration. The client below reuses this exact text on every page
        // finish, so it holds the arguments and address as they were at this moment.
        val reqObj = paymentRequest.toString()
        // The login token is left out of the log.
        Logger.debug("TAG:ONE_PAY:ReqObject::->${paymentRequest.deepCopy().apply { remove("loginToken") }}")
        Logger.debug("TAG:ONE_PAY:URL::->${presenter?.getPaymentRedirectUrl()}")
        Logger.debug("TAG:ONE_PAY:DOMAIN::->${presenter?.onepayDomain}")

        // Set up our cookie so that it is available in the WebView.
        CookieManager.getInstance().apply {
            // The cookie has path=/, so it goes with requests to any path of the payment domain.
            // Third-party cookies are also allowed for this WebView.
            acceptCookie()
            this.setCookie(
                presenter?.onepayDomain,
                "access_token=$accessToken; path=/",
            )
            setAcceptThirdPartyCookies(binding?.webView, true)
        }

        binding?.webView?.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            // Hides the spinner, waits 500 ms, then checks the WebView's current URL rather than
            // the finished one. If the page moved to another host during the wait, the request,
            // which contains the login token, is not posted. Each finished load on the payment
            // host posts it again.
            override fun onPageFinished(view: WebView?, url: String?) {
                Logger.debug("onPageFinished::-> $url <--")
                binding?.progressBar?.hide()
                CoroutineScope(Dispatchers.Main).launch {
                    delay(500)
                    if (isPaymentPage(view?.url)) {
                        view?.evaluateJavascript("javascript:postMessage($reqObj);", null)
                    }
                }
            }

            /**
             * Opens payment app and store links outside the WebView; other URLs load in it.
             */
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // If request is null, Kotlin's nullable toString gives the text "null". That
                // matches no prefix and falls through to the default handling.
                val url = request?.url.toString()
                // Returning true means the app handled the link and the WebView does not load it.
                // The default branch returns the base result, so the WebView loads the page
                // itself.
                return when {
                    (url.startsWith("zalopay://")) -> {
                        // Every "source=web" in the custom-scheme payment link becomes
                        // "source=app" before it is handed to the system.
                        launchExternalIntent(url.replace("source=web", "source=app"))
                        true
                    }
                    (url.startsWith("https://play.google.com/store")) -> {
                        launchExternalIntent(url)
                        true
                    }
                    (url.startsWith("https://zalo.me/qr/jp")) -> {
                        // Only the web QR prefix is swapped for the app-scheme prefix. The rest of
                        // the path is kept, so the system routes the link to the installed app
                        // instead of the browser.
                        launchExternalIntent(
                            url.replace(
                                "https://zalo.me/qr/jp",
                                "zalo://zaloapp.com/qr/jp"
                            )
                        )
                        true
                    }
                    (url.startsWith("market://details?id=com.zing.zalo")) -> {
                        launchExternalIntent(url)
                        true
                    }
                    (url.startsWith("zalo://")) -> {
                        launchExternalIntent(url)
                        true
                    }
                    else -> {
                        super.shouldOverrideUrlLoading(view, request)
                    }
                }
            }

            // Only hides the spinner and logs. There is no retry and no message to the user, so
            // the WebView keeps showing whatever it rendered.
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                binding?.progressBar?.hide()
                Logger.error("onReceivedError", "$error")
                Logger.error("onReceivedError", "${error?.description ?: ""}")
            }

            // This callback also fires for failed subresources such as images. The spinner can
            // therefore be hidden while the main page is still loading.
            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                Logger.error("onReceivedHttpError", "${errorResponse?.reasonPhrase ?: ""}")
                binding?.progressBar?.hide()
                Logger.error("onReceivedHttpError", "$errorResponse")
            }

            // The base implementation cancels the load, so a page with a certificate error is not
            // shown. This override only adds hiding the spinner and logging.
            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                super.onReceivedSslError(view, handler, error)
                binding?.progressBar?.hide()
                Logger.error("onReceivedSslError", "$error")
            }

            override fun onReceivedHttpAuthRequest(
                view: WebView?,
                handler: HttpAuthHandler?,
                host: String?,
                realm: String?,
            ) {
            }
        }

        // Hidden again by onPageFinished or by any of the error callbacks above.
        binding?.progressBar?.show()
        binding?.webView?.let {
            // The page reaches PaymentJsBridge as window.ANDROID, for example
            // ANDROID.paymentStatusToApp(jsonText).
            it.addJavascriptInterface(PaymentJsBridge(), "ANDROID")
            it.settings?.let { setting ->
                setting.javaScriptCanOpenWindowsAutomatically = true
                setting.javaScriptEnabled = true
                setting.domStorageEnabled = true
            }
            // Passing true also clears disk files, so each configuration fetches the payment page
            // fresh.
            it.clearCache(true)
            // With no presenter this loads an empty URL.
            it.loadUrl(presenter?.getPaymentRedirectUrl().orEmpty())
        }
    }

    /**
     * Compares hosts only, ignoring letter case. Scheme, port and path are not checked. A null
     * URL, a URL without a host, or an empty redirect URL all give false, so the request is not
     * posted.
     */
    private fun isPaymentPage(url: String?): Boolean {
        val host = Uri.parse(url ?: return false).host ?: return false
        val paymentHost = Uri.parse(presenter?.getPaymentRedirectUrl().orEmpty()).host ?: return false
        return host.equals(paymentHost, ignoreCase = true)
    }

    /**
     * Produces the object posted to the page: identifier, checkoutId, orderId, loginToken and
     * customer. A missing id argument becomes "-". If arguments itself is null, Gson stores
     * JsonNull for those keys.
     */
    private fun buildPaymentRequest(accessToken: String): JsonObject {
        val body = JsonObject()

        body.addProperty("identifier", "decathlon_mobile_android")
        body.addProperty(
            "checkoutId", arguments?.getString("ONE_PAY_CHECKOUT_ID", "-")
        )
        body.addProperty(
            "orderId", arguments?.getString("ONE_PAY_ORDER_ID", "-")
        )
        body.addProperty("loginToken", accessToken)

        val customerObj = JsonObject()
        // The same language tag is sent both as the customer locale and as the preferred language
        // attribute.
        customerObj.addProperty("locale_code", getAppLanguageTag())
        val additionalAttributes = JsonObject()
        additionalAttributes.addProperty("preferred_language_code", getAppLanguageTag())
        customerObj.add("additional_attributes", additionalAttributes)

        // The delivery address shared on PurchaseFlowActivity takes priority over the store
        // address. If the presenter is null, Gson stores JsonNull as billing_address.
        val lastAddress = PurchaseFlowActivity.lastDeliveryAddress
        if (lastAddress != null) {
            customerObj.add("billing_address", presenter?.OneJson(lastAddress))
        } else {
            // Builds the billing address from the store instead. Each null or empty field becomes
            // "-", so every key is always present. The store name fills both first and last name.
            val addressJson = JsonObject()

            val store = presenter?.getStore()

            val storeName =
                store?.name.takeIf { it.isNullOrEmpty().not() } ?: "-"

            addressJson.addProperty("first_name", storeName)
            addressJson.addProperty("last_name", storeName)

            // Always holds two entries, street first and then region.
            val lines = JsonArray()
            lines.add(store?.address?.street.takeIf { it.isNullOrEmpty().not() } ?: "-")
            lines.add(store?.address?.region.takeIf { it.isNullOrEmpty().not() } ?: "-")
            addressJson.add("address_lines", lines)
            addressJson.addProperty(
                "city", store?.address?.city.takeIf { it.isNullOrEmpty().not() } ?: "-"
            )
            // The country code comes from the app setting, not from the store, and has no
            // fallback.
            addressJson.addProperty("country_code", appCountryCode())
            addressJson.addProperty(
                "postal_code",
                store?.address?.postalCode.takeIf { it.isNullOrEmpty().not() } ?: "-"
            )
            val userEmail =
                presenter?.repository?.getAppPreferences()?.userEmail
            addressJson.addProperty(
                "email", userEmail.takeIf { it.isNullOrEmpty().not() } ?: "-"
            )
            addressJson.addProperty(
                "phone",
                store?.phoneNumber.takeIf { it.isNullOrEmpty().not() } ?: "+10000000"
            )

            customerObj.add("billing_address", addressJson)
        }

        body.add("customer", customerObj)
        return body
    }

    /**
     * Decision trace. If the feature is off or the flag is false, go to billing. In an RFID store
     * whose code is listed, go to the security check. In an RFID store whose code is not listed,
     * go to billing with take-away set. In a non-RFID store, go to the non-RFID exit with both
     * flags. A non-PurchaseFlowActivity host throws on the cast, and the catch reports it without
     * navigating.
     */
    private fun navigateToNextStep(checkoutId: String) {
        try {
            // Returns without navigating once the fragment is detached.
            if (isAdded.not()) return
            // True only when the key is present and its value is true. A missing key or missing
            // arguments give false.
            val isNavigationToSecurityCheckNeeded =
                arguments?.let { it.containsKey("IS_NAVIGATE_TO_SECURITY_CHECK") && it.getBoolean("IS_NAVIGATE_TO_SECURITY_CHECK", false) } ?: false
            // The order id falls back to an empty string here, not to "-" as in the payment
            // request.
            val bundle = bundleOf(
                "extra_order_id" to arguments?.getString("ONE_PAY_ORDER_ID", ""),
                "ONE_PAY_CHECKOUT_ID" to checkoutId,
                "IS_NAVIGATE_TO_SECURITY_CHECK" to isNavigationToSecurityCheckNeeded
            )
            // Example: security check passed, stores ["A","B"] and store code "B" gives true. An
            // empty or null list, or a check that has not passed, gives false.
            val isStoreIdAvailable =
                if ((activity as PurchaseFlowActivity).isSecurityCheckPassed()) {
                    if ((activity as PurchaseFlowActivity).getStores()?.toStringList().isNullOrEmpty().not()) {
                        (activity as PurchaseFlowActivity).getStores()?.toStringList()
                            ?.contains(presenter?.getStoreCode()) ?: false
                    } else false
                } else false
            if (presenter?.isFeatureEnabled() == true && isNavigationToSecurityCheckNeeded){
                when{
                    isRfidEnabled(presenter?.getStore())-> {
                        if (isStoreIdAvailable){
                            navigateToSecurityCheck(bundle)
                        } else {
                            bundle.putBoolean("IS_TAKE_AWAY_AVAILABLE", true)
                            navigateToBilling(bundle)
                        }
                    }
                    else -> {
                        bundle.putBoolean("IS_IN_NON_RFID_STORE", true)
                        bundle.putBoolean("IS_TAKE_AWAY_AVAILABLE", true)
                        navigateToNonRfidExit(bundle)
                    }
                }
            }
            else navigateToBilling(bundle)

        } catch (e: Exception) {
            e.printStackTrace()
            e.reportError()
        }
    }

    /**
     * With the alert, popping waits for the user to confirm. Without it, popping is posted to the
     * main thread, because the JavaScript bridge calls this from a background thread. Popping to
     * oneCheckout inclusively removes that destination as well.
     */
    private fun showQuitDialog(isShowAlert: Boolean = false) {
        if (isShowAlert) {
            showConfirmDialog(R.string.app_alert_quit_payment_label) {
                if (isAdded) findNavController().popBackStack(R.id.oneCheckout, true)
            }
        } else {
            if (isAdded) {
                lifecycleScope.launch(Dispatchers.Main) {
                    findNavController().popBackStack(R.id.oneCheckout, true)
                }
            }
        }
    }

    /**
     * Clears the presenter session, the experiment user (asynchronously) and the monitoring user.
     * The three steps do not depend on one another.
     */
    private fun resetCheckout() {
        presenter?.clearSession()
        experimentManager.runAsync {
            clearUser()
        }
        Monitoring.clearUser()
    }

    private fun onToolbarNavigationClick(v: View) {
        handleBackPress()
    }

    /**
     * NEW_TASK lets the target app start in its own task. If no installed app handles the link,
     * the user sees a snackbar instead of a crash. Other exceptions are not caught here.
     */
    private fun launchExternalIntent(intentData: String) {
        try {
            val intent: Intent = Intent(Intent.ACTION_VIEW, Uri.parse(intentData))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            showSnackbar(getString(R.string.app_app_is_not_installed_message))
        }
    }

    /**
     * Shared by the toolbar and the system back button. Back first walks the WebView's history,
     * and only at its first page offers to quit payment.
     */
    private fun handleBackPress() {
        if (binding?.webView?.canGoBack() == true) {
            binding?.webView?.goBack()
        } else {
            showQuitDialog(isShowAlert = true)
        }
    }

    /**
     * Posted to the main thread because it ends in navigation. Analytics are sent before
     * navigateToNextStep, inside the same coroutine.
     */
    override fun showOrderCompleted(
        analyticsEventData: Pair<Payment?, List<NewCartItem>>,
        checkoutId: String,
        countScanAndGo: Int
    ) {
        lifecycleScope.launch(Dispatchers.Main) {
            val itemList: List<NewCartItem> = analyticsEventData.second

            // Null prices count as 0.0. Items priced 10.0, null and 5.5 give 15.5.
            val grossAmount = analyticsEventData.second.sumOf { it.priceInfo?.amount ?: 0.0 }
            presenter?.getBreadcrumbs()?.let { itemList.applyBreadcrumbs(it) }

            val payment = analyticsEventData.first
            // Picks the first transaction whose state is "success" or whose code is "succeeded",
            // ignoring case, so "SUCCESS" matches. With no match, paymentType is sent as an empty
            // string.
            val onlineTransaction: Transaction? = payment?.transactions?.firstOrNull {
                it.status?.state?.lowercase(Locale.ROOT) == "Success".lowercase(Locale.ROOT) ||
                        it.status?.code?.lowercase(Locale.ROOT) == "succeeded".lowercase(Locale.ROOT)
            }

            // Track event
            AnalyticsEvent.paymentValidated(
                itemList as MutableList<Any>,
                0,
                EventParams().apply {
                    type = EventType.PAYMENT_VALIDATED
                    // Example: 3 items with countScanAndGo 3 give "Scan&Go".
                    checkoutFunnel =
                        if (itemList.size == countScanAndGo) "Scan&Go" else if (itemList.size == itemList.size - countScanAndGo) "Standard" else "Mix"
                    paymentType = onlineTransaction?.method ?: ""
                    checkoutTotal = grossAmount
                }
            )

            navigateToNextStep(checkoutId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Tied to this fragment's lifecycle, so it only intercepts back while the fragment is at
        // least started, and it is removed when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    handleBackPress()
                }
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = OnePayBinding.inflate(inflater, container, false)
        // binding was assigned on the previous line.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dropping the binding keeps the destroyed view from being held. Later callbacks then find
        // null and skip their view work.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.toolbar?.setNavigationOnClickListener {
            onToolbarNavigationClick(it)
        }

        // Track event
        AnalyticsEvent.screenView(PageViewParams().apply {
            setScreenName("/payment")
            setPageName("/payment")
            setPageGroup("checkout")
            setPageCategories(ArrayList<String>().apply { add("payment") })
        })

        // The add-payment-info event is built from the cart response passed in the arguments.
        // Without that argument, no event is sent. Any exception is reported and does not stop the
        // screen.
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                val cartWrapper =
                    arguments?.getParcelable<OrderCompletedNewResponse>("TAG_ONE_CART_CHECKOUT_RES")
                cartWrapper?.let {
                    presenter?.getBreadcrumbs()?.let { breadcrumbs ->
                        it.order?.items?.let { items ->
                            items.applyBreadcrumbs(breadcrumbs)
                        }
                    }
                    // Null prices count as 0.0, and a missing order or item list gives 0.0.
                    val grossAmount = it.order?.items?.sumOf { it.priceInfo?.amount ?: 0.0 } ?: 0.0
                    // Track event
                    AnalyticsEvent.addPaymentInfo(
                        it.order?.items?.toMutableList() as Any,
                        0,
                        EventParams().apply {
                            type = EventType.ADD_PAYMENT_INFO
                            // "Scan&Go" if every item has store stock and is selected. "Standard"
                            // if every item has delivery stock or unselected store stock. "Mix"
                            // otherwise. Example: one selected store-stock item plus one
                            // delivery-only item gives counts 1 and 1 against size 2, so "Mix". An
                            // empty list matches the first rule.
                            checkoutFunnel =
                                if (it.order?.items?.size == it.order?.items?.count { it.hasStoreStock && it.isSelected }) "Scan&Go" else if (it.order?.items?.size == it.order?.items?.count { it.hasDeliveryStock || (it.hasStoreStock && it.isSelected.not()) }) "Standard" else "Mix"
                            // A null order throws here, so the catch reports it and no event is
                            // sent.
                            shipping = it.order!!.priceInfo?.shippingFees?.amount
                            checkoutTotal = grossAmount
                        }
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                e.reportError()
            }
        }

        // Starts the token refresh that leads to WebView configuration through onTokenRefreshed.
        completePaymentInternal()
    }

    /**
     * The three navigation helpers post to the main thread through lifecycleScope. A pending
     * navigation is dropped if the fragment's lifecycle is destroyed first.
     */
    private fun navigateToBilling(bundle: Bundle) {
        lifecycleScope.launch(Dispatchers.Main) {
            findNavController().navigate(
                R.id.action_oneCheckout_to_billing,
                bundle
            )
        }
    }

    private fun navigateToNonRfidExit(bundle: Bundle) {
        lifecycleScope.launch(Dispatchers.Main) {
            findNavController().navigate(
                R.id.action_onePay_to_oneCheckoutNonRFIDStoreExitFragment,
                bundle
            )
        }
    }

    private fun navigateToSecurityCheck(bundle: Bundle) {
        lifecycleScope.launch(Dispatchers.Main) {
            findNavController().navigate(
                R.id.action_onePay_to_securityCheckFragment,
                bundle
            )
        }
    }

    private fun completePaymentInternal() {
        presenter?.refreshToken()
    }

    /**
     * CLEAR_TASK together with NEW_TASK empties the activity stack, so the splash screen becomes
     * the only activity. The current activity is then finished.
     */
    override fun restartFromSplash() {
        lifecycleScope.launch(Dispatchers.Main) {
            Intent(requireActivity(), SplashActivity::class.java).also {
                it.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(it)
                requireActivity().finish()
            }
        }
    }

    /**
     * WebView calls must run on the main thread, and this callback can come from elsewhere.
     */
    override fun onTokenRefreshed() {
        lifecycleScope.launch(Dispatchers.Main) {
            configureWebView()
        }
    }

    override fun setLoading(active: Boolean) {
        lifecycleScope.launch(Dispatchers.Main) {
            if (active) binding?.progressBar?.show()
            else binding?.progressBar?.hide()
        }
    }

    /**
     * Same spinner as setLoading.
     */
    override fun setCheckoutLoading(active: Boolean) = setLoading(active)

    override val softInputMode: Int?
        get() = pageId

    /**
     * Logs the user out. An anonymous result resets the checkout. A user-code error shows a
     * snackbar and then resets. Any other result only shows a logout error message and does not
     * reset. The isAdded check comes before requireActivity, which would otherwise throw after
     * detach.
     */
    override fun showPaymentError() {
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                if (isAdded.not()) return@launch
                AuthManager.get()
                    .logout(requireActivity()) { userState ->
                        when (userState) {
                            is AuthResult.Anonymous -> resetCheckout()

                            is AuthResult.UserCodeError -> {
                                showSnackbar(getString(R.string.app_error_refreshing_user_token_label))
                                resetCheckout()
                            }

                            else -> showMessage(getString(R.string.app_msg_error_logout))
                        }
                    }
            } catch (e: Exception) {
                capture(e)
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    companion object

    /**
     * Used only by resetCheckout to clear the experiment user.
     */
    @Inject
    lateinit var experimentManager: StatsigTracker

    /**
     * Receives payment state updates posted by the payment page.
     */
    inner class PaymentJsBridge {
        @JavascriptInterface
        fun paymentStatusToApp(paymentStatusResponse: String?) {
            // Null or empty messages are ignored. Malformed JSON throws and is reported by the
            // catch below, and states not listed in the when are ignored.
            if (paymentStatusResponse.isNullOrEmpty()) return
            try {
                val response = Gson().fromJson(
                    paymentStatusResponse,
                    PaymentStatusResponse::class.java
                )
                Logger.debug("TAG:ONE_PAY::PAYMENT_STATUS::-->${Gson().toJson(response)}")
                response.paymentState?.let {
                    when (it) {
                        "GET_NEW_CHECKOUTID",
                        "CHECKOUT_EXPIRED" -> {
                            (activity as PurchaseFlowActivity).resetCountdown()
                            // Expired checkout or new id requested: the countdown restarts and the
                            // screen closes without asking.
                            showQuitDialog(isShowAlert = false)
                        }
                        "PAYMENT_SUCCESSFUL" ->
                            lifecycleScope.launch {
                                // Uses the checkout id sent by the page, not the one in the
                                // fragment arguments.
                                sendCheckoutUrlInternal(response.checkoutId!!)
                            }
                        "PROCESSING" -> {
                            (activity as PurchaseFlowActivity).cancelCountdown()
                        }
                        "CREATE_PAYMENT_SESSION_AGAIN" -> {
                            lifecycleScope.launch(Dispatchers.Main) {
                                (activity as PurchaseFlowActivity).startDefaultCountdown()
                                // The countdown is restarted and the token refreshed, which
                                // reconfigures the WebView with a new payment request.
                                completePaymentInternal()
                            }
                        }
                        "REQUEST_NEW_CHECKOUT" -> showQuitDialog()
                        "START_PAYMENT_FAILED" -> showQuitDialog()
                        "IDENTIFIER_FAILED" -> {
                            showQuitDialog()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                e.reportError()
            }
        }
    }

    /**
     * Filled by Gson through reflection despite the private setters, using the JSON keys in the
     * annotations. Example: {"paymentState":"PROCESSING"} leaves checkoutId null.
     */
    class PaymentStatusResponse {
        @SerializedName("paymentState")
        var paymentState: String? = null
            private set
        @SerializedName("checkoutId")
        var checkoutId: String? = null
            private set
    }
}
