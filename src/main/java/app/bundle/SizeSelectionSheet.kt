/*
 * A bottom sheet that lists a product's sizes, lets the user pick one or ask to be notified, and
 * reports the outcome through callbacks passed to the constructor. newInstance packs the product's
 * articles and options into the arguments. onCreate reads the page type and shopping-tool
 * parameters, and onViewCreated reads the rest, hands the product to the presenter, refills the
 * presenter's items, builds the NotifySizeAdapter and passes those items to addItemsToCart. The
 * presenter can answer through setArticles, which redraws the sizes and the delivery views.
 * Picking a size refreshes the cart count, calls the dismiss callback and closes the sheet, and
 * dismissing it clears the presenter's items.
 */
package app.bundle

import base.BaseBottomSheetDialogFragment
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioGroup
import analytics.AnalyticsEvent
import analytics.PageType
import analytics.ShoppingTools
import analytics.page.PageViewParams
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.StatsigTracker
import app.extensions.toArrayList
import javax.inject.Inject
import navigation.ext.findNavController
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.decashop.ArticleNew
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew

class SizeSelectionSheet(
    private val onDismissSizeSelectionSheet: (ArticleNew) -> Unit = {},
    private val onNotifyMeListener: (ArticleNew, onNotifySuccess: (ArticleNew) -> Unit) -> Unit = { _, _ -> },
    private var productResponse: ProductResponseNew = ProductResponseNew()
) : BaseBottomSheetDialogFragment<ProductDetailPresenter>(), SizeSheetView, NotifySizeAdapter.NotifySizeListener {

    private var takeAwayAvailable = false
    private var insideStore = false

    // Shared by both error methods: it is built by whichever runs first and reused after that.
    private var dialog: AlertDialog? = null
    private var adapter: NotifySizeAdapter? = null
    private var usedFor: PageType? = null
    private var shoppingToolsParams: ShoppingTools? = null

    private var selectDeliveryTab = false

    // Filled from the arguments in onViewCreated and replaced in full by updateHomeDelivery.
    private var articles: ArrayList<ArticleNew>? = ArrayList()
    private var selectedIndex = -1

    private var activityTag: String? = ""
    private var selectedSizeItemId: String? = ""

    // Must be injected before onViewCreated reads isNotifyMeEnabled, or that read throws
    // UninitializedPropertyAccessException.
    @Inject
    lateinit var experimentManager: StatsigTracker

    // Returns the position of the first article whose itemId matches the size chosen before the
    // sheet opened, or -1 when none matches. Example: ids A, B, C with B chosen gives 1.
    private fun findSelectedIndex(articles: List<ArticleNew>): Int {
        val selectedArtilce = articles.firstOrNull { it.itemId == selectedSizeItemId }

        return selectedArtilce?.let { articles.indexOf(it) } ?: -1
    }

    // Adapter callbacks are ignored once the fragment is being removed, so a late tap fires no
    // constructor callback.
    private fun canShow(): Boolean {
        return !isRemoving
    }

    // The size is marked as notified, and only its row is redrawn, when the caller invokes the
    // success callback.
    override fun onNotifyMeClick(
        size: ArticleNew,
        position: Int
    ) {
        if (!canShow()) return
        size?.let {
            onNotifyMeListener.invoke(
                size,
                {
                    size.isAlreadyNotified = true
                    adapter?.refreshItem(position)
                }
            )
        }
    }

    // The button closes both the dialog and the whole sheet. State loss is allowed, so the close
    // also works after the state has been saved.
    override fun showErrorDialogWithOk(
        title: Int,
        message: Int,
        positiveButtonText: Int,
        onClick: (() -> Unit)?
    ) {
        if (dialog == null) {
            dialog = AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveButtonText) { dialog, which ->
                    dialog.dismiss()
                    this@SizeSelectionSheet.dismissAllowingStateLoss()
                }
                .create()
        }

        // Avoids calling show on a dialog that is already on screen.
        if (dialog != null && !dialog!!.isShowing) {
            dialog?.show()
        }
    }

    override fun showErrorDialogWithMessage(
        title: Int,
        message: String?,
        positiveButtonText: Int,
        onClick: (() -> Unit)?
    ) {
        if (dialog == null) {
            dialog = AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveButtonText) { dialog, which ->
                    dialog.dismiss()
                    this@SizeSelectionSheet.dismissAllowingStateLoss()
                }
                .create()
        }

        if (dialog != null && !dialog!!.isShowing) {
            dialog?.show()
        }
    }

    // The chosen article goes to the caller after the cart count refresh is requested, and the
    // sheet then closes.
    override fun onSizeSelected(
        articleNew: ArticleNew,
        position: Int
    ) {
        if (!canShow()) return
        articleNew?.let {
            presenter?.loadCartCount()
            onDismissSizeSelectionSheet.invoke(articleNew)
        }
        dismiss()
    }

    // Marks the preselected size again if it is still in the new list. Before onViewCreated the
    // adapter is null, so only the kept list and delivery views change.
    override fun setArticles(
        articles: List<ArticleNew>,
        shoppingToolsParams: ShoppingTools?,
    ) {
        adapter?.let {
            it.setSizes(articles, findSelectedIndex(articles))
        }
        updateHomeDelivery(articles)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The system rebuilds it after a restart without the callback it was made with, so it
        // closes.
        if (savedInstanceState != null) dismiss()

        // Read here rather than in onViewCreated, because saveProductSelection there needs
        // shoppingToolsParams. It stays null when newInstance got none.
        arguments?.let {
            usedFor = it.getSerializable("addedToCartMethodFrom") as PageType?
            shoppingToolsParams =
                it.getParcelable("extra_shopping_tool_params")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.bottom_size_sheet_new, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The field lives in the companion, so destroying any instance clears it and it does not
        // hold a destroyed view.
        coordinatorLayout = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Empties the presenter's list before the base dismiss handling runs, so this product's
        // sizes are not kept after the sheet closes.
        presenter?.items?.clear()
        super.onDismiss(dialog)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.run {
            takeAwayAvailable = getBoolean("extra_takeaway_available")
            selectDeliveryTab =
                getBoolean("SELECT_DELIVERY_TAB", false)
            articles = getParcelableArrayList("articles_data")
            insideStore = getBoolean("inside_store", false)

            activityTag = getString("EXTRA_ACTIVITY_TAG")
            selectedSizeItemId = getString("currently_selected_size")
            presenter?.setTag(getString("addedToCartMethod", ""))
            presenter?.saveProductSelection(activityTag, productResponse, shoppingToolsParams)

            presenter?.loadProduct(productResponse.modelId)

            // Take-away stays available only for products sold by Decathlon itself
            if (takeAwayAvailable) {
                // A provider that matches the string, ignoring case, keeps take-away, and so does
                // a missing catalog or provider. Example: with a null provider the check is null
                // == false, which is false, so the else branch keeps true.
                takeAwayAvailable = when {
                    productResponse.catalog?.provider?.equals("Decathlon", true) == false -> {
                        false
                    }
                    else -> true
                }
            }


            productResponse.let { pr ->
                val pageName = "/p/size/${pr.webLabel}-${pr.modelId}"
                val event = AnalyticsEvent
                val pageViewParams = PageViewParams()

                pageViewParams.setScreenName(pageName)
                pageViewParams.setPageName(pageName)
                pageViewParams.setPageGroup("product")
                pageViewParams.setPageCategories(mutableListOf("size selection"))

                event.screenView(pageViewParams)
            }
        }


        // Published through the companion, so code outside the sheet can reach this view's
        // coordinator layout.
        coordinatorLayout = requireView().findViewById(R.id.coordinatorLayout)

        // Cleared before refilling so a recreated view does not duplicate entries. Sources in
        // order: the arguments list, then the product's items, then the kept articles.
        presenter?.items?.let {
            it.clear()
            it.addAll(
                requireArguments().getParcelableArrayList("articles_data")
                    ?: productResponse.items?.toArrayList()
                    ?: articles!!
            )
        }

        // The notify-me option follows the experiment flag as read once, at view creation.
        adapter = NotifySizeAdapter(
            this,
            experimentManager.isNotifyMeEnabled
        )


        requireView().findViewById<RecyclerView>(R.id.recycler_view)?.apply {
            layoutManager = LinearLayoutManager(requireContext())
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view)?.adapter = adapter
        // With no match for the preselected size, the adapter receives -1.
        adapter?.setSizes(articles, findSelectedIndex(articles?.toList() ?: emptyList()))

        requireView().findViewById<AppCompatTextView>(R.id.cross_icon)?.setOnClickListener {
            dismissAllowingStateLoss()
        }

        // Opens the smart-size screen with the model id, whether the convenience options are
        // visible, whether home delivery is checked, and request code 1000, then closes this
        // sheet.
        requireView().findViewById<Button>(R.id.addToCartBtn)?.setOnClickListener {
            val navController = findNavController()
            navController.navigate(
                R.id.action_productDetailsNewFragment_to_smartSizeFragment,
                bundleOf(
                    "KEY_PRODUCT_MODEL_ID" to productResponse.modelId,
                    "KEY_INSIDE_STORE" to (requireView().findViewById<RadioGroup>(R.id.convenienceLayout).visibility == View.VISIBLE),
                    "KEY_HOME_DELIVERY" to requireView().findViewById<AppCompatRadioButton>(R.id.homeDelivery).isChecked,
                    "KEY_REQUEST_CODE" to 1000
                )
            )
            dismissAllowingStateLoss()
        }

        // Runs after the adapter exists, so a setArticles call made during it reaches a non-null
        // adapter.
        presenter?.items?.let { presenter?.addItemsToCart(it, shoppingToolsParams) }
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Updates the home delivery views for the given articles
     * and replaces the kept articles with them.
     */
    internal fun updateHomeDelivery(
        homeDeliveryArticles: List<ArticleNew>
    ) {

        // Resets the selection index before the delivery views change.
        selectedIndex = -1

        // With a single article the size list is hidden either way, and home delivery is enabled
        // only when that article has stock. Example: one article with availablQuantity 0 disables
        // home delivery.
        if (homeDeliveryArticles.size == 1) {
            if (homeDeliveryArticles[0].availablQuantity == 0) {
                view?.findViewById<AppCompatRadioButton>(R.id.homeDelivery)?.isEnabled =
                    false
                view?.findViewById<RecyclerView>(R.id.recycler_view)?.visibility = View.GONE
            } else {
                view?.findViewById<AppCompatRadioButton>(R.id.homeDelivery)?.isEnabled =
                    true
                view?.findViewById<RecyclerView>(R.id.recycler_view)?.visibility = View.GONE
            }
        } else if (homeDeliveryArticles.isEmpty()) {
            view?.findViewById<AppCompatRadioButton>(R.id.homeDelivery)?.isEnabled = true
        } else {
            view?.findViewById<AppCompatRadioButton>(R.id.homeDelivery)?.isEnabled = true
            view?.findViewById<RecyclerView>(R.id.recycler_view)?.visibility = View.VISIBLE
        }

        // View lookups are null-safe, so a call made before the view exists only replaces this
        // list.
        articles?.clear()
        if (homeDeliveryArticles.isNotEmpty())
            articles?.addAll(homeDeliveryArticles)
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun showMessage(msg: String?) {
        showSnackbar(msg)
    }

    companion object {
        /**
         * Set in onViewCreated and cleared in onDestroy. All instances share it, outside code can
         * read it, and only the class can write it.
         */
        var coordinatorLayout: CoordinatorLayout? = null
            private set

        val TAG = SizeSelectionSheet::class.java.simpleName


        /**
         * The callbacks go to the constructor rather than the arguments, so they are lost when the
         * system recreates the sheet. Everything else is packed into the arguments that onCreate
         * and onViewCreated read.
         */
        fun newInstance(
            productResponse: ProductResponseNew,
            takeAwayAvailable: Boolean,
            insideStore: Boolean,
            tag: String?,
            addToCart: String?,
            usedFor: PageType?,
            shoppingToolsParams: ShoppingTools?,
            selectDeliveryTab: Boolean,
            selectedSize: ArticleNew?,
            onDismissSizeSelectionSheet: (ArticleNew) -> Unit,
            onNotifyMeListener: (ArticleNew, onNotifySuccess: (ArticleNew) -> Unit) -> Unit,
        ) =
            SizeSelectionSheet(
                onDismissSizeSelectionSheet,
                onNotifyMeListener,
                productResponse = productResponse,
            ).apply {
                val arguments = Bundle().apply {
                    // productResponse.items must be a non-null ArrayList, or this cast throws.
                    putParcelableArrayList(
                        "articles_data",
                        productResponse.items as ArrayList<ArticleNew>
                    )
                    putBoolean("extra_takeaway_available", takeAwayAvailable)
                    putBoolean("inside_store", insideStore)
                    putString("EXTRA_ACTIVITY_TAG", tag)
                    putString("currently_selected_size", selectedSize?.itemId ?: "")
                    // Left out when null, so onCreate reads it back as null.
                    if (shoppingToolsParams != null) {
                        putParcelable("extra_shopping_tool_params", shoppingToolsParams)
                    }
                    putString("addedToCartMethod", addToCart)
                    putBoolean("SELECT_DELIVERY_TAB", selectDeliveryTab)
                    putSerializable("addedToCartMethodFrom", usedFor)
                }

                this.arguments = arguments
            }
    }
}
