package sg.torrodex.app.onecheckout.cart

import analytics.AnalyticsEvent
import analytics.EventParams
import analytics.EventType
import analytics.PageType
import analytics.ShoppingTools
import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import app.bundle.SizeSheetFragment
import app.cart.ui.CartItemParams
import app.cart.ui.OneCartAdapter
import app.cart.ui.OneCartListener
import app.cart.ui.OneCartViewType
import app.checkout.PurchaseFlowEventBus
import app.coupon.VoucherDialogFragment
import app.ids.BaseFragment
import app.ui.binding.OneCartFragmentBinding
import app.util.ViewUtils
import app.util.showMessageDialog
import cart.delete.CartActionView
import cart.delete.CartPresenter
import cart.delete.DeleteCartItemDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import model.checkout.CheckoutMode
import navigation.ext.findNavController
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.NewCartCoupon
import sg.torrodex.app.common.data.dto.NewCartItem
import sg.torrodex.app.common.data.dto.NewCartResponse
import sg.torrodex.app.common.data.dto.NewCheckoutResponse
import sg.torrodex.app.common.data.dto.decashop.AssociatedProducts
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import sg.torrodex.app.common.data.entity.StoreNew
import sg.torrodex.app.purchaseFlow.PurchaseFlowActivity
import kotlin.coroutines.resume

/**
 * First step of the purchase flow: the cart. Lines can be selected, resized, recoloured, changed in
 * quantity or removed; checkout sends the selected lines on to [R.id.oneCheckout].
 */
class OneCartFragment : BaseFragment<CartPresenter>(), CartActionView, OneCartListener {
    private var binding: OneCartFragmentBinding? = null
    private var cartAdapter: OneCartAdapter? = null
    private var cartResponse: NewCartResponse? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = OneCartFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cartAdapter = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()

        // The confirmation sheet hands back the checkout with the lines it listed. The result comes
        // while the sheet is still the current destination, so it is closed first.
        setFragmentResultListener("TAG_ONE_CART_CONFIRMATION_TO_CART") { _, bundle ->
            bundle.getParcelable<NewCheckoutResponse>("TAG_ONE_CART_CHECKOUT_CONFIRMATION")?.let {
                findNavController().popBackStack(R.id.oneCartFragment, false)
                openCheckout(it)
            }
        }

        val adapter = OneCartAdapter(
            PageType.CHECKOUT_RECOMMENDATION,
            presenter?.getShoppingParams(),
            true,
            this,
            presenter?.isLoggedIn()
        ) { updateCheckoutButton() }
        // The delivery address chosen earlier in the flow wins over the default one.
        adapter.address = PurchaseFlowActivity.lastAddress ?: presenter?.getSelectedAddress()
        cartAdapter = adapter
        binding?.recyclerView?.adapter = adapter

        binding?.checkoutButton?.setOnClickListener { onCheckoutButtonClick() }
        binding?.emptyCartLayout?.browseAllButton?.setOnClickListener {
            PurchaseFlowEventBus.getInstance().post(
                PurchaseFlowEventBus.CartEvent("NAVIGATE_TO_ALL_SPORTS", Bundle())
            )
        }
        updateCheckoutButton()
        presenter?.refreshCart()
    }

    private fun setupToolbar() {
        binding?.checkoutToolbarLayout?.actionClose?.setOnClickListener {
            PurchaseFlowEventBus.getInstance().post(
                PurchaseFlowEventBus.CartEvent("ACTION_GO_HOME", Bundle())
            )
        }
        binding?.checkoutToolbarLayout?.progressIndicator?.apply {
            show()
            // The bar spans the CheckoutMode steps, and the cart is the first.
            max = CheckoutMode.values().size
            progress = CheckoutMode.ONE_CART.step
        }
    }

    /** Checkout needs at least one selected line. */
    private fun updateCheckoutButton() {
        binding?.checkoutButton?.isEnabled = cartAdapter?.hasSelectedItems() == true
    }

    private fun onCheckoutButtonClick() {
        val cart = cartResponse ?: return
        // Taps are ignored while a request is in flight.
        if (binding?.cartLoader?.isVisible == true) return
        presenter?.checkoutCart(requireContext(), cart, cartAdapter?.address)
    }

    private fun openCheckout(checkout: NewCheckoutResponse) {
        findNavController().navigate(
            R.id.action_oneCart_to_oneCheckout,
            bundleOf(
                "TAG_ONE_CART_CHECKOUT_RES" to checkout,
                "TAG_ONE_CART_RES" to cartResponse
            )
        )
    }

    // ==================== CartActionView ====================

    override fun showCartResponse(cart: NewCartResponse?) {
        cartResponse = cart
        val isEmpty = cart?.items.isNullOrEmpty()
        binding?.emptyCartLayout?.root?.isVisible = isEmpty
        binding?.recyclerView?.isVisible = !isEmpty
        binding?.checkoutButton?.isVisible = !isEmpty
        cartAdapter?.cartResponse = cart
        if (!isEmpty) {
            presenter?.loadRecommendations(cart?.items?.mapNotNull { it.additionalAttributes?.modelId })
        }
        updateCheckoutButton()
    }

    override fun showCartItem(cart: NewCartItem, shoppingToolsParamsCart: ShoppingTools) {
        AnalyticsEvent.removeFromCart(
            cart,
            0,
            EventParams().apply {
                type = EventType.REMOVE_FROM_CART
                shoppingTools = shoppingToolsParamsCart
            }
        )
    }

    override fun showAssociatedProducts(products: List<AssociatedProducts>?) {
        cartAdapter?.setAssociatedProducts(products?.toMutableList() ?: mutableListOf())
    }

    override fun showDialogType(dialogType: OneCartViewType) {
        cartAdapter?.selectType(dialogType)
    }

    override fun setActive(active: Boolean) {
        binding?.cartLoader?.let { if (active) ViewUtils.show(it) else ViewUtils.hide(it) }
    }

    override fun showStoreProduct(
        currentStore: StoreNew?,
        productResponseNew: ProductResponseNew?,
        shoppingToolsParams: ShoppingTools?
    ) {
        // The presenter may answer after the fragment is leaving; no sheet is shown then.
        if (!isAdded || isRemoving) return
        val product = productResponseNew ?: return
        if (product.items.isNullOrEmpty()) {
            showOkMessageOrDefault(getString(R.string.app_alert_product_out_of_stock_label))
            return
        }
        // A voluminous product cannot be taken away, even when the store allows it.
        val isTakeAwayAvailable = if (currentStore != null) {
            ViewUtils.isClickAndCollectEnabled(currentStore) && !product.isVoluminous
        } else {
            !product.isVoluminous
        }
        SizeSheetFragment.newInstance(
            product,
            isTakeAwayAvailable,
            currentStore != null,
            OneCartFragment::class.java.simpleName,
            "Cart",
            PageType.CHECKOUT_RECOMMENDATION,
            shoppingToolsParams,
            onItemAddedToCart = { presenter?.refreshCart() }
        ).show(childFragmentManager, SizeSheetFragment.getFragmentTag())
    }

    override fun showError(error: String) {
        showMessageDialog(R.string.app_alert_label, error, null)
    }

    override fun showCheckoutResult(checkout: NewCheckoutResponse) {
        // Lines paid in the store (Scan and Pay) are listed for confirmation first; the sheet hands
        // the checkout back through TAG_ONE_CART_CONFIRMATION_TO_CART.
        if (checkout.order?.items?.any { it.hasStoreStock } == true) {
            findNavController().navigate(
                R.id.action_oneCart_to_oneCartItemsConfirmation,
                bundleOf("TAG_ONE_CART_CHECKOUT_RES" to checkout)
            )
        } else {
            openCheckout(checkout)
        }
    }

    override fun showSizeConflict(alreadySelectedSize: String, existingQty: String) {
        // The quantity was lowered to the stock of the kept size.
        showOkMessageOrDefault(
            "${getString(R.string.app_size_label)} $alreadySelectedSize: " +
                "${getString(R.string.app_quantity_label)} $existingQty"
        )
    }

    override suspend fun awaitUserDecision(): Boolean = withContext(Dispatchers.Main) {
        suspendCancellableCoroutine { continuation ->
            if (!isAdded) {
                continuation.resume(false)
                return@suspendCancellableCoroutine
            }
            // Lines without store stock cannot be paid with Scan and Pay; the user decides whether
            // checkout goes on with them delivered. Dismissing the dialog counts as no.
            val dialog = AlertDialog.Builder(requireContext())
                .setTitle(R.string.app_delivery_label)
                .setMessage(R.string.app_can_not_be_checkout_scan_pay_msg_label)
                .setPositiveButton(R.string.app_proceed_label) { _, _ ->
                    if (continuation.isActive) continuation.resume(true)
                }
                .setNegativeButton(R.string.app_cancel_label) { _, _ ->
                    if (continuation.isActive) continuation.resume(false)
                }
                .setOnCancelListener {
                    if (continuation.isActive) continuation.resume(false)
                }
                .create()
            continuation.invokeOnCancellation { dialog.dismiss() }
            dialog.show()
        }
    }

    override fun showSubscriptionState(isAlreadySubscribed: Boolean) {
        // Either way the user is on the notify-me list for the article.
        showShortSnackbar(getString(R.string.app_will_be_notified_label))
    }

    override fun showSuccess() {
        // The addresses have loaded; the default one is shown unless one was chosen in the flow.
        cartAdapter?.address = PurchaseFlowActivity.lastAddress ?: presenter?.getSelectedAddress()
    }

    // ==================== OneCartListener ====================

    override fun onItemRemoved(cartItem: NewCartItem) {
        // Rows report a selection change or an option pick here; the selection decides checkout.
        updateCheckoutButton()
    }

    override fun onUpdateQuantity(cartItemParams: CartItemParams, quantity: Int) {
        val item = cartItemParams.cartItem ?: return
        val itemId = cartItemParams.articleId ?: item.itemId ?: return
        when {
            // Delete button or swipe
            cartItemParams.editable -> DeleteCartItemDialog.newInstance(item, false) { removed ->
                presenter?.removeCartItem(itemId, removed)
            }.show(childFragmentManager, DeleteCartItemDialog::class.java.simpleName)

            cartItemParams.quantityChanged -> cartResponse?.let { cart ->
                presenter?.updateCartItemQuantity(itemId, quantity, cart)
            }

            // Size or colour pick. A size pick posts the new article; a colour pick keeps the
            // size chosen so far, which the presenter looks up in the new colour.
            cartItemParams.removable -> cartItemParams.note?.let { modelId ->
                presenter?.updateCartItemSize(
                    itemId,
                    modelId,
                    cartItemParams.article,
                    cartItemParams.shoppingToolsParams,
                    cartItemParams.sizeArticle?.itemSize,
                    quantity,
                    cartItemParams.additionalAttributes,
                    item,
                    cartResponse
                )
            }
        }
    }

    override fun onItemClicked(view: View) {
        // Voucher info: the coupons applied to the cart.
        val names = cartResponse?.coupons?.filter { it.applied == true }?.mapNotNull { it.name }
        if (!names.isNullOrEmpty()) {
            showMessageDialog(R.string.app_discount_label, names.joinToString("\n"), null)
        }
    }

    override fun onItemEdited(cartItem: NewCartItem?, shoppingToolsParams: ShoppingTools?) {
        cartItem ?: return
        // A tap on a line out of stock asks to be told when its article is back.
        if ((cartItem.quantityAvailable ?: 0) == 0) presenter?.notifyMeWhenAvailable(cartItem.userSelectedSize, false, null)
        AnalyticsEvent.selectItem(
            cartItem,
            0,
            EventParams().apply {
                type = EventType.SELECT_ITEM
                shoppingTools = shoppingToolsParams
            }
        )
    }

    override fun onCouponRemoved(newCartCoupon: NewCartCoupon?) {
        // Applying an applied coupon again takes it off the cart, which then reloads.
        newCartCoupon?.couponId?.let { presenter?.applyCoupon(it) }
    }

    override fun onCheckoutClicked() {
        // The address row: choose the delivery address.
        PurchaseFlowActivity.deliveryFlag = false
        PurchaseFlowEventBus.getInstance().post(
            PurchaseFlowEventBus.CartEvent(
                "NAVIGATE_TO_ADDRESS_CHOICE",
                Bundle().apply {
                    putBoolean("is_from_cart_to_address", true)
                    putInt("NAVIGATE_TO_ADDRESS_MANAGER", R.id.addressChoiceFragment)
                }
            )
        )
    }

    override fun onScanAndPayClicked() {
        // The voucher row: pick vouchers; the cart is reloaded with them once applied.
        VoucherDialogFragment.create { presenter?.refreshCartWithCoupons() }
            .show(childFragmentManager, VoucherDialogFragment::class.java.simpleName)
    }

    override fun onAssociatedProductSelected(
        product: AssociatedProducts?,
        usedFor: PageType?,
        shoppingToolsParams: ShoppingTools?
    ) {
        product?.modelId?.let { presenter?.loadProductBreadcrumbs(it, shoppingToolsParams) }
    }

    override fun onAssociatedProductAdded(product: AssociatedProducts?, shoppingToolsParams: ShoppingTools?) {
        product?.modelId?.let { presenter?.loadProductBreadcrumbs(it, shoppingToolsParams) }
    }
}
