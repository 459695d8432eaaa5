/*
 * Shows one product's page. onViewCreated reads the arguments, wires the buttons, the bundle list
 * and the similar-products pager, subscribes the presenter to product and cart events, then asks
 * it to load the product, for a store when a store id was passed. The presenter answers through
 * the ProductDetailsView3 callbacks. showProductDetails fills the page and hands the articles,
 * images and packshots back to the presenter, which then holds the selected article and the cart
 * quantity map that updateArticleView reads. Size picks, add to cart and bundle choices open
 * sheets on childFragmentManager, and moves to other screens are posted as named events on
 * ScreenTracker for the host activity. The uiScope made with the view runs the delayed cart
 * refresh and is cancelled in onDestroyView, together with the presenter's subscriptions.
 */
package sg.torrodex.app.home.productDetails

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import navigation.ext.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.MaterialToolbar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import analytics.PageType
import analytics.ShoppingTools
import app.adapter2.BundleAdapter
import app.adapter2.MixedProductsAdapter
import app.adapter2.ProductPagerAdapter
import listeners.ProductClickListener
import app.adapter2.OnPositionClickListener
import app.bundle.BundleSizeSelectionBottomSheet
import app.bundle.SizeSelectionSheet
import app.bundle.SizeSheetFragment
import app.home.ScreenTracker
import app.ids.BaseFragment
import app.util.AppUtils
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.NewCartItem
import sg.torrodex.app.common.data.dto.NewCartResponse
import sg.torrodex.app.common.data.dto.bundle.BundleResponse
import sg.torrodex.app.common.data.dto.cart.OneFFAvailabilityResponse
import sg.torrodex.app.common.data.dto.decashop.AssociatedProducts
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import sg.torrodex.app.common.data.dto.decashop.ProductSylaTo
import sg.torrodex.app.common.data.dto.decashop.SylaToType
import sg.torrodex.app.common.data.dto.promise.PromiseSectionResponse
import sg.torrodex.app.common.data.dto.reviews.NewRating
import sg.torrodex.app.common.data.entity.StoreNew
import sg.torrodex.app.home.productDetails.postRating.PostRatingActivity
import sylato.SylaToPagerAdapter

/**
 * Product page. Opened with "extra_model_code"; "extra_shopping_tool_params", "extra_store_id" and
 * "extra_add_to_cart_method" are optional. All loading goes through ProductDetailsNewPresenter.
 */
class ProductDetailsNewFragment : BaseFragment<ProductDetailsNewPresenter>(), ProductDetailsView3,
    OnPositionClickListener, BundleAdapter.OnBundleListener, MixedProductsAdapter.ProductClickListener {

    /**
     * The last product handed to showProductDetails, kept even when it is null. While it is null,
     * add to cart and the size list do nothing.
     */
    private var productResponse: ProductResponseNew? = null
    /**
     * Passed on to the loads, the bundle adapter, the sheets and cart updates. The size list uses
     * a new ShoppingTools when this is null.
     */
    private var shoppingToolsParams: ShoppingTools? = null
    /**
     * Forwarded unchanged to the size sheets and to the add-to-cart dialog.
     */
    private var addedToCartMethod: String? = null

    // Flags read and reset by refreshCartAfterDelay once an add to cart settles.
    private var storeSelected = false
    /**
     * Starts true and is recomputed by showOneFFAvailability.
     */
    private var homeDelivery = true
    /**
     * Set by showStoreAvailability and true whenever a store name is given. It makes bundle
     * selection ask for TAKEAWAY instead of DELIVERY.
     */
    private var inStoreMode = false

    private val availabilityHeight = Ref.IntRef()
    /**
     * Created in onViewCreated and cleared in onDestroyView, so showBundles after the view is gone
     * has no adapter to fill.
     */
    private var bundleAdapter: BundleAdapter? = null
    // Lives as long as the view, for the delayed cart refresh.
    private var uiScope: CoroutineScope? = null

    companion object {
        /**
         * The class's simple name. It is given to the presenter as its activity tag and to the
         * size sheets and add-to-cart dialog.
         */
        private val TAG: String = ProductDetailsNewFragment::class.java.simpleName

        /**
         * These accessors expose the private flags to code that only holds the fragment, such as
         * refreshCartAfterDelay.
         */
        fun getStoreSelected(fragment: ProductDetailsNewFragment): Boolean = fragment.storeSelected

        fun setStoreSelected(fragment: ProductDetailsNewFragment, selected: Boolean) {
            fragment.storeSelected = selected
        }

        fun getHomeDelivery(fragment: ProductDetailsNewFragment): Boolean = fragment.homeDelivery

        fun getInStoreMode(fragment: ProductDetailsNewFragment): Boolean = fragment.inStoreMode

        fun setInStoreMode(fragment: ProductDetailsNewFragment, inStore: Boolean) {
            fragment.inStoreMode = inStore
        }

        /**
         * Shows the quantity of the added line and refreshes the cart badge.
         */
        fun updateCartItem(fragment: ProductDetailsNewFragment, cartItem: NewCartItem) {
            // A null quantity counts as 0, which hides the quantity row.
            fragment.showQuantity(cartItem.quantity ?: 0)
            fragment.refreshCartBadge()
        }

        /**
         * Shows or hides the availability block, giving it the measured height when shown.
         */
        fun updateAvailability(fragment: ProductDetailsNewFragment, visible: Boolean, height: Int) {
            // Returns quietly when the view is gone or the layout has no such container.
            val container = fragment.view?.findViewById<FrameLayout>(R.id.pdpAvailabilityContainer) ?: return
            container.visibility = if (visible) View.VISIBLE else View.GONE
            if (visible && height > 0) {
                // For example, visible with height 240 sets the container to 240 px. Visible with
                // height 0 only shows it and keeps its current height.
                container.layoutParams = container.layoutParams.apply { this.height = height }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_product_details_new, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new scope for each view, because onDestroyView cancels and drops the previous one.
        uiScope = MainScope()
        // May be null; it is passed to the loads and the rating screen as it is.
        val modelCode = arguments?.getString("extra_model_code")
        val storeId = arguments?.getString("extra_store_id")
        shoppingToolsParams = getParcelableArgument("extra_shopping_tool_params", ShoppingTools::class.java)
        addedToCartMethod = arguments?.getString("extra_add_to_cart_method")

        view.findViewById<MaterialToolbar>(R.id.pdpToolbar).setNavigationOnClickListener {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
        view.findViewById<Button>(R.id.pdpAddToCart).setOnClickListener { onAddToCartClicked() }
        view.findViewById<Button>(R.id.pdpNotifyMe).setOnClickListener {
            presenter?.notifyMeClicked(presenter?.selectedArticle, true, null)
        }
        view.findViewById<AppCompatTextView>(R.id.pdpSize).setOnClickListener { openSizeSelection() }
        // Each tap sends one increase or decrease of the selected article. With no size picked,
        // nothing happens.
        view.findViewById<Button>(R.id.pdpQuantityPlus).setOnClickListener { changeQuantity(true) }
        view.findViewById<Button>(R.id.pdpQuantityMinus).setOnClickListener { changeQuantity(false) }
        view.findViewById<RecyclerView>(R.id.pdpBundles).apply {
            layoutManager = LinearLayoutManager(context)
            // The second argument is true only when a non-empty login token is stored.
            bundleAdapter = BundleAdapter(this@ProductDetailsNewFragment,
                !presenter?.repository?.getAppPreferences()?.loginAuthToken.isNullOrEmpty(), shoppingToolsParams, true)
            adapter = bundleAdapter
        }

        // Looked up with ?., so when the layout has no such view the listener is simply not set.
        view.findViewById<AppCompatTextView>(R.id.tvClickCollect)?.setOnClickListener { openStoreAvailability() }
        view.findViewById<Button>(R.id.btnSubmit)?.setOnClickListener {
            startActivity(Intent(requireContext(), PostRatingActivity::class.java).putExtra("extra_model_code", modelCode))
        }
        // Similar products, then recommended ones (MoreProductsFragment pages).
        view.findViewById<ViewPager2>(R.id.recyclerViewProducts2)?.adapter = ProductPagerAdapter(childFragmentManager,
            viewLifecycleOwner.lifecycle, 2, requireContext(), modelCode, this, object : ProductClickListener {
                // The loaded products are not used by this page.
                override fun onProductsLoaded(position: Int, product: Any?, shoppingToolsParams: ShoppingTools?) {}
            })

        // The tag and the event subscriptions are set before syncCart and the product load start.
        presenter?.setActivityTag(TAG)
        presenter?.subscribeProductEvents()
        presenter?.subscribeCartEvents()
        presenter?.syncCart()
        // The loader stays visible until showCode, hideProgress6 or hideLoader hides it.
        showLoadingState()
        // Any non-null store id, including an empty one, takes the store-specific load.
        if (storeId != null) {
            presenter?.loadProductForStore(modelCode, storeId, shoppingToolsParams)
        } else {
            presenter?.loadProduct(modelCode, shoppingToolsParams)
        }
    }

    override fun onDestroyView() {
        // After this, presenter answers that still arrive find view null and return, and no
        // refresh can be launched.
        presenter?.disposeSubscriptions()
        bundleAdapter = null
        uiScope?.cancel()
        uiScope = null
        super.onDestroyView()
    }

    private fun onAddToCartClicked() {
        // Does nothing before the product has loaded.
        val product = productResponse ?: return
        presenter?.displayProductDetails(false, product, product.isVoluminous, null, shoppingToolsParams)
    }

    private fun changeQuantity(add: Boolean) {
        // Without a selected size there is no article to update.
        val article = presenter?.selectedArticle ?: return
        presenter?.updateItemToCart(article, add, shoppingToolsParams = shoppingToolsParams)
    }

    private fun showQuantity(quantity: Int) {
        val root = view ?: return
        // For example, quantity 0 hides the row, and quantity 3 shows it with "3".
        root.findViewById<LinearLayout>(R.id.pdpQuantityLayout).visibility = if (quantity > 0) View.VISIBLE else View.GONE
        root.findViewById<AppCompatTextView>(R.id.pdpQuantity).text = quantity.toString()
    }

    /**
     * Shows the size, stock and cart quantity of the presenter's selected article.
     */
    fun updateArticleView() {
        val root = view ?: return
        // No selected article shows the "please select size" label and counts as in stock below.
        val article = presenter?.selectedArticle
        root.findViewById<AppCompatTextView>(R.id.pdpSize).text =
            if (article == null) getString(R.string.app_please_select_size_label)
            else getString(R.string.app_size_label) + " " + article.itemSize
        // For example, an article with availablQuantity 0 is out of stock: Add to cart hides and
        // Notify me shows.
        val inStock = article == null || article.availablQuantity > 0
        root.findViewById<AppCompatTextView>(R.id.pdpStock).text =
            getString(if (inStock) R.string.app_in_stock_label else R.string.app_out_of_stock_label)
        root.findViewById<Button>(R.id.pdpAddToCart).visibility = if (inStock) View.VISIBLE else View.GONE
        root.findViewById<Button>(R.id.pdpNotifyMe).visibility = if (inStock) View.GONE else View.VISIBLE
        // The cart quantity is looked up by itemId and is 0 when no size is picked or the item is
        // not in the cart.
        showQuantity(article?.let { presenter?.cartQuantityMap?.get(it.itemId) } ?: 0)
    }

    /**
     * Opens another product's page.
     */
    override fun onProductClicked(associatedProducts: AssociatedProducts?, shoppingTool: ShoppingTools?) {
        // A product without a modelId posts nothing. Otherwise the host opens a new product page
        // with these arguments.
        val modelId = associatedProducts?.modelId ?: return
        ScreenTracker.getInstance().post(
            ScreenTracker.TrackingEvent(
                "NAVIGATE_PRODUCT_DETAIL",
                Bundle().apply {
                    putString("extra_model_code", modelId)
                    putParcelable("extra_shopping_tool_params", shoppingTool)
                }
            )
        )
    }

    /**
     * The add button of a similar or recommended product: its sizes, to add it to the cart.
     */
    override fun onProductAction(product: AssociatedProducts?, usedFor: PageType?, shoppingToolsParams: ShoppingTools?) {
        // With no modelId the method returns before calling the presenter.
        presenter?.loadProductForUser(product?.modelId ?: return, usedFor, shoppingToolsParams)
    }

    /**
     * The stock of the picked size in each store; a size must be picked first.
     */
    private fun openStoreAvailability() {
        // With no size picked, the elvis shows the message and returns without opening the sheet.
        val article = presenter?.selectedArticle ?: return showMessageRes(R.string.app_select_size_first_alert_label)
        StoreAvailabilityFragment.newInstance(article, true)
            .show(childFragmentManager, StoreAvailabilityFragment::class.java.simpleName)
    }

    /**
     * The seller line, which opens the seller's page, and a row per product information section,
     * which opens that section.
     */
    private fun showSellerAndInfo(root: View, product: ProductResponseNew) {
        val seller = product.sellerName
        root.findViewById<AppCompatTextView>(R.id.tvSubTitle)?.apply {
            visibility = if (seller.isNullOrEmpty()) View.GONE else View.VISIBLE
            // The text is set even when the line is hidden because there is no seller.
            text = getString(R.string.app_sold_shipped_label) + " " + seller
            setOnClickListener {
                ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("NAVIGATE_TO_SELLER_DETAIL",
                    Bundle().apply { putString("EXTRA_SELLER_ID", seller) }))
            }
        }
        // sortOrder is the position among all three candidates before empty ones are dropped. For
        // example, with only technical information and composition present, the orders are 1 and
        // 2, and SortOrderComparator then arranges the list.
        val sections = listOf(
            R.string.app_advantages_label to product.productAdvantages,
            R.string.app_technical_information_label to product.technicalInformations,
            R.string.app_composition_label to product.careSymbol
        ).mapIndexedNotNull { index, (label, properties) ->
            if (properties.isNullOrEmpty()) null
            else ProductResponseNew.ProductInfo().apply { sortOrder = index; type = getString(label); info = properties }
        }.sortedWith(SortOrderComparator())
        val container = root.findViewById<LinearLayout>(R.id.summaryContainer) ?: return
        // Cleared first so that showing a product again does not stack duplicate rows.
        container.removeAllViews()
        sections.forEach { section ->
            val row = layoutInflater.inflate(R.layout.item_pdp_product_info, container, false)
            row.findViewById<AppCompatTextView>(R.id.productInfoTypeTextView).text = section.type
            row.setOnClickListener {
                ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("NAVIGATE_TO_PRODUCT_INFO",
                    Bundle().apply { putParcelable("TAG_PRODUCT_INFO_ITEM", section) }))
            }
            container.addView(row)
        }
    }

    // ── OnPositionClickListener (media pager) ─────────────────────────────────

    override fun onPositionClick(position: Int) {
        // Nothing opens when the presenter holds no packshots.
        val packShots = presenter?.productPackshots ?: return
        // All the images, in ProductMediaVerticalListFragment.
        findNavController().navigate(R.id.productImagesVerticalListFragment, Bundle().apply {
            putParcelableArrayList("PRODUCT_PACK_SHOTS", ArrayList(packShots))
            putStringArrayList("PRODUCT_PACK_IMAGES", ArrayList(presenter?.productImages ?: arrayListOf()))
            putInt("PRODUCT_PACK_SHOT_CURRENT_POSITION", position)
            // The cart quantity of the selected article, or 0 when no size is picked or the item
            // is not in the cart.
            putInt("PRODUCT_PACK_SHOT_CART_QUANTITY", presenter?.selectedArticle?.let { presenter?.cartQuantityMap?.get(it.itemId) } ?: 0)
        })
    }

    // ── BundleAdapter.OnBundleListener ────────────────────────────────────────

    override fun onBundleDetailsRequested() {
        // Every details request only shows the generic error message.
        showMessageRes(R.string.app_something_went_wrong_label)
    }

    override fun onBundleSelected(bundleResponse: BundleResponse, shoppingToolsParams: ShoppingTools?) {
        val deliveryType = if (inStoreMode) "TAKEAWAY" else "DELIVERY"
        // Once the sizes are chosen, the callback opens the add-to-cart dialog with the chosen
        // bundle and the current model id.
        BundleSizeSelectionBottomSheet.newInstance(deliveryType, bundleResponse, shoppingToolsParams, true) { bundle ->
            AddToCartDialogFragment.newInstance(TAG, presenter?.currentModelId, bundle, addedToCartMethod,
                shoppingToolsParams, NullCartItemHandler(this))
                .show(childFragmentManager, AddToCartDialogFragment::class.java.simpleName)
        }.show(childFragmentManager, BundleSizeSelectionBottomSheet.TAG)
    }

    // ── ProductDetailsView3 ───────────────────────────────────────────────────

    override fun setCartCount(count: Long) {
        // Carries the count under "cart_count". refreshCartBadge posts the same event with no
        // payload.
        ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("UPDATE_CART_COUNT", Bundle().apply { putLong("cart_count", count) }))
    }

    /**
     * A null code is the error state: the product could not be loaded.
     */
    override fun showCode(code: String?) {
        hideLoader()
        val root = view ?: return
        // A null code hides the content and shows the error with the generic text. A non-null code
        // shows the content and puts the code in the error view, which stays hidden.
        root.findViewById<NestedScrollView>(R.id.pdpContent).visibility = if (code == null) View.GONE else View.VISIBLE
        root.findViewById<AppCompatTextView>(R.id.pdpError).apply {
            visibility = if (code == null) View.VISIBLE else View.GONE
            text = code ?: getString(R.string.app_something_went_wrong_label)
        }
    }

    override fun showRating(rating: NewRating?, provider: String?, modelId: String?) {
        val ratingView = view?.findViewById<AppCompatTextView>(R.id.pdpRating) ?: return
        val stats = rating?.stats
        // No stats, or a count of 0, hides the rating.
        if (stats == null || stats.count == 0) {
            ratingView.visibility = View.GONE
            return
        }
        ratingView.visibility = View.VISIBLE
        // For example, average 4.5 and count 12 give "4.5 (12 " plus the reviews label and ")". A
        // null average shows 0.0.
        ratingView.text = "${stats.averageRating ?: 0.0} (${stats.count} ${getString(R.string.app_reviews_label)})"
        ratingView.setOnClickListener {
            ScreenTracker.getInstance().post(
                ScreenTracker.TrackingEvent(
                    "NAVIGATE_TO_VIEW_ALL_REVIEWS",
                    Bundle().apply {
                        putString("TAG_PRODUCT_MODEL_ID", modelId)
                        putString("TAG_PRODUCT_PROVIDER", provider)
                    }
                )
            )
        }
    }

    override fun showBundles(bundleResponse: List<BundleResponse>) {
        bundleAdapter?.setBundles(bundleResponse)
        view?.findViewById<RecyclerView>(R.id.pdpBundles)?.visibility =
            if (bundleResponse.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun showProductDetails(productResponse: ProductResponseNew?, shoppingToolsParams: ShoppingTools?) {
        // Stored before the view check, so it is kept even when the view is already gone.
        this.productResponse = productResponse
        val root = view ?: return
        if (productResponse == null) {
            showCode(null)
            return
        }
        root.findViewById<NestedScrollView>(R.id.pdpContent).visibility = View.VISIBLE
        root.findViewById<AppCompatTextView>(R.id.pdpError).visibility = View.GONE
        root.findViewById<MaterialToolbar>(R.id.pdpToolbar).title = productResponse.webLabel
        root.findViewById<AppCompatTextView>(R.id.pdpTitle).text = productResponse.webLabel
        root.findViewById<AppCompatTextView>(R.id.pdpPrice).text = AppUtils.formatPrice(productResponse.price?.priceNow ?: 0.0)

        // A null item list is sent as empty.
        presenter?.updateArticles(productResponse.items ?: emptyList())
        presenter?.updateProductImages(productResponse.productImages)
        // Images first, then videos, in the order the presenter prepared them.
        val packShots = ArrayList<ProductSylaTo>()
        // Order here is all images, then all videos. With 3 images and 1 video, positions 0–2 are
        // images and 3 is the video; onPositionClick receives positions in this list.
        productResponse.productImages.forEach { packShots.add(ProductSylaTo(imageUrl = it, type = SylaToType.Image)) }
        productResponse.videos.forEach { packShots.add(ProductSylaTo(videoUrl = it, type = SylaToType.Video)) }
        presenter?.updateProductPackshots(packShots)
        root.findViewById<ViewPager2>(R.id.pdpMediaPager).adapter =
            SylaToPagerAdapter(requireActivity(), packShots, false, this)

        // A single article is selected straight away; otherwise the size must be picked.
        if (presenter?.selectedArticle == null && productResponse.items?.size == 1) {
            presenter?.selectedArticle = productResponse.items?.first()
        }
        updateArticleView()
        // A missing brand is sent as an empty name.
        presenter?.subscribeRating(productResponse.modelId, productResponse.brand?.brandName ?: "")
        // Promises are only loaded when the product has a seller name.
        productResponse.sellerName?.let { presenter?.loadPromises(it) }
        showSellerAndInfo(root, productResponse)
    }

    override fun showPromise(seller: String, promisingData: List<PromiseSectionResponse>) {
        val container = view?.findViewById<LinearLayout>(R.id.pdpPromises) ?: return
        container.removeAllViews()
        // One plain text row per promise, showing its name.
        promisingData.forEach { promise ->
            container.addView(AppCompatTextView(requireContext()).apply { text = promise.name })
        }
    }

    override fun showStoreSelection(
        currentStore: StoreNew?,
        isVoluminous: Boolean,
        productResponse: ProductResponseNew?,
        usedFor: PageType?,
        shoppingToolsParams: ShoppingTools?,
        selectDeliveryTab: Boolean
    ) {
        val product = productResponse ?: return
        // True only when a store exists and the delivery tab was not asked for.
        storeSelected = currentStore != null && !selectDeliveryTab
        // The second argument is true only for a known store and a non-voluminous product.
        SizeSheetFragment.newInstance(
            product, currentStore != null && !isVoluminous, presenter?.isInsideStore() == true, TAG,
            addedToCartMethod, usedFor, shoppingToolsParams, selectDeliveryTab
        ).show(childFragmentManager, SizeSheetFragment::class.java.simpleName)
    }

    override fun hideProgress6() {
        hideLoader()
    }

    override fun onAddedToCart(
        cartItem: NewCartItem?,
        addedCartItem: NewCartResponse?,
        isUpdated: Boolean,
        usedFor: PageType,
        shoppingToolsParams: ShoppingTools?
    ) {
        showMessage(getString(R.string.app_add_to_cart_label))
        // Each added line schedules refreshCartAfterDelay in uiScope. A null item only shows the
        // message, and after onDestroyView nothing is launched.
        cartItem?.let { item -> uiScope?.launch { refreshCartAfterDelay(this@ProductDetailsNewFragment, item) } }
    }

    /**
     * Receives the ARTICLE_SELECTED payload: the cart line added from the size sheet.
     */
    override fun navigateWithArgs(args: Bundle?) {
        val item = args?.getParcelable<NewCartItem>("ARTICLE_SELECTED") ?: return
        // Matches the returned line by itemUniqueId. With no match, the previous selection stays.
        presenter?.selectedArticle = presenter?.articles?.firstOrNull { it.itemUniqueId == item.itemUniqueId }
            ?: presenter?.selectedArticle
        updateArticleView()
        uiScope?.launch { refreshCartAfterDelay(this@ProductDetailsNewFragment, item) }
    }

    override fun showLoadingState() {
        view?.findViewById<ProgressBar>(R.id.pdpLoader)?.visibility = View.VISIBLE
    }

    override fun showStoreAvailability(isStoreAvailable: Boolean, storeName: String?) {
        // Follows only whether a store name was given, not its stock. With no name, the line is
        // hidden.
        inStoreMode = storeName != null
        view?.findViewById<AppCompatTextView>(R.id.pdpStoreAvailability)?.apply {
            visibility = if (storeName != null) View.VISIBLE else View.GONE
            text = "${storeName ?: ""}: " + getString(if (isStoreAvailable) R.string.app_available_label else R.string.app_out_of_stock_label)
        }
    }

    override fun setSubscribed(isAlreadySubscribed: Boolean) {
        showMessage(getString(R.string.app_will_be_notified_label))
    }

    override fun setActive(active: Boolean) {
        setLoading(active)
    }

    override fun setSubscriptionStatus(isAlreadySubscribed: Boolean) {
        // Disables Notify me and confirms the subscription with a message.
        view?.findViewById<Button>(R.id.pdpNotifyMe)?.isEnabled = false
        showMessage(getString(R.string.app_will_be_notified_label))
    }

    override fun hideBundles() {
        view?.findViewById<RecyclerView>(R.id.pdpBundles)?.visibility = View.GONE
    }

    override fun dismissDialog() {
        (childFragmentManager.findFragmentByTag(SizeSheetFragment::class.java.simpleName) as? SizeSheetFragment)
            ?.dismissAllowingStateLoss()
    }

    override fun hideLoader() {
        view?.findViewById<ProgressBar>(R.id.pdpLoader)?.visibility = View.GONE
    }

    /**
     * The presenter has already marked the articles with stock. The second list is the answer
     * asked without a store, so home delivery counts as available when it holds any availability;
     * then the article view is refreshed.
     */
    override fun showOneFFAvailability(
        quantityResponse: List<OneFFAvailabilityResponse>,
        storeResponse: List<OneFFAvailabilityResponse>
    ) {
        // True when any answer in the second list has a non-empty availability list. An empty
        // list, or only empty availabilities, gives false.
        homeDelivery = storeResponse.any { response -> !response.availabilities.isNullOrEmpty() }
        updateArticleView()
    }

    override fun showError() {
        showCode(null)
    }

    override fun hideError() {
        view?.findViewById<AppCompatTextView>(R.id.pdpError)?.visibility = View.GONE
    }

    override fun refreshCartBadge() {
        ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("UPDATE_CART_COUNT", null))
    }

    override fun onCartQuantitiesLoaded() {
        updateArticleView()
    }

    /**
     * Opens the size list; a pick comes back through ArticleSelectedListener and "notify me" per
     * size goes to the presenter.
     */
    private fun openSizeSelection() {
        val product = productResponse ?: return
        // Read here, because inside apply below "presenter" is the sheet's own presenter.
        val takeAwayAvailable = presenter?.store != null
        val articles = presenter?.getProductItems()
        val insideStore = presenter?.isInsideStore() == true
        // The itemId of the current pick, so the sheet can mark it; null when no size is picked.
        val selectedSizeId = presenter?.selectedArticle?.itemId
        SizeSelectionSheet(
            ArticleSelectedListener(null, this, product, shoppingToolsParams ?: ShoppingTools()),
            { article, onNotifySuccess -> presenter?.notifyMeClicked(article, false, onNotifySuccess) },
            product
        ).apply {
            arguments = Bundle().apply {
                putBoolean("extra_takeaway_available", takeAwayAvailable)
                putParcelableArrayList("articles_data", articles)
                putBoolean("inside_store", insideStore)
                putString("EXTRA_ACTIVITY_TAG", TAG)
                putString("currently_selected_size", selectedSizeId)
                putString("addedToCartMethod", addedToCartMethod)
                putParcelable("extra_shopping_tool_params", shoppingToolsParams)
            }
        }.show(childFragmentManager, SizeSelectionSheet::class.java.simpleName)
    }
}
