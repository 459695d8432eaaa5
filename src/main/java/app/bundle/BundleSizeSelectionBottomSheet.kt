/*
 * Shows a bottom sheet where the user picks one size per product in a bundle, then sends the
 * chosen articles to a presenter for a stock check and cart add. The arguments set by newInstance
 * are read in onCreate and onViewCreated. onViewCreated builds the adapter over the shared
 * selectedArticles list, hides the list and asks the presenter to load the bundle. The presenter
 * answers through the CartView callbacks: showBundles reveals the list, refreshSizeSelection
 * applies a pending preselected size, showAvailableArticles prunes stock, and onCartUpdated closes
 * the sheet and passes bundleResponse to the dismiss callback. The executeCartAndRemoveOutOfStock
 * flag switches how the button state, the add step and model clicks behave.
 */
package app.bundle

import base.BaseBottomSheetDialogFragment
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.core.os.bundleOf
import app.home.ScreenTracker
import app.util.AppUtils
import app.util.ViewUtils
import app.util.trackLabeledEvent
import analytics.EventParams
import analytics.EventType
import analytics.ShoppingTools
import analytics.AnalyticsEvent
import analytics.applyBreadcrumbs
import tracking.EventData
import tracking.EventName
import androidx.navigation.fragment.NavHostFragment
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.NewCartItem
import sg.torrodex.app.common.data.dto.NewCartResponse
import sg.torrodex.app.common.data.dto.bundle.BundleProduct
import sg.torrodex.app.common.data.dto.bundle.BundleResponse
import sg.torrodex.app.common.data.dto.decashop.ArticleNew
import sg.torrodex.app.home.account.WebViewActivity

/**
 * The dismiss callback is a constructor parameter because a lambda cannot go into the arguments
 * Bundle. Create instances through newInstance so the argument keys match what onCreate and
 * onViewCreated read.
 */
class BundleSizeSelectionBottomSheet(private val onDismissSizeSheet: (BundleResponse) -> Unit = {}) : BaseBottomSheetDialogFragment<BundleCartPresenter>(), BundleSelectAdapter.BundleSelectListener, CartView {


    // Pending preselection. setPreselectedSize stores these ids and applyPreselectedSize consumes
    // them once, then resets both to null.
    private var selectedArticleId: String? = null
    private var selectedModelId: String? = null

    // Mode flag read from the arguments. When true, products with no article in stock are dropped
    // on add, the button follows a stock-based count, and model clicks navigate to the smart size
    // screen instead of opening the size guide page.
    private var executeCartAndRemoveOutOfStock: Boolean = false

    lateinit var bundleSizeSelectMainAdapter: BundleSelectAdapter
    lateinit var bundleResponse: BundleResponse
    private var shoppingToolsParams: ShoppingTools? = null
    lateinit var deliveryType: String

    private val maxItems = 100

    // Each getter looks the view up on every access through requireView, so using one before
    // onCreateView or after the view is destroyed throws IllegalStateException.
    private val recycler_size_select_bundle get() = requireView().findViewById<RecyclerView>(R.id.recycler_size_select_bundle)
    private val text_header_bundle_size get() = requireView().findViewById<AppCompatTextView>(R.id.text_header_bundle_size)
    private val iv_size_select_bundle_close get() = requireView().findViewById<AppCompatImageView>(R.id.iv_size_select_bundle_close)
    private val btnSelectedItem get() = requireView().findViewById<Button>(R.id.btnSelectedItem)
    private val iv_cart_bundle get() = requireView().findViewById<AppCompatImageView>(R.id.iv_cart_bundle)

    // Handed to the adapter at construction; this class never reads or writes it itself.
    private val sizeQuantities = SparseIntArray()

    // Holds at most one article per modelId, which onSizeSelected enforces. The same list object
    // is passed to the adapter constructor and to setSelectedItems.
    private var selectedArticles = mutableListOf<ArticleNew>()

    companion object {
        val TAG: String = BundleSizeSelectionBottomSheet::class.java.simpleName

        @JvmStatic
        fun newInstance(
            deliveryType: String,
            bundleResponse: BundleResponse,
            shoppingToolsParams: ShoppingTools?,
            executeCartAndRemoveOutOfStockProducts: Boolean,
            onDismissSizeSheet: (BundleResponse) -> Unit,
        ): BundleSizeSelectionBottomSheet {
            // The keys written here must match the ones read in onCreate and onViewCreated.
            val fragment = BundleSizeSelectionBottomSheet(onDismissSizeSheet)
            fragment.arguments = Bundle().apply {
                putParcelable("EXTRA_BUNDLE_RESPONSE", bundleResponse)
                putParcelable("extra_shopping_tool_params", shoppingToolsParams)
                putString("extra_delivery_type", deliveryType)
                putBoolean("extra_execute_cart_and_remove_oop_product", executeCartAndRemoveOutOfStockProducts)
            }
            return fragment
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The system rebuilds it after a restart without the callback it was made with, so it
        // closes.
        if (savedInstanceState != null) dismiss()
        // Only the shopping tools and the mode flag are read here; bundleResponse and deliveryType
        // are read in onViewCreated.
        arguments?.let { args ->
            shoppingToolsParams = args.getParcelable("extra_shopping_tool_params")

            executeCartAndRemoveOutOfStock = args.getBoolean(
                "extra_execute_cart_and_remove_oop_product", false
            )

        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.bundle_bottom_size_sheet, container, false)

    override fun onDismiss(dialog: DialogInterface) {
        // Clears the choices so the next view of this instance starts with none.
        selectedArticles.clear()
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // The !! throws NullPointerException when the fragment was not built through newInstance.
        bundleResponse = arguments?.getParcelable("EXTRA_BUNDLE_RESPONSE")!!
        deliveryType = arguments?.getString("extra_delivery_type")!!

        selectedArticles.clear()

        presenter?.setShoppingToolsParams(shoppingToolsParams)

        bundleSizeSelectMainAdapter =
            BundleSelectAdapter(selectedArticles, sizeQuantities, bundleResponse.modelSimilarProducts, this)
        recycler_size_select_bundle.apply {
            adapter = bundleSizeSelectMainAdapter
            // Adds the divider only when none is present, so it is not stacked if this runs again
            // on the same RecyclerView.
            if (itemDecorationCount == 0) {
                val spacing = BundleSelectAdapter.DividerItemDecoration()
                addItemDecoration(spacing)
            }
        }

        // Stays hidden until showBundles makes it visible.
        recycler_size_select_bundle.visibility = View.INVISIBLE

        // The second argument is true only when deliveryType equals "TAKEAWAY" exactly.
        presenter?.addBundleToCart(bundleResponse.modelSimilarProducts, deliveryType == "TAKEAWAY")

        // Sums the prices of products with isSelected true, counting a null price as 0. Example:
        // selected 19.99 and 10.00 plus an unselected 5.00 gives 29.99.
        var totalPrice = 0.0
        bundleResponse.modelSimilarProducts.filter { it.isSelected == true }
            .forEach { product ->
                totalPrice += product.price?.value ?: 0.0
            }
        text_header_bundle_size.text =
            AppUtils.formatPrice(totalPrice)



        iv_size_select_bundle_close.setOnClickListener { v -> onCloseClick(v) }
        btnSelectedItem.setOnClickListener { v -> onAddToCartClick(v) }



        // Runs only in the remove-out-of-stock mode with a non-null presenter whose takeAwayFlag
        // is false.
        if (executeCartAndRemoveOutOfStock) {
            if (presenter?.takeAwayFlag == false) {
                refreshSelectedArticles()
            }
        }


        super.onViewCreated(view, savedInstanceState)

    }

    // Flattens the articles of every selected product and asks the presenter to check them with
    // false as the second argument. Example: selected products with 3 and 4 articles send 7
    // articles; products with null or empty items add none.
    private fun refreshSelectedArticles() {

        val articles = mutableListOf<ArticleNew>()
        bundleResponse.modelSimilarProducts
            .filter { it.isSelected == true }
            .forEach { bundleProduct ->
                val item = bundleProduct.items
                if (!item.isNullOrEmpty()) {
                    articles.addAll(item)
                }
            }
        presenter?.checkStockAndAdd(articles, false)
    }

    private fun onAddToCartClick(view: View?) {

        if (executeCartAndRemoveOutOfStock) {
            // Drop products without any article in stock
            bundleResponse.modelSimilarProducts.removeAll(bundleResponse.modelSimilarProducts.filter {
                it.items?.find { items ->
                    (items.availablQuantity > 0)
                } == null
            })

        }


        // After the pruning, only the articles the user actually chose are checked, with true as
        // the second argument.
        presenter?.checkStockAndAdd(selectedArticles, true)
    }


    private fun updateSummary() {

        presenter?.setCanAddToCart(executeCartAndRemoveOutOfStock)

        if (executeCartAndRemoveOutOfStock) {
            // Get the list of originally selected products
            val selectedProducts = bundleResponse.modelSimilarProducts.filter { it.isSelected == true }

            // Enabled only when at least one size is chosen and the number of selected products
            // with some stock equals the number of chosen articles. Example: 3 selected products,
            // one with all quantities at 0, gives 2, so the button enables once 2 sizes are
            // chosen.
            val checkForDisable = if (selectedArticles.isNotEmpty()) {
                selectedProducts.filter { product ->
                    product.items?.find {
                        (it.availablQuantity > 0)
                    } != null
                }.size == selectedArticles.size
            } else {
                false
            }

            if (checkForDisable) {
                btnSelectedItem.text = getString(R.string.app_add_items_to_cart_label)
            } else {
                btnSelectedItem.text = getString(R.string.app_select_your_sizes_label)
            }

            btnSelectedItem.isEnabled = checkForDisable

            // The guard avoids UninitializedPropertyAccessException if this runs before
            // onViewCreated has built the adapter.
            if (::bundleSizeSelectMainAdapter.isInitialized) {
                bundleSizeSelectMainAdapter.notifyDataSetChanged()
            }

            // Calculate the sum of the selected products' original prices
            val totalOriginalPrice = bundleResponse.modelSimilarProducts.filter { it.isSelected == true }.sumOf { it.price?.value ?: 0.0 }
            text_header_bundle_size.text =
                AppUtils.formatPrice(totalOriginalPrice)

        } else {
            /**
             * For regular mode: leave the button untouched until every product has a selected size
             */
            bundleResponse.modelSimilarProducts.forEach { product ->
                selectedArticles.find { it.modelId == product.modelId } ?: return
            }
            // Reached only when the return inside the forEach above did not fire, meaning each
            // product's modelId matches some chosen article. This branch never disables the button
            // again.
            btnSelectedItem.isEnabled = true
            btnSelectedItem.text = getString(R.string.app_add_items_to_cart_label)

        }
    }


    override fun showBundles(bundles: List<BundleProduct>) {
        // Passes the adapter a mutable copy of the presenter's list.
        bundleSizeSelectMainAdapter.setProducts(bundles.toMutableList())
        recycler_size_select_bundle.visibility = View.VISIBLE
        updateSummary()

    }

    // The order matters: the adapter is synced first, then the preselection may add an article and
    // refresh its row, then the summary updates the button so it reflects that article.
    override fun refreshSizeSelection() {
        bundleSizeSelectMainAdapter.setSelectedItems(selectedArticles)
        applyPreselectedSize()
        updateSummary()
    }

    override fun showMessage(msg: String?) {
        showSnackbar(msg)
    }

    override fun showEmptyState() {
        // In the remove-out-of-stock mode, an empty result triggers a fresh stock check of all
        // selected products' articles; in the other mode nothing happens.
        if (executeCartAndRemoveOutOfStock) {
            refreshSelectedArticles()
        }
    }


    // Only newCartItems drive this method. Each item gets its own labeled event, then breadcrumbs
    // are applied when available, then one batch add-to-cart analytics event is sent. Nothing
    // happens when the list is empty.
    override fun addToCart(articles: List<ArticleNew>, newCartItems: List<NewCartItem>) {
        if (newCartItems.isNotEmpty()) {

            newCartItems.forEach { item ->
                trackLabeledEvent(EventName.ADDED_ITEM_TO_CART.value, null, EventData().apply {
                    modelId = item.additionalAttributes?.modelId
                    name = item.name
                    imageUri = item.additionalAttributes?.imageUrl?.let { it1 -> ViewUtils.toUri(it1) }
                    price = item.priceInfo?.unitPrice
                    // The product URI is built only when productUrl is non-empty, by appending
                    // that path to the shop's base address.
                    productUri = if (item.additionalAttributes?.productUrl.isNullOrEmpty()) null else ViewUtils.toUri("https://www.shop.example${item.additionalAttributes?.productUrl}")
                })
            }

            // Skipped when the presenter or its breadcrumbs are null.
            presenter?.breadcrumbs?.let {
                newCartItems.applyBreadcrumbs(
                    it
                )
            }

            AnalyticsEvent.addToCart(
                newCartItems, 0, EventParams().apply {

                    type = EventType.ADD_TO_CART
                    shoppingTools = shoppingToolsParams
                }
            )


        }

    }

    // Only stores the ids; they take effect at the next applyPreselectedSize, for example from
    // refreshSizeSelection.
    fun setPreselectedSize(modelId: String, articleId: String) {
        this.selectedArticleId = articleId
        this.selectedModelId = modelId
    }

    fun applyPreselectedSize() {


        // Needs onViewCreated to have run and both ids to be set; otherwise the ids stay pending.
        if (::bundleResponse.isInitialized && selectedArticleId != null && selectedModelId != null) {
            val targetModelId = selectedModelId
            val targetArticleId = selectedArticleId

            // A match needs the modelId to be found and an article with the same itemId whose
            // isStockAvailable is true.
            val product = bundleResponse.modelSimilarProducts.find { it.modelId == targetModelId }
            val articleToSelect =
                product?.items?.find { it.itemId == targetArticleId && it.isStockAvailable }

            if (articleToSelect != null) {
                // Found the preselected size, update adapter state
                product.isSelected = true
                articleToSelect.isSelected = true

                // The contains check keeps the same article from being added twice.
                if (!selectedArticles.contains(articleToSelect)) {
                    selectedArticles.add(articleToSelect)
                }
                if (::bundleSizeSelectMainAdapter.isInitialized) {
                    // Refreshes the row at the product's index in modelSimilarProducts.
                    bundleSizeSelectMainAdapter.notifyItemChanged(bundleResponse.modelSimilarProducts.indexOf(product))
                }
            }

            // If articleToSelect is still null (e.g., not found or out of stock)
            if (articleToSelect == null) {
                // Tell the user the preselected option is unavailable
                Toast.makeText(
                    requireActivity(),
                    (R.string.app_option_selected_unavailable_select_another_label),
                    Toast.LENGTH_SHORT
                ).show()
            }

            // Clear temporary properties after attempting selection
            selectedModelId = null
            // Both ids are cleared whether or not a match was found, so the toast shows at most
            // once per setPreselectedSize call.
            selectedArticleId = null
        }


    }


    // Re-syncs the adapter with the current choices before showing the dialog. The dialog cannot
    // be cancelled, so only the positive button closes it and then runs onClick.
    override fun showErrorDialogWithMessage(
        titleResId: Int,
        message: String?,
        positiveButtonResId: Int,
        onClick: (() -> Unit)?,
    ) {
        bundleSizeSelectMainAdapter.setSelectedItems(selectedArticles)
        val alert = AlertDialog.Builder(activity)
        alert.setTitle(titleResId)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(
                positiveButtonResId
            ) { dialog: DialogInterface, which: Int ->
                dialog.dismiss()
                onClick?.invoke()
            }
        val alertDialog = alert.create()
        alertDialog.show()
    }

    // Same flow, but the message is a resource id, and requireActivity throws if the fragment is
    // detached.
    override fun showErrorDialogWithOk(
        titleResId: Int,
        message: Int,
        positiveButtonResId: Int,
        onClick: (() -> Unit)?,
    ) {
        bundleSizeSelectMainAdapter.setSelectedItems(selectedArticles)

        AlertDialog.Builder(requireActivity())
            .setTitle(titleResId)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(
                positiveButtonResId
            ) { dialog: DialogInterface, which: Int ->
                dialog.dismiss()
                onClick?.invoke()
            }.create().show()
    }

    private fun onCloseClick(view: View?) {
        // Allowing state loss lets the sheet close even after the host has saved its state.
        dismissAllowingStateLoss()
    }

    // Marks each article selected only if its itemId is in the list, and a product selected if any
    // of its articles is. Example: product A with a1 and a2 and a list of [a2] leaves a1 false, a2
    // true and A true.
    override fun showAvailableArticles(availableArticle: List<String>) {
        btnSelectedItem.isEnabled = true

        bundleResponse.modelSimilarProducts.forEach { bundleProduct ->
            bundleProduct.items?.forEach { product ->
                product.isSelected = availableArticle.contains(product.itemId)
            }

            bundleProduct.isSelected = bundleProduct.items?.filter { it.isSelected == true }?.isNotEmpty() == true

        }


        // Drops chosen articles that the stock result just unselected.
        selectedArticles.removeAll { it.isSelected == false }

        // Replaces the list; products whose items list is null are removed here.
        bundleResponse.modelSimilarProducts = bundleResponse.modelSimilarProducts.filter { product ->
            product.items?.filter { item ->
                item.isSelected == true
            } != null
        }.toMutableList()

        presenter?.replaceBreadcrumbsFromList(selectedArticles as ArrayList<ArticleNew>)
    }

    override fun onCartUpdated(userCart: NewCartResponse?) {

        val currentModels = mutableListOf<String?>()
        selectedArticles.forEach {
            currentModels.add(it.itemUniqueId)
        }

        // Update cart icon with number of items in cart
        ScreenTracker.getInstance().post(
            ScreenTracker.TrackingEvent(
                "UPDATE_CART_COUNT", null
            )
        )

        // The callback receives bundleResponse as it stands after any pruning in onAddToCartClick
        // or showAvailableArticles.
        dismissAllowingStateLoss()
        onDismissSizeSheet.invoke(bundleResponse)

    }

    override fun onModelIdClick(modelId: String) {

        // Only the remove-out-of-stock mode navigates. There, KEY_HOME_DELIVERY is true only when
        // takeAwayFlag is false, so a null presenter passes false.
        if (executeCartAndRemoveOutOfStock) {

            // Navigate to the smart size screen, passing the necessary IDs
            NavHostFragment.findNavController(this).navigate(
                R.id.action_productDetailsNewFragment_to_smartSizeFragment, bundleOf(
                    "KEY_PRODUCT_MODEL_ID" to modelId,
                    "KEY_INSIDE_STORE" to presenter?.isInsideStore(),
                    "KEY_HOME_DELIVERY" to (presenter?.takeAwayFlag == false),
                    "KEY_REQUEST_CODE" to 1001,
                )
            )

        } else {
            // Opens the size guide page; the URL extra is null when the presenter is null.
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra(
                "EXTRA_LINK_URL", presenter?.sizeGuideUrl
            )
            startActivity(intent)
        }
    }


    override fun onSizeSelected(size: ArticleNew, position: Int) {
        // Replaces any earlier article of the same model, so each model keeps one choice. Example:
        // choosing M after S for one model leaves only M.
        selectedArticles.find {
            it.modelId == size.modelId
        }?.let { selectedArticles.remove(it) }

        selectedArticles.add(size)
        updateSummary()
    }

    override fun showCartButton(show: Boolean?) {
        // A null or false value hides the icon with GONE, so it takes no space.
        if (show == true)
            iv_cart_bundle.visibility = View.VISIBLE
        else
            iv_cart_bundle.visibility = View.GONE
    }


}
