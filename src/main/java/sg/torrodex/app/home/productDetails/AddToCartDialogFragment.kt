/*
 * Shows a bottom sheet after products are added to the cart. It lists the selected bundle products
 * from its arguments, sends their model ids to the presenter, and shows the returned associated
 * products in a second list. Tapping add-to-cart on an associated product makes the presenter load
 * it, which leads to showProductDetails opening a size sheet. Adding an item there closes this
 * sheet and hands the item to the constructor callback, and opening an associated product hands
 * over that product with its shopping tools. The callback only lives in the constructor, so an
 * instance the system restores closes itself in onCreate.
 */
package sg.torrodex.app.home.productDetails

import base.BaseBottomSheetDialogFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.AssociatedProductsAdapter
import app.adapter2.BundleProductAdapter
import app.bundle.SizeSheetFragment
import app.checkout.PurchaseFlowEventBus
import app.home.ScreenTracker
import app.util.ViewUtils
import analytics.PageType
import analytics.ShoppingTools
import com.airbnb.lottie.LottieAnimationView
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.NewCartItem
import sg.torrodex.app.common.data.dto.bundle.BundleProduct
import sg.torrodex.app.common.data.dto.bundle.BundleResponse
import sg.torrodex.app.common.data.dto.decashop.AssociatedProducts
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import sg.torrodex.app.common.data.entity.StoreNew

/**
 * The callback gets either an associated product with its shopping tools or a cart item added
 * through the size sheet, with the other arguments null, and the default lambda ignores both.
 */
@Suppress("PrivatePropertyName")
class AddToCartDialogFragment(private val clickOnNavigateToDetails: (AssociatedProducts?, ShoppingTools?, NewCartItem?) -> Unit = { _, _, _ -> }) :
    BaseBottomSheetDialogFragment<ProductDetailsPresenter>(), ProductDetailsView {

    // Both adapters are created in onViewCreated, so presenter callbacks that use them must arrive
    // after that point.
    private lateinit var addedToCartItemListAdapter: BundleProductAdapter
    private lateinit var customersBoughtListAdapter: AssociatedProductsAdapter

    // Read from the "source" argument, and only used to choose which event the view-cart button
    // posts.
    private var activitySource: String? = null
    // Built in onViewCreated and shared by the associated-products adapter and every size sheet
    // opened from here.
    private var shoppingTools: ShoppingTools? = null

    // Visibility follows the adapter's stored list, so a null or empty list hides both the heading
    // and the list, while title12 always shows the raw response size, for example "0" or "3".
    override fun showAssociatedProducts(response: List<AssociatedProducts>) {
        customersBoughtListAdapter.setItems(response)

        val items = customersBoughtListAdapter.getItems()

        if (items == null || items.isEmpty()) {
            requireView().findViewById<RelativeLayout>(R.id.layoutClientsAlsoPurchase).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.recyclerViewProducts2).visibility = View.GONE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.layoutClientsAlsoPurchase).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.recyclerViewProducts2).visibility = View.VISIBLE
        }

        requireView().findViewById<AppCompatTextView>(R.id.title12).text = response.size.toString()
    }

    // The check skips the size sheet while this fragment is being removed or is detached.
    override fun showProductDetails(currentStore: StoreNew?, productResponseNew: ProductResponseNew?) {
        if (!isRemoving && !isDetached) {
            var isStoreOnly: Boolean
            val customizeEnable: Boolean
            // With a store, isStoreOnly starts as takeaway availability and is forced to false for
            // a voluminous product; without a store it is simply "not voluminous", and customizing
            // is only allowed when a store is present.
            if (currentStore != null) {
                isStoreOnly = ViewUtils.isTakeawayEnabled(currentStore)
                if (productResponseNew?.isVoluminous == true)
                    isStoreOnly = !productResponseNew.isVoluminous
                customizeEnable = true
            } else {
                isStoreOnly = productResponseNew?.isVoluminous!!.not()
                customizeEnable = false
            }
            // A product with no items opens no size sheet and only shows the out-of-stock message.
            if (!productResponseNew?.items.isNullOrEmpty()) {
                SizeSheetFragment.newInstance(
                    productResponseNew, isStoreOnly, customizeEnable, "CUSTOMERS_ALSO_BOUGHT",
                    presenter?.getCurrentModelId(), PageType.CHECKOUT_RECOMMENDATION, shoppingTools,
                    onItemAddedToCart = { item ->
                        //NOTE: dismiss current dialog if its visible
                        dialog?.apply {
                            // This dialog closes before the item is forwarded, so the next screen
                            // is not opened beneath it.
                            if (isShowing) dismiss()
                        }
                        clickOnNavigateToDetails.invoke(null, null, item)
                    }
                ).show(
                    childFragmentManager, SizeSheetFragment.getFragmentTag()
                )
            } else {
                showMessage(getString(R.string.app_alert_product_out_of_stock_label))
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The system rebuilds it after a restart without the callback it was made with, so it
        // closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_add_to_cart_slider, container, false)
        // The presenter is attached before the view is returned, so its callbacks can reach this
        // view once loading starts.
        presenter?.attach()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // These tools must exist before the associated-products adapter is built below, because
        // that adapter receives them.
        shoppingTools = ShoppingTools().apply {
            origin = "Merchandising"
            detail = "Cross Selling"
            label = "Cart Popout - " + getString(R.string.app_customer_also_bought_label)
        }

        addedToCartItemListAdapter = BundleProductAdapter()
        requireView().findViewById<RecyclerView>(R.id.recyclerViewAddedToCart).apply {
            adapter = addedToCartItemListAdapter
            // The count check keeps the spacing from being added again if this code runs a second
            // time on the same RecyclerView.
            if (itemDecorationCount == 0) addItemDecoration(BundleProductAdapter.BundleProductSpacing())
        }
        arguments?.let { bundle ->
            if (bundle.containsKey("source"))
                // Because the key is known to exist, "HomeActivity" is only used when the stored
                // value is null, which happens when newInstance is given a null tag.
                activitySource = bundle.getString("source", "HomeActivity")

            if (bundle.containsKey("TAG_MODEL_ID"))
                bundle.getString("TAG_MODEL_ID")
            if (bundle.containsKey("TAG_BUNDLE_PRODUCT")) {
                // Only products with isSelected == true are shown, and a null flag counts as not
                // selected, so 3 products with 2 selected send 2 model ids to the presenter.
                val bundleResponse = bundle.get("TAG_BUNDLE_PRODUCT") as BundleResponse
                val selectedItems = mutableListOf<BundleProduct>()
                for (item in bundleResponse.modelSimilarProducts) {
                    if (item.isSelected == true) {
                        selectedItems.add(item)
                    }
                }
                addedToCartItemListAdapter.setBundleItems(selectedItems)
                val modelIds: MutableList<String> = mutableListOf()
                addedToCartItemListAdapter.getItems().forEach {
                    modelIds.add(it.modelId)
                }
                presenter?.getAssociatedProducts(modelIds)
            }
            if (bundle.containsKey("addedToCartMethod")) {
                // The stored value later goes to each size sheet through getCurrentModelId.
                presenter?.setCurrentModelId(bundle.get("addedToCartMethod") as String?)
            }
        }
        // Opening a product closes this sheet before the callback runs, while add-to-cart only
        // asks the presenter to load the product, which returns through showProductDetails.
        customersBoughtListAdapter = AssociatedProductsAdapter(
            clickOnNavigateToDetails = { productResponse: AssociatedProducts, shoppingTools: ShoppingTools? ->
                dismiss()
                clickOnNavigateToDetails.invoke(productResponse, shoppingTools, null)
            }, onClickAddToCart = { product ->
                presenter?.loadProduct(product.modelId)
            }, idFromCart = false, shoppingToolsParams = shoppingTools, onProductItemLoadListener = EmptyProductClickListener()
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerViewProducts2).apply {
            adapter = customersBoughtListAdapter
            if (itemDecorationCount == 0) addItemDecoration(AssociatedProductsAdapter.AssociatedProductsDecoration())
        }
        // The list starts empty and stays empty until showAssociatedProducts fills it.
        customersBoughtListAdapter.setItems(emptyList())

        requireView().findViewById<AppCompatImageView>(R.id.imgCloseBottomSheet).setOnClickListener {
            dialog?.dismiss()
        }

        requireView().findViewById<Button>(R.id.btnContinueShopping).setOnClickListener {
            dialog?.dismiss()
        }

        requireView().findViewById<Button>(R.id.btnViewCart).setOnClickListener {
            // Clicking the close button reuses its dismiss. The event then pops back to the cart
            // only for a "PurchaseFlowActivity" source, matched without case, and every other
            // source, null included, navigates to the purchase flow.
            requireView().findViewById<AppCompatImageView>(R.id.imgCloseBottomSheet).performClick()
            if (activitySource?.equals("PurchaseFlowActivity", ignoreCase = true) == true)
                PurchaseFlowEventBus.getInstance().post(
                    PurchaseFlowEventBus.CartEvent(
                        "ACTION_POP_BACK_TO_CART", bundleOf()
                    )
                )
            else
                ScreenTracker.getInstance()
                    .post(ScreenTracker.TrackingEvent("NAVIGATE_TO_PURCHASE_FLOW", null))
        }
        super.onViewCreated(view, savedInstanceState)
    }


    override fun setProductLoading(active: Boolean) {
        // This uses requireView, so it must only be called while the view exists.
        requireView().findViewById<LottieAnimationView>(R.id.lottiePlaceholderView).apply {
            visibility = if (active) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {
        /**
         * The callback goes to the constructor and not into the arguments, which is why a restored
         * instance lacks it. The argument keys match the ones read in onViewCreated.
         */
        fun newInstance(
            activityTag: String?, modelId: String?, item: BundleResponse, addedToCartMethod: String?,
            shoppingToolsParams: ShoppingTools?, clickOnNavigateToDetails: (AssociatedProducts?, ShoppingTools?, NewCartItem?) -> Unit
        ) =
            AddToCartDialogFragment(clickOnNavigateToDetails).apply {
                arguments = bundleOf(
                    "TAG_MODEL_ID" to modelId,
                    "TAG_BUNDLE_PRODUCT" to item,
                    "addedToCartMethod" to addedToCartMethod,
                    "extra_shopping_tool_params" to shoppingToolsParams,
                    "source" to activityTag
                )
            }
    }
}
