/*
 * Bottom sheet shown after an item is put in the cart: the top list shows that item, and its model
 * id is sent to the presenter to load associated products for the lower list. The presenter
 * answers through setLoadingVisible, setCustomersBoughtProducts and showRecommendations. The last
 * of these opens a size sheet for the tapped product. Leaving for product details goes through the
 * constructor callback, which a restored instance no longer holds, so onCreate closes any restored
 * copy.
 */
package app.relatedproducts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import base.BaseBottomSheetDialogFragment
import app.home.ScreenTracker
import listeners.ProductClickListener
import app.adapter2.AssociatedProductsAdapter
import app.bundle.SizeSheetFragment
import app.ui.binding.AddToCartSliderBinding
import app.util.ViewUtils
import analytics.PageType
import analytics.ShoppingTools
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.NewCartItem
import sg.torrodex.app.common.data.dto.decashop.AssociatedProducts
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import sg.torrodex.app.common.data.entity.StoreNew

/**
 * The callback receives either an associated product with its tracking params, or only the item
 * added from the size sheet. It defaults to doing nothing.
 */
class CartPopoutDialog(private val clickOnNavigateToDetails: (associatedProducts: AssociatedProducts?, shoppingToolsParams: ShoppingTools?, item: NewCartItem?) -> Unit = { _, _, _ -> }) :
    BaseBottomSheetDialogFragment<RelatedProductsPresenter>(), CartPopoutView {


    companion object {

        /**
         * Each bundle key is read back in onViewCreated, or later in the size-sheet callback for
         * "Search". bundleOf throws IllegalArgumentException for value types it cannot store, so
         * item must be one of those it accepts.
         */
        fun newInstance(
            activityTag: String?,
            modelId: String?,
            item: NewCartItem,
            addedToCartMethod: String?,
            shoppingToolsParams: ShoppingTools?,
            isFromSearch: Boolean? = false,
            clickOnNavigateToDetails: (associatedProducts: AssociatedProducts?, shoppingToolsParams: ShoppingTools?, item: NewCartItem?) -> Unit
        ): CartPopoutDialog {
            return CartPopoutDialog(clickOnNavigateToDetails).apply {
                arguments = bundleOf(
                    "TAG_MODEL_ID" to modelId,
                    "TAG_BUNDLE_PRODUCT" to item,
                    "addedToCartMethod" to addedToCartMethod,
                    "extra_shopping_tool_params" to shoppingToolsParams,
                    "Search" to isFromSearch,
                    "source" to activityTag
                )
            }
        }
    }

    // Stays null unless the "source" key is present. The go-to-cart handler checks it to decide
    // whether to post the navigation event.
    private var source: String? = null

    private lateinit var customersBoughtListAdapter: AssociatedProductsAdapter
    private lateinit var addToCartSliderAdapter: AddToCartSliderAdapter
    // Built in onViewCreated and shared by the associated-products adapter and the size sheet, so
    // both report the same origin, detail and label.
    private var shoppingToolsParams: ShoppingTools? = null

    lateinit var binding: AddToCartSliderBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The system rebuilds it after a restart without the callback it was made with, so it
        // closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = AddToCartSliderBinding.inflate(inflater, container, false)

        // binding is assigned first because the view methods the presenter calls, such as
        // setLoadingVisible, read it.
        presenter?.attach()

        return binding.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        shoppingToolsParams = ShoppingTools().apply {
            origin = "Merchandising"
            detail = "Cross Selling"
            label = "Cart Popout - ${getString(R.string.app_customer_also_bought_label)}"
        }

        addToCartSliderAdapter = AddToCartSliderAdapter()
        binding.addedCartItemList.let {
            it.adapter = addToCartSliderAdapter
            if (it.itemDecorationCount == 0) {
                it.addItemDecoration(AddToCartSliderAdapter.ItemSpacingDecoration())
            }
        }

        arguments?.let {
            if (it.containsKey("source")) {
                // getString returns the default when the key is mapped to null. A null activityTag
                // therefore becomes "HomeActivity".
                source = it.getString("source", "HomeActivity")
            }
            if (it.containsKey("TAG_MODEL_ID")) {
                it.getString("TAG_MODEL_ID")
            }
            if (it.containsKey("TAG_BUNDLE_PRODUCT")) {
                (it["TAG_BUNDLE_PRODUCT"] as NewCartItem).let { itemAdded ->
                    addToCartSliderAdapter.items = listOf(itemAdded)
                    // The slider holds only the added item, so modelList has at most one id. If
                    // that item has no modelId, the presenter is still called with an empty list.
                    val modelList = mutableListOf<String>()
                    addToCartSliderAdapter.items.forEach { item ->
                        item.additionalAttributes?.let { attrs ->
                            attrs.modelId?.let { modelId ->
                                modelList.add(modelId)
                            }
                        }
                    }
                    presenter?.loadAssociatedProducts(modelList)
                }
            }
            // The tag is kept on the presenter and later passed to the size sheet as currentTag.
            if (it.containsKey("addedToCartMethod")) {
                (it["addedToCartMethod"] as String?)?.let { tag -> presenter?.currentTag = tag }
            }
        }

        // Tapping an associated product closes this sheet before the callback runs, with a null
        // item. The second lambda asks the presenter for the full product, and its result returns
        // through showRecommendations.
        customersBoughtListAdapter = AssociatedProductsAdapter(
            { associatedProduct, shoppingToolsParams ->
                dismiss()
                clickOnNavigateToDetails(associatedProduct, shoppingToolsParams, null)
            },
            { product -> presenter?.loadProduct(product.modelId) },
            false, shoppingToolsParams, NoOpProductClickListener()
        )
        binding.customerBoughtList.let {
            it.adapter = customersBoughtListAdapter
            if (it.itemDecorationCount == 0) {
                it.addItemDecoration(AssociatedProductsAdapter.AssociatedProductsDecoration())
            }
        }

        // Starts empty so the list shows nothing until setCustomersBoughtProducts delivers the
        // presenter's response.
        customersBoughtListAdapter.setItems(emptyList())
        binding.cancelImage.setOnClickListener { dismiss() }
        // Reuses the cancel button's handler, so continuing simply dismisses the sheet.
        binding.continueShoppingButton.setOnClickListener { binding.cancelImage.performClick() }

        // Always dismisses first. The navigation event is posted unless source matches
        // "PurchaseFlowActivity", ignoring case. For example, "purchaseflowactivity" posts
        // nothing, while null or "HomeActivity" posts the event.
        binding.goToCartButton.setOnClickListener {
            binding.cancelImage.performClick()
            if (source == null || !source.equals("PurchaseFlowActivity", true)) {
                ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("NAVIGATE_TO_PURCHASE_FLOW", null))
            }

        }

        super.onViewCreated(view, savedInstanceState)


    }

    override fun setLoadingVisible(active: Boolean) {
        binding.loader.visibility = if (active) View.VISIBLE else View.GONE
    }

    // Visibility follows what the adapter holds after setItems, but the count text comes from the
    // raw response size.
    override fun setCustomersBoughtProducts(response: List<AssociatedProducts>) {
        customersBoughtListAdapter.setItems(response)
        if (customersBoughtListAdapter.getItems().isNullOrEmpty()) {
            binding.headerCustomerBoughtLayout.visibility = View.GONE
            binding.customerBoughtList.visibility = View.GONE
        } else {
            binding.headerCustomerBoughtLayout.visibility = View.VISIBLE
            binding.customerBoughtList.visibility = View.VISIBLE
        }
        binding.boughtProductCountText.text = response.size.toString()
    }

    override fun showRecommendations(currentStore: StoreNew?, productResponseNew: ProductResponseNew?) {
        // Skips the work while the fragment is being removed or detached, because a child sheet
        // would be shown through childFragmentManager.
        if (!isRemoving && !isDetached) {
            var isVolumeEnabled: Boolean
            var showButton = false
            // With a store, takeaway decides the flag unless the product is voluminous, which
            // forces it to false; the button is shown. For example, takeaway enabled and
            // voluminous true gives false with the button shown. Without a store, the flag is true
            // unless voluminous is true, and the button stays hidden.
            if (currentStore != null) {
                isVolumeEnabled = ViewUtils.isTakeawayEnabled(currentStore)

                if (productResponseNew?.isVoluminous == true) {
                    isVolumeEnabled = !productResponseNew.isVoluminous
                }
                showButton = true
            } else {
                isVolumeEnabled = productResponseNew?.isVoluminous != true
            }

            val itemList = productResponseNew?.items
            // A null product or an empty items list is reported as out of stock instead of opening
            // the sheet.
            if (!itemList.isNullOrEmpty()) {
                SizeSheetFragment.newInstance(
                    productResponseNew,
                    isVolumeEnabled,
                    showButton,
                    "CUSTOMERS_ALSO_BOUGHT",
                    presenter?.currentTag,
                    PageType.CHECKOUT_RECOMMENDATION,
                    shoppingToolsParams,
                    onItemAddedToCart = {
                            item ->
                        if (dialog?.isShowing == true) {
                            // Closes this sheet once the size sheet adds an item. Only when the
                            // dialog was opened from search is the added item also passed to the
                            // callback.
                            dialog?.dismiss()
                        }

                        arguments?.let { arg ->
                            if(arg.getBoolean("Search", false)) {
                                clickOnNavigateToDetails(
                                    null, null, item
                                )
                            }
                        }
                    }
                ).show(childFragmentManager, SizeSheetFragment.getFragmentTag())
            } else {
                showMessage(getString(R.string.app_alert_product_out_of_stock_label))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Passed to AssociatedProductsAdapter so that onProductsLoaded does nothing here.
    class NoOpProductClickListener: ProductClickListener {
        override fun onProductsLoaded(position: Int, product: Any?, shoppingToolsParams: ShoppingTools?) {

        }
    }

}
