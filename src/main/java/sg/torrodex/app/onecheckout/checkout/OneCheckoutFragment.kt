/*
 * Drives the delivery step of checkout, which runs between the cart and payment. On view creation
 * it reads the checkout and cart responses from the arguments and either asks the presenter to
 * submit the checkout for the chosen address or reuses the scenario it already holds. The
 * presenter answers through showNewScenario, and the adapter lists the parcels from that scenario.
 * Child screens return a delivery choice per parcel as fragment results, which are collected in
 * selectedDeliveries, and the continue button is enabled once every parcel has one. Companion
 * state survives across instances and decides whether a recreated view reloads or reuses the
 * scenario; onDestroy resets that state.
 */
package sg.torrodex.app.onecheckout.checkout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import navigation.ext.findNavController
import checkout.adapter.CheckoutCallbacks
import checkout.adapter.CheckoutItemType
import checkout.adapter.OneCartCheckoutAdapter
import analytics.applyBreadcrumbs
import analytics.AnalyticsEvent
import analytics.EventParams
import analytics.EventType
import app.ids.BaseFragment
import app.ui.binding.OneCheckoutBinding
import dialogs.ConfirmDialogBuilder
import app.checkout.PurchaseFlowEventBus
import app.analytics.StatsigTracker
import logging.Logger
import model.checkout.CheckoutMode
import app.checkout2.CheckoutPresenter
import app.checkout2.CheckoutView
import analytics.page.PageViewParams
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.AdditionDeliveryRequest
import sg.torrodex.app.common.data.dto.FulfillerRemoteData
import sg.torrodex.app.common.data.dto.NewCartResponse
import sg.torrodex.app.common.data.dto.NewCheckoutResponse
import sg.torrodex.app.common.data.dto.NewScenarioResponse
import sg.torrodex.app.common.data.dto.NewScenarioShippingOffersContainer
import sg.torrodex.app.common.data.dto.NewScenarioShippingOffersContainerDelivery
import sg.torrodex.app.common.data.dto.NewStorePickupPoint
import sg.torrodex.app.common.data.dto.SelectedDeliveryOptions
import sg.torrodex.app.common.data.dto.orderCompleted.OrderCompletedNewResponse
import sg.torrodex.app.home.HomeActivity
import sg.torrodex.app.purchaseFlow.PurchaseFlowActivity
import tooltip.DeliveryMethodTooltip
import app.util.ViewUtils
import app.util.reportError
import app.util.showMessageDialog
import javax.inject.Inject

class OneCheckoutFragment : BaseFragment<CheckoutPresenter>(), CheckoutView, CheckoutCallbacks {
    /**
     * Set in onCreateView; every other access goes through a safe call.
     */
    private var binding: OneCheckoutBinding? = null
    private var checkoutAdapter: OneCartCheckoutAdapter? = null
    private var checkoutResponse: NewCheckoutResponse? = null
    private var cartResponse: NewCartResponse? = null
    /**
     * Assigned only in showNewScenario. The isInitialized checks treat it as the sign that this
     * instance has already received a scenario.
     */
    lateinit var newScenarioResponse: NewScenarioResponse
    private var fulfillerData: FulfillerRemoteData? = null
    private var offersDialog: DeliveryMethodTooltip? = null
    private var isInitialLoad = true
    /**
     * Sum of per-item priceInfo amounts, used only for the shipping-info analytics event.
     */
    private var totalPrice: Double = 0.0

    @Inject
    lateinit var experimentManager: StatsigTracker

    /**
     * One entry per parcel, keyed by the container's delivery request. Re-choosing for an equal
     * key replaces the entry, so the size counts distinct parcels with a choice. It is compared
     * against parcelCount and handed to the adapter and presenter.
     */
    private val selectedDeliveries = mutableMapOf<AdditionDeliveryRequest, SelectedDeliveryOptions>()

    /**
     * Shared by every instance of this fragment, so it outlives a view or instance being recreated
     * until onDestroy clears it.
     */
    companion object {
        // The delivery address id the last scenario was loaded for; null means no scenario has
        // been requested yet.
        private var lastAddressId: String? = null
        // True between onEditCart and the next onRetry or onDestroy. While it is true, a returning
        // view reuses the held scenario even if the address changed.
        private var isNavigatingToAddress: Boolean = false
    }
    /**
     * Copies the static fulfiller data of whichever known activity hosts this fragment; under any
     * other host it stays null.
     */
    private fun fetchFulfillerData() {
        if (activity is HomeActivity) {
            fulfillerData = HomeActivity.fulfillerData
        } else if (activity is PurchaseFlowActivity) {
            fulfillerData = PurchaseFlowActivity.fulfillerData
        }
    }

    /**
     * Clears the parcel choices first, because a new submission yields a new scenario whose
     * parcels the old choices may not match. It needs checkoutResponse to be present, or the !!
     * throws. The address falls back from the adapter's delivery address to the presenter's
     * default.
     */
    private fun reloadCheckoutData() {
        selectedDeliveries.clear()
        presenter?.submitCheckout(
            requireContext(),
            checkoutResponse!!,
            fulfillerData,
            checkoutAdapter?.deliveryAddress ?: presenter?.defaultAddress
        )
    }

    /**
     * The title depends on whether any item is both in store stock and selected; for example, one
     * such item gives the checkout label and none gives the delivery label.
     */
    private fun setupToolbarAndProgress() {
        var checkoutCount = 0 // Pickup/Store Items

        checkoutResponse?.order?.items?.forEach { item ->
            if (item.hasStoreStock && item.isSelected) {
                checkoutCount++
            }
        }

        // Dynamic Title
        val title = if (checkoutCount > 0) {
            "${getString(R.string.app_checkout_label)}"
        } else {
            "${getString(R.string.app_delivery_label)}"
        }

        binding?.toolbar?.title = title
        binding?.toolbar?.setNavigationOnClickListener {
            findNavController().navigateUp()
        }

        binding?.onCartLayout?.progressIndicator?.apply {
            show()
            // The bar's maximum is the number of CheckoutMode values, and its position is this
            // mode's step.
            max = CheckoutMode.values().size
            progress = CheckoutMode.ONE_CHECKOUT.step
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logs the page view only if this instance has not yet received a scenario.
        if (!this@OneCheckoutFragment::newScenarioResponse.isInitialized) {
            Logger.log("CALL ANALITICS:-->")
            AnalyticsEvent.screenView(
                PageViewParams().apply {
                    setScreenName("/delivery")
                    setPageName("/delivery")
                    setPageGroup("checkout")
                    setPageCategories(mutableListOf("shipping", "information"))
                }
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = OneCheckoutBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * Resetting the shared state here makes the next instance start with a full reload rather than
     * reuse.
     */
    override fun onDestroy() {
        super.onDestroy()
        isNavigatingToAddress = false
        lastAddressId = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both responses come from navigation arguments; checkoutResponse must be present for the
        // later reload and continue paths.
        checkoutResponse =
            getArguments()?.getParcelable<NewCheckoutResponse>("TAG_ONE_CART_CHECKOUT_RES")
        cartResponse = getArguments()?.getParcelable<NewCartResponse>("TAG_ONE_CART_RES")
        setupToolbarAndProgress()
        fetchFulfillerData()
        offersDialog = DeliveryMethodTooltip(requireActivity())

        // A session-expired result from another screen offers the user a reload.
        setFragmentResultListener("TAG_ONE_CART_CHECKOUT_SEATION_EXPIRED") { _, _ ->
            showRefreshDialog()
        }

        // Home delivery choice: stores the returned delivery under its request key. Nothing is
        // stored or refreshed when the container or its request is null.
        setFragmentResultListener("TAG_HOME_DELIVERY_METHOD_TO_CHECKOUT") { _, bundle ->
            val containerDelivery: NewScenarioShippingOffersContainerDelivery? = bundle.getParcelable(
                "TAG_HOME_DELIVERY_DETAILS_TO_CHECKOUT")
            val item : SelectedDeliveryOptions? = SelectedDeliveryOptions()
            item?.setHomeDelivery(containerDelivery)

            containerDelivery?.additionDeliveryRequest?.let {
                selectedDeliveries.put(it, item!!)
                checkoutAdapter?.refreshItem(CheckoutItemType.ITEM_TYPE_ONE_CART_CHECKOUT_PARCEL_ITEMS)
                checkoutAdapter?.refreshItem(CheckoutItemType.ITEM_TYPE_ONE_CART_CHECKOUT_SUMMERY)
                updateContinueButtonState()
            }
        }
        // Pickup choice: the stored value carries the store pickup point, but the map key still
        // comes from the container delivery, so both extras are needed for anything to be
        // recorded.
        setFragmentResultListener("TAG_PICKUP_DELIVERY_METHOD_TO_CHECKOUT") { _, bundle ->
            val containerDelivery: NewScenarioShippingOffersContainerDelivery? = bundle.getParcelable(
                "TAG_PICKUP_DELIVERY_DETAILS_TO_CHECKOUT")

            val newOtherDelivery: NewStorePickupPoint? = bundle.getParcelable(
                "TAG_PICKUP_STORE_DELIVERY_DETAILS_TO_CHECKOUT"
            )

            val item : SelectedDeliveryOptions? = SelectedDeliveryOptions()
            item?.setOtherDelivery(newOtherDelivery)

            containerDelivery?.additionDeliveryRequest?.let {
                selectedDeliveries.put(it, item!!)
                checkoutAdapter?.refreshItem(CheckoutItemType.ITEM_TYPE_ONE_CART_CHECKOUT_PARCEL_ITEMS)
                checkoutAdapter?.refreshItem(CheckoutItemType.ITEM_TYPE_ONE_CART_CHECKOUT_SUMMERY)
                updateContinueButtonState()
            }
        }

        // Add-shipping-info analytics runs only before a scenario exists and only when the order
        // has items.
        if (!this@OneCheckoutFragment::newScenarioResponse.isInitialized) {
            Logger.log("CALL ANALITICS:-->")
            val response = checkoutResponse
            if (response != null && !response.order?.items.isNullOrEmpty()) {
                // Reset before summing so a recreated view does not add the amounts twice; a null
                // amount counts as 0.
                totalPrice = 0.0
                checkoutResponse?.order?.items?.forEach { item ->
                    totalPrice += item.priceInfo?.amount ?: 0.0
                }
                presenter?.breadcrumbs?.let { breadcrumbs ->
                    checkoutResponse?.order?.items?.let { it.applyBreadcrumbs(breadcrumbs) }
                }
                val itemCount = checkoutResponse?.order?.items?.size ?: 0
                // Items shipped by delivery, or available in store but not picked up there
                val standardCount = checkoutResponse?.order?.items?.count {
                    it.hasDeliveryStock || (it.hasStoreStock && !it.isSelected)
                } ?: 0
                // An item with both delivery stock and selected store stock counts in both
                // tallies. For example, with 3 items, 1 selected store item and 2 delivery items,
                // neither count equals 3, so the tier is Mix. The Scan&Go test is checked first.
                val scanAndGoCount = checkoutResponse?.order?.items?.count {
                    it.hasStoreStock && it.isSelected
                } ?: 0
                val items = checkoutResponse?.order?.items?.toMutableList() ?: emptyList()
                AnalyticsEvent.logItemEvent(
                    items,
                    0,
                    EventParams().apply {
                        type = EventType.ADD_SHIPPING_INFO
                        shippingTier =
                            if (itemCount == scanAndGoCount) "Scan&Go"
                            else if (itemCount == standardCount) "Standard"
                            else "Mix"
                        checkoutTotal = totalPrice
                    }
                )
            }
        }

        // Saves the billing address to the activity before the loader check, so it is stored even
        // when the click is ignored. Clicks are ignored while loading, and nothing is sent until
        // the adapter holds a scenario. checkoutId must be non-null.
        binding?.continueShoppingButton?.setOnClickListener(View.OnClickListener {

            PurchaseFlowActivity.lastDeliveryAddress = checkoutAdapter?.billingAddress
            if (binding?.loader?.visibility == View.VISIBLE) return@OnClickListener
            Logger.log("btnContinueShopping")
            val scenario = checkoutAdapter?.scenario
            if (scenario != null) {
                presenter?.continueShopping(
                    checkoutResponse?.checkoutId!!,
                    scenario,
                    selectedDeliveries,
                    checkoutResponse?.order?.orderId ?: ""
                )
            }
        })

        // Decides between reloading and reuse. The first visit has no lastAddressId and always
        // reloads. On a return, a changed address reloads unless the user is still in the
        // address-editing flow. Otherwise the scenario held by this instance is restored, which
        // requires showNewScenario to have run on it.
        binding?.onCartLayout?.checkoutDetailsList?.let {
            val adapter = OneCartCheckoutAdapter(this)
            checkoutAdapter = adapter
            // Else the default address the cart showed.
            adapter.deliveryAddress = PurchaseFlowActivity.lastAddress ?: presenter?.defaultAddress ?: PurchaseFlowActivity.selectedAddress
            // Billing falls back to the delivery address, which makes them the same by default.
            adapter.billingAddress = PurchaseFlowActivity.lastDeliveryAddress ?: adapter.deliveryAddress
            if (lastAddressId != null) {
                if (!isNavigatingToAddress && lastAddressId != adapter.deliveryAddress?.addressId) {
                    // Stays disabled until showNewScenario re-evaluates the button after the
                    // reload.
                    binding?.continueShoppingButton?.isEnabled = false
                    reloadCheckoutData()
                } else {
                    parcelCount = newScenarioResponse.totalNumberOfParcel
                    adapter.checkoutId = checkoutResponse?.checkoutId
                    adapter.updateScenario(newScenarioResponse)
                    // Restores the same-address state from the ids, since this flag is otherwise
                    // only changed through onDeliveryStatusChanged.
                    sameAddress = adapter.deliveryAddress?.addressId == adapter.billingAddress?.addressId
                    updateContinueButtonState()
                }
            } else {
                binding?.continueShoppingButton?.isEnabled = false
                reloadCheckoutData()
            }
            // Recorded after the decision, so the next view compares against the address used now.
            lastAddressId = adapter.deliveryAddress?.addressId
            // The adapter is given this map, so choices stored by the result listeners show up
            // when it refreshes items.
            adapter.setSelectedDeliveryMethods(selectedDeliveries)
            it.adapter = adapter

        }
        updateCartTotals()
    }

    /**
     * Only tracked while the experiment is enabled. The product count sums quantities with null as
     * 0; for example, quantities 2, null and 3 give 5.
     */
    private fun updateCartTotals() {
        if (experimentManager.isEnabled) {
            checkoutResponse?.let { response ->
                response.order?.let { order ->
                    val totalProdCount = order.items?.sumOf { it.quantity ?: 0 }
                    val orderPrice = order.priceInfo?.total?.amount
                    experimentManager.trackCheckoutInitiate(totalProdCount, orderPrice)
                }
            }
        }
    }

    /**
     * The dialog cannot be cancelled. Yes drops all parcel choices and resubmits, while No leaves
     * this screen.
     */
    fun showRefreshDialog() {
        ConfirmDialogBuilder(requireContext()).apply {
            setCancelable(false)
            setTitle(getString(R.string.app_confirm_delivery_label))
            setMessage(getString(R.string.app_refresh_checkout_page_msg_label))
            setPositiveButton(getString(R.string.app_yes_label)) { dialog, _ ->
                selectedDeliveries.clear()
                reloadCheckoutData()
                dialog.dismiss()
            }
            setNegativeButton(getString(R.string.app_no_label)) { dialog, _ ->
                dialog.dismiss()
                findNavController().navigateUp()
            }
            show()
        }
    }

    /**
     * Starts a ten-minute countdown only when hosted by PurchaseFlowActivity, then stores the
     * scenario and its parcel count before the button check that depends on them.
     */
    override fun showNewScenario(active: NewScenarioResponse) {
        (activity as? PurchaseFlowActivity)?.startCountdown(10 * 60 * 1000L) // 10 minutes
        this@OneCheckoutFragment.newScenarioResponse = active
        this@OneCheckoutFragment.parcelCount = active.totalNumberOfParcel
        checkoutAdapter?.checkoutId = checkoutResponse?.checkoutId
        checkoutAdapter?.updateScenario(active)
        updateContinueButtonState()
    }

    /**
     * Without a selected shipping scenario in the adapter, the button is left enabled. With one,
     * every parcel needs a choice and a delivery address must exist. When billing is separate, its
     * id must also differ from the delivery id. For example, 2 parcels with 1 choice disables it,
     * and a null parcelCount always disables it.
     */
    private fun updateContinueButtonState() {
        val scenario = checkoutAdapter?.selectedShipping
        if (scenario != null) {
            // With a separate billing address, it must differ from the delivery address
            val usetheSameAddress = if (!sameAddress) {
                checkoutAdapter?.billingAddress?.addressId != checkoutAdapter?.deliveryAddress?.addressId
            } else {
                true
            }
            val piCount: Int = selectedDeliveries.size
            val isEnableShoppingButton = if (parcelCount != null && piCount == parcelCount) {
                checkoutAdapter?.deliveryAddress != null && usetheSameAddress
            } else {
                false
            }
            binding?.continueShoppingButton?.isEnabled = isEnableShoppingButton
        } else {
            binding?.continueShoppingButton?.isEnabled = true
        }
    }
    /**
     * False means the user asked for a separate billing address.
     */
    private var sameAddress = true
    /**
     * Replaced by the scenario's parcel total; it may become null if the scenario reports none.
     */
    private var parcelCount: Int? = 0

    /**
     * A status of true turns on a separate billing address and clears the saved one. False copies
     * the delivery address into billing and saves it on the activity. When the last entry turns it
     * on, the scroll is posted so it runs after the list has laid out the new content.
     */
    override fun onDeliveryStatusChanged(
        status: Boolean,
        isLast: Boolean,
        billingAddress: Int
    ) {
        if (!status) { checkoutAdapter?.billingAddress = checkoutAdapter?.deliveryAddress
            PurchaseFlowActivity.lastDeliveryAddress = checkoutAdapter?.deliveryAddress
        } else
            PurchaseFlowActivity.lastDeliveryAddress = null
        sameAddress = !status
        updateContinueButtonState()
        if (status && isLast) {
            val scrollView = binding?.onCartLayout?.scrollView ?: return
            scrollView.post { scrollView.fullScroll(View.FOCUS_DOWN) }
        }

    }

    /**
     * Points the presenter's default at the activity's last address before resubmitting. Unlike
     * reloadCheckoutData, this path keeps the existing parcel choices.
     */
    override fun showCheckoutStarted(){
        checkoutResponse?.let {
            presenter?.defaultAddress = PurchaseFlowActivity.lastAddress
            presenter?.submitCheckout(
                requireContext(),
                it,
                fulfillerData,
                checkoutAdapter?.deliveryAddress ?: presenter?.defaultAddress
            )
        }
    }

    /**
     * Hands the ids, the take-away flag and the completed order to the payment screen.
     */
    override fun showOrderCompleted(
        checkoutId: String,
        orderId: String,
        hasTakeAway: Boolean,
        newCheckoutResponse: OrderCompletedNewResponse
    ) {
        val bundle = bundleOf(
            "ONE_PAY_CHECKOUT_ID" to checkoutId,
            "ONE_PAY_ORDER_ID" to orderId,
            "IS_NAVIGATE_TO_SECURITY_CHECK" to hasTakeAway,
            "TAG_ONE_CART_CHECKOUT_RES" to newCheckoutResponse
        )
        findNavController().navigate(R.id.action_oneCheckout_to_onePayFragment, bundle)
    }

    /**
     * Refreshes only the summary row, then re-checks whether continuing is allowed.
     */
    override fun onSubmit() {
        checkoutAdapter?.refreshItem(CheckoutItemType.ITEM_TYPE_ONE_CART_CHECKOUT_SUMMERY)
        updateContinueButtonState()
    }

    /**
     * Setting the flag makes the view recreated after address editing keep the current scenario
     * rather than reload it.
     */
    override fun onEditCart() {
        isNavigatingToAddress = true
        PurchaseFlowActivity.deliveryFlag = true
        PurchaseFlowEventBus.getInstance().post(
            PurchaseFlowEventBus.CartEvent(
                "NAVIGATE_TO_ADDRESS_CHOICE",
                Bundle().apply {
                    putBoolean("is_from_cart_to_address", true)
                    putInt(
                        "NAVIGATE_TO_ADDRESS_MANAGER",
                        R.id.action_oneCheckout_to_addressChoiceFragment
                    )
                }
            )
        )
    }

    /**
     * Posts the same navigation event but clears both flags, so on return a changed address
     * triggers a reload.
     */
    override fun onRetry() {
        isNavigatingToAddress = false
        PurchaseFlowActivity.deliveryFlag = false
        PurchaseFlowEventBus.getInstance().post(
            PurchaseFlowEventBus.CartEvent(
                "NAVIGATE_TO_ADDRESS_CHOICE",
                Bundle().apply {
                    putBoolean("is_from_cart_to_address", true)
                    putInt(
                        "NAVIGATE_TO_ADDRESS_MANAGER",
                        R.id.action_oneCheckout_to_addressChoiceFragment
                    )
                }
            )
        )
    }

    /**
     * The loader's visibility also gates the continue button's click handler.
     */
    override fun setActive(active: Boolean) {
        if (active) binding?.loader?.let { ViewUtils.show(it) } else binding?.loader?.let { ViewUtils.hide(it) }
    }

    /**
     * Leaves this screen once the error dialog is dismissed.
     */
    override fun showError(error: String) {
        showMessageDialog(
            R.string.app_alert_label,
            error
        ) {
            findNavController().navigateUp()
        }
    }

    /**
     * Toggles the tooltip: a tap shows it at the anchor or hides it if already showing.
     * offersDialog must have been created in onViewCreated.
     */
    override fun onDeliveryTypeSelected(
        view: View,
        status: Boolean,
        deliveries: List<NewScenarioShippingOffersContainerDelivery>?
    ) {
        if (!(offersDialog?.isShowing)!!) {
            offersDialog?.showAtAnchor(view, status, deliveries?.toMutableList())
        } else {
            offersDialog?.dismiss()
        }
    }

    /**
     * Navigates only while added and resumed, and reports navigation failures instead of crashing.
     */
    override fun onContainerSelected(container: NewScenarioShippingOffersContainer) {
        if (isAdded && isResumed) {
            try {
                findNavController().navigate(
                    R.id.action_oneCheckout_to_oneCheckoutOtherDelivery,
                    bundleOf("TAG_ONE_CART_CHECKOUT_CONTAINER" to container)
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
                ex.reportError()
            }
        }
    }


    /**
     * Passes the parcel number, its delivery options and the type name; the chosen option comes
     * back through the home delivery result listener.
     */
    override fun onHomeDeliveryTypeSelected(
        typeName: String,
        parcel: Int?,
        selectedHomeDeliveryType: List<NewScenarioShippingOffersContainerDelivery>?
    ) {
        if (isAdded && isResumed) {
            try {
                findNavController().navigate(
                    R.id.action_oneCheckout_to_oneCheckoutHomeDelivery,
                    bundleOf(
                        "TAG_ONE_CART_CHECKOUT_PARCEL_NO" to parcel,
                        "TAG_ONE_CART_CHECKOUT_HOME_DELIVERY_DATA" to selectedHomeDeliveryType,
                        "TAG_ONE_CART_CHECKOUT_HOME_DELIVERY" to typeName
                    )
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
                ex.reportError()
            }
        }
    }


    /**
     * Assumes the host is PurchaseFlowActivity; the cast is unchecked.
     */
    override fun resetCountdown() {
        (getActivity() as PurchaseFlowActivity).resetCountdown()
    }
}
