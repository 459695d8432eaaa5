/*
 * Shows the confirmation screen after a purchase completes: it reads order and store flags from
 * the fragment arguments, asks the presenter to load the order, and fills the view when the
 * presenter calls back with showOrderCompleted. The loaded response is kept in a field, so a
 * recreated view is redrawn from it instead of being loaded again. Navigation to the purchase
 * history, the optional form and home goes through events posted on PurchaseFlowEventBus, while
 * the QR scan and the back press use the navigation controller. Once the summary is drawn, the
 * same response feeds the purchase analytics event.
 */
package sg.torrodex.app.purchaseFlow.billdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.setFragmentResultListener
import navigation.ext.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ItemSpacingDecoration
import app.adapter.ShippingListAdapter
import app.checkout.PurchaseFlowEventBus
import app.checkout.PurchaseFlowEventBus.CartEvent
import app.ids.BaseFragment
import app.ordercompleted.view.OrderCompletedPresenter
import app.ordercompleted.view.OrderCompletedView
import app.order.delivery.DeliveryType
import app.util.AppUtils
import app.util.capitalizeFirst
import app.util.toLowerCaseLocale
import app.util.toUri
import app.util.getString
import app.util.show
import app.util.trackEventWithData
import analytics.AnalyticsEvent
import analytics.EventParams
import analytics.EventType
import analytics.applyBreadcrumbs
import analytics.applyShippingTiers
import analytics.page.PageViewParams
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.appbar.MaterialToolbar
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.FulfillerRemoteData
import sg.torrodex.app.common.data.dto.orderCompleted.OrderCompletedNewResponse
import sg.torrodex.app.purchaseFlow.PurchaseFlowActivity
import tracking.EventData
import tracking.EventName
import java.util.Timer
import java.util.TimerTask

class BillDetailNewFragment :
    BaseFragment<OrderCompletedPresenter>(), OrderCompletedView {

    /**
     * Copied from PurchaseFlowActivity.fulfillerData in onViewCreated, then passed to the shipping
     * adapter and to applyShippingTiers, so it must be set before showOrderCompleted runs.
     */
    private var fulfillerRemoteData: FulfillerRemoteData? = null
    /**
     * Only the timer task sets this to true, so every view creation before the first firing
     * schedules another timer.
     */
    private var oblanorScheduled = false
    private var isSecurityCheckCompleted: Boolean = false
    private var isTakeAwayAvailable: Boolean = false
    private var isInNonRfidStore: Boolean = false

    private fun navigateToScanQrCode(view: View){
        findNavController().navigate(R.id.action_billDetailNewFragment_to_scanQrCodeFragment)
    }

    private fun navigateToPurchaseHistory(view: View) {
        PurchaseFlowEventBus.getInstance().post(
            CartEvent(
                name = "NAVIGATE_TO_PURCHASE_HISTORY",
                bundle = null
            )
        )
    }

    private fun onGoHomeClicked(view: View) {
        goHome()
    }

    private fun sendPurchaseAnalytics(
        discountValue: Double,
        deliveryFee: Double,
        total: Double,
        countScanAndGo: Int
    ) {
        // Breadcrumbs are applied to the order items only when the presenter returns some; they
        // then travel with the items in the purchase event.
        val breadcrumbs = presenter?.getBreadcrumbs()
        if (breadcrumbs != null) {
            orderCompletedNewResponse.order?.items?.let {
                it.applyBreadcrumbs(
                    breadcrumbs = breadcrumbs
                )
            }
        }

        orderCompletedNewResponse.order?.let { it.applyShippingTiers(fulfillerRemoteData) }

        AnalyticsEvent.purchase(
            orderCompletedNewResponse.order?.items as MutableList<Any>,
            0,
            EventParams().apply {
                type = EventType.PURCHASE
                // The funnel is "Scan&Go" when the order's item count equals countScanAndGo, the
                // item count of the first shelf-service container worked out in
                // showOrderCompleted.
                checkoutFunnel = orderCompletedNewResponse.order?.items?.size.let { itemCount ->
                    if (itemCount == countScanAndGo) {
                        "Scan&Go"
                    } else if (itemCount == itemCount?.minus(countScanAndGo)) {
                        "Standard"
                    } else {
                        "Mix"
                    }
                }
                // Only coupons flagged as applied are reported, joined by commas; a null name adds
                // an empty entry, so two applied coupons named A and null give "A,".
                orderCompletedNewResponse.coupons?.let { coupons ->
                    coupon = coupons.filter { it.applied == true }
                        .joinToString(",") { appliedCoupon -> appliedCoupon.name ?: "" }
                }
                transactionId = orderCompletedNewResponse.order?.orderId
                discount = discountValue
                tax = 0.0
                // The delivery postal code is used when it is present and non-empty; otherwise the
                // billing address postal code is sent, which may itself be null.
                postalCode = if (orderCompletedNewResponse.order?.deliveryAddress != null &&
                    !orderCompletedNewResponse.order?.deliveryAddress?.postalCode.isNullOrEmpty()
                ) {
                    orderCompletedNewResponse.order?.deliveryAddress?.postalCode ?: ""
                } else {
                    orderCompletedNewResponse.order?.customer?.billingAddress?.postalCode
                }
                // Picks the first transaction whose state is "success" or whose code is
                // "succeeded", compared in lowercase, and reports it as "partner - method".
                paymentType = orderCompletedNewResponse.order?.payment?.transactions?.firstOrNull {
                    it.status?.state?.lowercase() == "success"
                                    || it.status?.code?.lowercase() == "succeeded"
                }
                    .let { "${it?.partner} - ${it?.method}" }
                shipping = deliveryFee
                checkoutTotal = total
            }
        )
    }

    /**
     * The payment-completed label is used only for orders whose shippings are all shelf service;
     * the chosen text is lowercased and then passed through capitalizeFirst.
     */
    private fun updateToolbarTitle(isPaymentCompleted: Boolean) {
        val toolbarTitle = requireView().findViewById<MaterialToolbar>(R.id.toolbar_title)
        val textFromStringResource = toolbarTitle.getString(
            if (isPaymentCompleted) {
                R.string.app_payment_completed_label
            } else {
                R.string.app_order_completed_label
            }
        )
        val formattedText = textFromStringResource.toLowerCaseLocale()
        toolbarTitle.title = formattedText.capitalizeFirst()
    }

    /**
     * Replaces the QR scan button with the purchase history button.
     */
    override fun shouldShowBanner() {

        requireView().findViewById<Button>(R.id.btn_scan_and_qr_code).visibility = GONE
        requireView().findViewById<Button>(R.id.btn_see_purchase_history).visibility = VISIBLE
    }

    /**
     * Assigned in showOrderCompleted; onViewCreated checks isInitialized to decide between loading
     * the order and redrawing it, and sendPurchaseAnalytics reads it after it is assigned.
     */
    lateinit var orderCompletedNewResponse: OrderCompletedNewResponse

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Tied to this fragment's lifecycle, so while it is active, back always returns to the
        // cart destination instead of the previous screen.
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    navigateToCart()
                }
            }
        )

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_bill_detail_new, container, false)
        // The presenter is attached before the view exists; its callbacks use requireView, so they
        // must not arrive until onViewCreated has run.
        presenter?.attach()
        return view
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, so returning to this screen logs another page view.
        AnalyticsEvent.screenView(
            PageViewParams().apply {
                setScreenName("/order_confirmation")
                setPageName("/order_confirmation")
                setPageGroup("checkout")
                setPageCategories(mutableListOf<String>().apply { add("order confirmation") })
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (activity as? PurchaseFlowActivity)?.resetCountdown()
        // The fulfiller data is read from a static field of the activity each time a view is
        // created.
        fulfillerRemoteData = PurchaseFlowActivity.fulfillerData
        // The order id is kept for QR verification, while the checkout id is what the order is
        // loaded by; a missing argument becomes an empty string.
        val request = arguments?.getString("extra_order_id").orEmpty()
        val checkoutId = arguments?.getString("ONE_PAY_CHECKOUT_ID").orEmpty()

        // Each flag is true only when the arguments exist, hold the key and store true; null
        // arguments or an absent key give false.
        isSecurityCheckCompleted = arguments?.let {
            it.containsKey("IS_SECURITY_CHECK_ALREADY_COMPLETED") && it.getBoolean(
                "IS_SECURITY_CHECK_ALREADY_COMPLETED",
                false
            )
        } ?: false

        isTakeAwayAvailable = arguments?.let {
            it.containsKey("IS_TAKE_AWAY_AVAILABLE") && it.getBoolean(
                "IS_TAKE_AWAY_AVAILABLE",
                false
            )
        } ?: false

        isInNonRfidStore = arguments?.let {
            it.containsKey("IS_IN_NON_RFID_STORE") && it.getBoolean(
                "IS_IN_NON_RFID_STORE",
                false
            )
        } ?: false

        if (!::orderCompletedNewResponse.isInitialized) {
            presenter?.loadOrder(checkoutId)
        } else {
            showOrderCompleted(orderCompletedNewResponse)
        }

        // When the scan screen sends back a result under this key, the order id read above is
        // verified through the presenter.
        setFragmentResultListener("REQUEST_SCAN_OR_CODE") { requestKey, _ ->
            if (requestKey == "REQUEST_SCAN_OR_CODE") {
                presenter?.verifyQrCode(request)
            }
        }

        requireView().findViewById<Button>(R.id.btn_scan_and_qr_code).setOnClickListener { view ->
            navigateToScanQrCode(view)
        }
        requireView().findViewById<Button>(R.id.btn_see_purchase_history).setOnClickListener { view ->
            navigateToPurchaseHistory(view)
        }
        requireView().findViewById<Button>(R.id.button_go_home).setOnClickListener { view ->
            onGoHomeClicked(view)
        }

        // The form is scheduled only if no earlier timer on this fragment has fired yet.
        if (!oblanorScheduled) {
            scheduleOblanorForm()
        }
        super.onViewCreated(view, savedInstanceState)
    }

    private fun scheduleOblanorForm() {
        val timer = Timer()
        // The task runs on the Timer's own thread 800 ms later and posts only while the fragment
        // is still added and not detached, so leaving quickly skips the form.
        timer.schedule(object : TimerTask() {
            override fun run() {
                if (isAdded && !isDetached) {
                    oblanorScheduled = true
                    PurchaseFlowEventBus.getInstance().post(
                        CartEvent(
                            name = "NAVIGATE_TO_OBLANOR_FORM",
                            bundle = Bundle().apply {
                                // The take-away flag from the arguments is passed on to the form.
                                putBoolean("IS_TAKE_AWAY_AVAILABLE", isTakeAwayAvailable)
                            }
                        )
                    )

                }
            }
        }, 800L)
    }

    override fun setLoadingAnimationVisible(active: Boolean) {
        requireView().findViewById<LottieAnimationView>(R.id.loading_layout)
            .visibility = if (active) VISIBLE else GONE
    }

    /**
     * Called by the presenter after loading, or directly from onViewCreated with the stored
     * response.
     */
    override fun showOrderCompleted(orderCompletedNewResponse: OrderCompletedNewResponse) {

        requireView().findViewById<NestedScrollView>(R.id.scroll_view).visibility = VISIBLE

        this.orderCompletedNewResponse = orderCompletedNewResponse
        // Counts the items in the first shelf-service container of the first shipping that has
        // one. For example, shippings [home delivery] and [shelf with 3 items, shelf with 2 items]
        // give 3; no shelf-service container gives 0.
        val orderCount = orderCompletedNewResponse.order?.shippings?.firstOrNull {
            it.containers?.any { container ->
                container.delivery?.fulfillmentType == DeliveryType.SHELF_SERVICE.value
            } == true
        }?.containers?.firstOrNull {
            it.delivery?.fulfillmentType == DeliveryType.SHELF_SERVICE.value
        }?.items?.size ?: 0
        // showSSU is true when any container is shelf service, and showCC when any container is
        // not; a mixed order sets both.
        val showSSU = orderCompletedNewResponse.order?.shippings?.any {
            it.containers?.any { container ->
                container.delivery?.fulfillmentType == DeliveryType.SHELF_SERVICE.value
            } == true
        } ?: false

        val showCC = orderCompletedNewResponse.order?.shippings?.any {
            it.containers?.any { container ->
                container.delivery?.fulfillmentType != DeliveryType.SHELF_SERVICE.value
            } == true
        } ?: false
        // Hides the host activity's toolbar, bottom bar and cart while this screen is shown.
        PurchaseFlowEventBus.getInstance().post(
            CartEvent(
                "update_toolbar", bundle = Bundle().apply {
                    putInt("toolbarVisibility", View.GONE)
                    putInt("bottomBarVisibility", View.GONE)
                    putInt("cartVisibility", View.GONE)
                }
            )
        )

        updateToolbarTitle(showSSU && !showCC)


        // The scan button needs shelf-service items, a store that is not non-RFID and the
        // presenter's feature check all at once.
        requireView().findViewById<Button>(R.id.btn_scan_and_qr_code).visibility =
            if (showSSU && !isInNonRfidStore && presenter?.isFeatureEnabled() == true) {
                VISIBLE
            } else {
                GONE
            }

        // Orders made only of shelf-service items get the receipt label; any other mix gets the
        // order label.
        requireView().findViewById<Button>(R.id.btn_see_purchase_history).text =
            if (showSSU && !showCC) getString(R.string.app_view_receipt_label) else getString(R.string.app_view_order_label)

        requireView().findViewById<AppCompatTextView>(R.id.txt_purchase_description).text =
            getString(R.string.app_order_completion_msg_label)
        requireView().findViewById<Button>(R.id.btn_see_purchase_history).visibility = VISIBLE

        val adapter = ShippingListAdapter(fulfillerRemoteData)
        val shippingRecyclerView =
            requireView().findViewById<RecyclerView>(R.id.shipping_recycler_view)
        shippingRecyclerView.adapter = adapter
        // showOrderCompleted can run more than once on the same view, so the spacing decoration is
        // added only the first time to keep gaps from stacking.
        if (shippingRecyclerView.itemDecorationCount == 0) {
            shippingRecyclerView.addItemDecoration(ItemSpacingDecoration())
        }
        adapter.setResponse(orderCompletedNewResponse)

        // --- Update Summary ---
        val order = orderCompletedNewResponse.order ?: return
        val priceInfo = order.priceInfo ?: return
        val orderItems = order.items ?: return

        val totalAmount = priceInfo.total?.amount ?: return

        // Sum totalPrice for each item
        val sumOfItemPrices = orderItems.sumOf { it.priceInfo?.totalPrice ?: 0.0 }
        val shippingAmount = priceInfo.shippingFees?.amount ?: 0.0
        // The discount is what the item totals plus shipping exceed the order total by. For
        // example, items 10.0 and 5.0 with shipping 2.0 and a total of 14.0 give 3.0, while a
        // total of 17.0 gives 0.0, which is not shown.
        val discount = (sumOfItemPrices + shippingAmount) - totalAmount

        requireView().findViewById<TextView>(R.id.txt_sub_total_value_new).text =
            AppUtils.formatPrice(totalAmount)

        requireView().findViewById<AppCompatTextView>(R.id.subtotalValue)
            .text = AppUtils.formatPrice(sumOfItemPrices)

        requireView().findViewById<AppCompatTextView>(R.id.deliveryFeeValue)
            .text = if (shippingAmount <= 0.0) {
            getString(R.string.app_free_label)
        } else {
            AppUtils.formatPrice(shippingAmount)
        }

        // The discount row is only shown, never hidden here, so it keeps whatever visibility the
        // layout or an earlier call left.
        if (discount > 0.0) {
            requireView().findViewById<AppCompatTextView>(R.id.discountValue)
                .text = AppUtils.formatPrice(discount)
            requireView().findViewById<RelativeLayout>(R.id.lytDiscount).show()
        }

        requireView().findViewById<LinearLayoutCompat>(R.id.summaryContainer).visibility = VISIBLE

        requireView().findViewById<Button>(R.id.button_go_home).visibility = VISIBLE

        // Runs last, after the response field is set, because the analytics read the order from
        // it.
        sendPurchaseAnalytics(discount, shippingAmount, totalAmount, orderCount)
    }

    override fun showOrderHistory(orderHistoryNew: OrderCompletedNewResponse) {
        // Sends one completed-purchase tracking event per order item; items with no product path
        // get no product URI, and others get the path prefixed with the shop's base address.
        orderHistoryNew.order?.items?.forEach { orderItemNewResponse ->
            trackEventWithData(
                EventName.COMPLETED_PURCHASE.value, null,
                EventData().apply {
                    optionId = orderItemNewResponse.optionId
                    name = orderItemNewResponse.name
                    imageUri = orderItemNewResponse.additionalAttributes?.imageUrl?.let { it.toUri() }
                    price = orderItemNewResponse.priceInfo?.unitPrice
                    productUri =
                        if (orderItemNewResponse.additionalAttributes?.productUrl.isNullOrEmpty()) {
                            null
                        } else {
                            "https://www.shop.example${orderItemNewResponse.additionalAttributes?.productUrl}".toUri()
                        }
                })
        }
    }

    private fun navigateToCart() {
        // Pops back to the cart fragment and keeps it on the stack, dropping every destination
        // above it.
        findNavController().popBackStack(R.id.oneCartFragment, false)
    }

    /**
     * Public so other code can send the user home; the listener of the posted event does the
     * actual navigation.
     */
    fun goHome() {
        PurchaseFlowEventBus.getInstance().post(
            CartEvent(
                name = "ACTION_GO_HOME",
                bundle = null
            )
        )
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
