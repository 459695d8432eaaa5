/*
 * Shows a bottom sheet where the shopper picks a size and a quantity of one product and adds it to
 * the cart. newInstance packs the product's articles and flags into the arguments, and the
 * callbacks go straight into the constructor. onViewCreated reads the arguments, fills the
 * presenter's article list, wires the size list and buttons, and asks the presenter to load the
 * product. Size taps arrive through onSizeSelected, which sets selectedPosition, quantity,
 * availableQuantity and selectionBundle; addToCart completes that bundle and passes it to the
 * presenter. The presenter answers through onCartItemAdded, which tracks the item, routes it by
 * activityTag and closes the sheet.
 */
package app.bundle

import app.home2.ProductEventBus
import base.BaseBottomSheetDialogFragment
import analytics.AnalyticsEvent
import analytics.EventParams
import analytics.EventType
import analytics.PageType
import analytics.ShoppingTools
import analytics.applyBreadcrumbsToNewCartItem
import analytics.page.PageViewParams
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.extensions.toArrayList
import sg.torrodex.app.R.id as ResourceIds
import app.util.AppUtils
import app.util.appendSquareImageParams
import app.util.toUri
import app.util.trackLabeledEvent
import com.bumptech.glide.Glide
import tracking.EventData
import tracking.EventName
import navigation.ext.findNavController
import kotlin.math.roundToInt
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.NewCartItem
import sg.torrodex.app.common.data.dto.NewCartResponse
import sg.torrodex.app.common.data.dto.decashop.ArticleNew
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import sg.torrodex.app.home.search.RecentSearchNewFragment

public class SizeSheetFragment(
        private val productResponse: ProductResponseNew = ProductResponseNew(),
        private val onItemAddedToCart: ((NewCartItem?) -> (Unit))? = null,
        private val onSlider: ((String,Bundle) -> (Unit))? = null
) : BaseBottomSheetDialogFragment<AddToCartPresenter>(),
    ProductDetailView, SizeSelectAdapter.SizeSelectListener {
    /**
     * Read from the arguments in onViewCreated, then forced to false when the catalog names a
     * provider other than the expected one.
     */
    private var takeawayAvailable = false

    /**
     * Read from the arguments and passed on to the size guide screen as KEY_INSIDE_STORE.
     */
    private var insideStore = false
    /**
     * Both error dialog methods share this one dialog, so at most one of their dialogs is open at
     * a time.
     */
    private var alertDialog: AlertDialog? = null

    /**
     * Built by onSizeSelected when a size is tapped, or by addToCart if no size was tapped; once
     * built, addToCart reuses it and only updates CART_TYPE and EXTRA_QUANTITY.
     */
    private var selectionBundle: Bundle? = null
    /**
     * Upper limit for the plus button; it comes from the selected article, or from the first
     * article when the list is replaced.
     */
    private var availableQuantity = 0
    private var sizeAdapter: SizeSelectAdapter? = null
    private var addedToCartFrom: PageType? = null
    private var shoppingToolsParams:ShoppingTools? = null

    private var selectDeliveryTab = false

    /**
     * Shows the first article's name, image and prices.
     */
    private fun bindProductInfo() {
        // Only the first article is shown, even when the sheet lists several sizes.
        val item = articles?.firstOrNull()
        (getCachedView(ResourceIds.productNameText) as? AppCompatTextView)?.let {
            it.text = item?.name
        }
        // Stays an empty string when the article has no images, and becomes null when no image has
        // the type SIGN_KIT or PRODUCT; in both cases Glide shows the placeholder.
        var imgUrl: String?= ""
        val imageItem=item?.getImageList()
        if (imageItem!= null && imageItem.isNotEmpty()){
            val imageDetails = imageItem.firstOrNull {
                it.type == "SIGN_KIT" || it.type == "PRODUCT"
            }
            imgUrl=imageDetails?.url
        }
        // The image view must be in the layout, because the cast result is force-unwrapped.
        Glide.with(requireContext()).load(imgUrl?.appendSquareImageParams())
                .placeholder(R.drawable.ic_placeholder_scan)
                .into((getCachedView(ResourceIds.productImage) as AppCompatImageView?)!!)

        // With no current price, or a price of zero or less, none of the price, original price or
        // discount views is touched, and they keep their layout defaults.
        if ((item?.priceNow ?: 0.toDouble()) > 0) {
            val priceView = getCachedView(ResourceIds.priceText) as? AppCompatTextView
            // The text is only rewritten when it differs from the formatted price, so a second
            // bind with the same price leaves the view as it is.
            if (priceView?.text != AppUtils.formatPrice(item?.priceNow ?: 0.0)) {
                (getCachedView(ResourceIds.priceText) as? TextView)?.text = AppUtils.formatPrice(item?.priceNow ?: 0.0)
                (getCachedView(ResourceIds.priceText) as? TextView)?.visibility = View.VISIBLE
            }
            if (item?.isDiscount == true) {
                // A discounted article whose original price is zero or less changes nothing here.
                if (item.priceBeforeDiscount > 0) {
                    (getCachedView(ResourceIds.originalPriceText) as? TextView)?.visibility = View.VISIBLE
                    val originalPriceView = getCachedView(ResourceIds.originalPriceText) as? AppCompatTextView
                    if (originalPriceView?.text != AppUtils.formatPrice(item.priceBeforeDiscount)) {
                        (getCachedView(ResourceIds.originalPriceText) as AppCompatTextView).paintFlags =
                            (getCachedView(ResourceIds.originalPriceText) as AppCompatTextView).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        (getCachedView(ResourceIds.originalPriceText) as AppCompatTextView).text =
                            AppUtils.formatPrice(item.priceBeforeDiscount)
                    }

                    // The percentage is rounded before the label is appended, for example 24.6
                    // becomes "25" followed by the off label.
                    if (item.percentDiscount > 0) {
                        (getCachedView(ResourceIds.discountText) as? TextView)?.visibility = View.VISIBLE
                        (getCachedView(ResourceIds.discountText) as? TextView)?.text = item.percentDiscount.roundToInt()
                            .toString() + getString(R.string.app_percentage_off_label)
                    } else {
                        (getCachedView(ResourceIds.discountText) as? TextView)?.text = ""
                    }
                }
            } else {
                (getCachedView(ResourceIds.originalPriceText) as? TextView)?.text = ""
                (getCachedView(ResourceIds.discountText) as? TextView)?.text = ""
                getCachedView(ResourceIds.originalPriceText)?.visibility = View.GONE
                getCachedView(ResourceIds.discountText)?.visibility = View.GONE
            }
        }
    }

    /**
     * Resets the selection, sets the delivery radio, size layout and add button from how many
     * articles there are, and then replaces the contents of the articles field. For one article
     * with stock 0, only the size layout is hidden and availableQuantity keeps its old value. For
     * several articles, availableQuantity takes the first article's stock until a size is tapped.
     */
    fun setHomeDeliveryArticles(homeDeliveryArticles: List<ArticleNew>) {
        selectedPosition = -1
        if (homeDeliveryArticles.size == 1) {
            if (homeDeliveryArticles[0].availablQuantity == 0) {
                (getCachedView(ResourceIds.sizeSelectionLayout) as? RelativeLayout)?.visibility = View.GONE
            } else {
                (getCachedView(ResourceIds.deliveryRadio) as? AppCompatRadioButton)?.isEnabled = true
                this.availableQuantity = homeDeliveryArticles[0].availablQuantity
                (getCachedView(ResourceIds.sizeSelectionLayout) as? RelativeLayout)?.visibility = View.GONE
                (getCachedView(ResourceIds.addToCartButton) as? Button)?.isEnabled = true
            }
        } else if (homeDeliveryArticles.isEmpty()) {
            (getCachedView(ResourceIds.deliveryRadio) as? AppCompatRadioButton)?.isEnabled = true
            (getCachedView(ResourceIds.addToCartButton) as? Button)?.isEnabled = true
        } else {
            (getCachedView(ResourceIds.deliveryRadio) as? AppCompatRadioButton)?.isEnabled = true
            (getCachedView(ResourceIds.sizeSelectionLayout) as? RelativeLayout)?.visibility = View.VISIBLE
            this.availableQuantity = homeDeliveryArticles[0].availablQuantity
        }
        // Nothing is stored when the articles field is null.
        articles?.clear()
        if (homeDeliveryArticles.isNotEmpty()) {
            articles?.addAll(homeDeliveryArticles)
        }
    }


    override fun showErrorDialogWithOk(
            errorTitle: Int,
            errorMessage: Int,
            buttonTitle: Int,
            onOkClick: (() -> Unit)?
    ) {
        // Unless the dialog is showing, it is built again with this call's title, message and
        // callback.
        if (alertDialog?.isShowing != true) {
            alertDialog =
                    AlertDialog.Builder(activity).setTitle(errorTitle).setMessage(errorMessage)
                        .setCancelable(false)
                        .setPositiveButton(buttonTitle, DialogInterface.OnClickListener { d, i ->
                            d.dismiss()
                            // The callback runs before the sheet itself is dismissed.
                            onOkClick?.invoke()
                            dismissAllowingStateLoss()
                        }).create()
        }
        // When a dialog is already visible, a new call shows nothing and its onOkClick is never
        // attached.
        if (alertDialog != null && !alertDialog!!.isShowing) {
            alertDialog?.show()
        }
    }

    /**
     * Does the same as showErrorDialogWithOk but takes the message as a string, and it shares the
     * same alertDialog field.
     */
    override fun showErrorDialogWithMessage(
            errorTitle: Int,
            errorMessage: String?,
            buttonTitle: Int,
            onOkClick: (() -> Unit)?
    ) {
        if (alertDialog?.isShowing != true) {
            alertDialog =
                    AlertDialog.Builder(activity).setTitle(errorTitle).setMessage(errorMessage)
                        .setCancelable(false)
                        .setPositiveButton(buttonTitle, DialogInterface.OnClickListener { d, i ->
                            d.dismiss()
                            onOkClick?.invoke()
                            dismissAllowingStateLoss()
                        }).create()
        }
        if (alertDialog != null && !alertDialog!!.isShowing) {
            alertDialog?.show()
        }
    }

    /**
     * Ignored once the fragment is being removed. Position -1 clears the selection and sets
     * quantity to 0. An in-stock position selects that article with quantity 1. An out-of-stock
     * position only shows a snackbar and keeps the previous selection.
     */
    override fun onSizeSelected(size: ArticleNew, position: Int) {
        if (!isActive()) return
        if (position == -1) {
            selectedPosition = position
            (getCachedView(ResourceIds.addToCartButton) as? Button)?.isEnabled = false
            quantity = 0
            (getCachedView(ResourceIds.quantityText) as? TextView)?.text = "" + quantity
        } else {
            // The position indexes the articles field, which must be non-null here.
            if (articles!![position].isStockAvailable) {
                (getCachedView(ResourceIds.quantityHintText) as? AppCompatTextView)?.visibility = View.GONE
                selectedPosition = position
                (getCachedView(ResourceIds.addToCartButton) as? Button)?.isEnabled = true
                quantity = 1
                (getCachedView(ResourceIds.quantityText) as? TextView)?.text = "" + quantity
                if (position > -1) {
                    // A new bundle is made on every valid tap, so addToCart always sees the latest
                    // size.
                    selectionBundle = Bundle()
                    val article = articles!![position]
                    availableQuantity = article.availablQuantity
                    // The article is stored under ARTICLE_SELECTED whatever the tag is.
                    if (activityTag.equals("SportCategory", true)) {
                        selectionBundle?.putParcelable("ARTICLE_SELECTED", article)
                    } else if (activityTag.equals("RecentSearch", true)) {
                        selectionBundle?.putParcelable("ARTICLE_SELECTED", article)
                    } else if (activityTag.equals(RecentSearchNewFragment::class.java.simpleName,
                                    true)) {
                        selectionBundle?.putParcelable("ARTICLE_SELECTED", article)
                    } else {
                        selectionBundle?.putParcelable("ARTICLE_SELECTED", article)
                    }
                    (getCachedView(ResourceIds.cartTypeRadio) as? AppCompatRadioButton)?.let {
                        val isChecked = it.isChecked
                        selectionBundle?.putBoolean("CART_TYPE", isChecked)
                    }
                    // Joins every article's id and size, each followed by "%", not only the
                    // selected one. For ids 11 and 12 with sizes S and M this gives "11%12%" and
                    // "S%M%".
                    var availableSize = ""
                    var itemIds = ""
                    for (article in articles!!) {
                        itemIds += article.itemId.toString() + "%"
                        availableSize += article.itemSize.toString() + "%"
                    }
                    selectionBundle?.putString("available_size", availableSize)
                    selectionBundle?.putString("art_ids", itemIds)
                }
            } else {
                showSnackbar(getString(R.string.app_size_unavailable_label))
            }

        }
    }


    /**
     * Gives the adapter the list with nothing selected, lets setHomeDeliveryArticles set the
     * views, and then sets the add button from the articles that have stock.
     */
    override fun showArticles(articleList: List<ArticleNew>, shoppingToolsParams: ShoppingTools?) {
        sizeAdapter?.setSizes(articleList, -1)
        setHomeDeliveryArticles(articleList)
        // This local, in-stock-only list hides the articles field in the rest of the method.
        val articles = articleList.filter { it.availablQuantity > 0 }
        // One in-stock article is enough for a starting quantity of 1; with none, the quantity is
        // 0, which also blocks the plus and add buttons.
        quantity = if (articles.isNotEmpty()) 1 else 0
        (getCachedView(ResourceIds.quantityText) as? TextView)?.text = "" + quantity

        if (articles.isEmpty()) {
            (getCachedView(ResourceIds.addToCartButton) as? Button)?.isEnabled = false
            (getCachedView(ResourceIds.addToCartButton) as? Button)?.text =
                    getString(R.string.app_out_of_stock_label)
        } else {
            (getCachedView(ResourceIds.addToCartButton) as? Button)?.isEnabled = true
            (getCachedView(ResourceIds.addToCartButton) as? Button)?.text =
                    getString(R.string.app_add_to_cart_label)
        }
    }


    /**
     * Articles shown in the size list; onSizeSelected and bindProductInfo index into it.
     */
    private var articles: ArrayList<ArticleNew>? = ArrayList()

    /**
     * -1 means that no size has been picked.
     */
    private var selectedPosition = -1

    /**
     * Never goes below 1 through the minus button, and it is 0 when nothing is in stock or the
     * selection was cleared.
     */
    private var quantity = 1

    /**
     * Decides where onCartItemAdded sends the added item; addToCart needs it to be non-null.
     */
    private var activityTag: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The system rebuilds it after a restart without the callback it was made with, so it
        // closes.
        if (savedInstanceState != null) dismiss()
        arguments?.run {
            // The stored page type is cast without a null check.
            addedToCartFrom = getSerializable("addedToCartMethodFrom") as PageType
            // Stays null when newInstance was given no shopping tool params.
            shoppingToolsParams = getParcelable("extra_shopping_tool_params")
        }
    }
    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottom_size_sheet, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The presenter's article list is emptied before the base dialog handles the dismissal.
        presenter?.articles?.clear()
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.run {
            takeawayAvailable = getBoolean("extra_takeaway_available")
            selectDeliveryTab = getBoolean("SELECT_DELIVERY_TAB")
            // Replaces the field with the articles from the arguments, which may be null if the
            // key is missing.
            articles = getParcelableArrayList<ArticleNew>("articles_data")
            insideStore = getBoolean("inside_store")
            activityTag = getString("EXTRA_ACTIVITY_TAG")

            presenter?.setTag(getString("addedToCartMethod") ?: "")
            // The product is saved under the tag now, and showProduct saves it again when the
            // presenter reports a loaded product.
            presenter?.saveProductForTag(activityTag, productResponse, shoppingToolsParams)
            presenter?.loadProduct(productResponse.modelId)
            if (takeawayAvailable) {
                // The provider check ignores case; a catalog with no provider keeps the takeaway
                // flag as it is.
                if (productResponse.catalog?.provider != null && !productResponse.catalog?.provider!!.equals("Decathlon",
                                true)) {
                    takeawayAvailable = false
                }
            }
            // For a web label "tent" and model id 8, the screen name is "/p/size/tent-8".
            val screenName="/p/size/${productResponse.webLabel}-${productResponse.modelId}"
            AnalyticsEvent.screenView(PageViewParams().apply {
                setScreenName(screenName)
                setPageName(screenName)
                setPageGroup("product")
                setPageCategories(mutableListOf("size selection"))
            })

        }
        // The presenter's list is refilled from articles_data, then from the product's items, then
        // from the articles field, in that order.
        presenter?.articles?.let { rawArticles ->
            rawArticles.clear()
            val bundle = requireArguments()
            val articlesList = bundle.getParcelableArrayList<ArticleNew>("articles_data")
                    ?: productResponse.items?.toArrayList() ?: articles!!
            rawArticles.addAll(articlesList)
        }

        this.sizeAdapter = SizeSelectAdapter(this, requireContext())
        (getCachedView(ResourceIds.sizeList) as? RecyclerView)?.layoutManager = LinearLayoutManager(requireContext())
        (getCachedView(ResourceIds.sizeList) as? RecyclerView)?.adapter = this.sizeAdapter
        sizeAdapter?.setSizes(articles, -1)
        // With a single article it is selected at once and the size list is hidden, and the add
        // button is enabled only when that article has stock.
        if (articles != null && articles!!.size == 1) {
            selectedPosition = 0
            (getCachedView(ResourceIds.sizeSelectionLayout) as? RelativeLayout)?.visibility = View.GONE
            (getCachedView(ResourceIds.addToCartButton) as? Button)?.let {
                it.isEnabled = articles!![0].availablQuantity > 0
            }
        }

        // Runs after the articles field is set, since it reads the first article.
        bindProductInfo()

        presenter?.articles?.let {
            // The presenter's list is passed on only after it has been refilled above.
            presenter?.addArticlesToCart(it, shoppingToolsParams)
        }


        (getCachedView(ResourceIds.sizeGuideText) as AppCompatTextView).text = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N)
            // The existing size guide label is wrapped in underline tags; newer platforms need the
            // explicit compact mode flag, older ones use the single-argument form.
            Html.fromHtml("<u>" + (getCachedView(ResourceIds.sizeGuideText) as AppCompatTextView).text + "</u>", Html.FROM_HTML_MODE_COMPACT) else Html.fromHtml("<u>" + (getCachedView(
                ResourceIds.sizeGuideText) as AppCompatTextView).text + "</u>")
        (getCachedView(ResourceIds.sizeGuideText) as AppCompatTextView).setOnClickListener {
            // Opens the size guide with this product's model id and the store flag; home delivery
            // is always passed as false.
            findNavController().navigate(R.id.smartSizeFragment, bundleOf("KEY_PRODUCT_MODEL_ID" to productResponse.modelId,
                    "KEY_INSIDE_STORE" to insideStore,
                    "KEY_HOME_DELIVERY" to false,
                    "KEY_REQUEST_CODE" to 1000))
        }
        (getCachedView(ResourceIds.minusButton) as AppCompatTextView).setOnClickListener {
           if (quantity > 1) {
                quantity--
                (getCachedView(ResourceIds.quantityText) as? TextView)?.text = quantity.toString()
                (getCachedView(ResourceIds.quantityHintText) as? AppCompatTextView)?.visibility = View.GONE
            }
        }
        (getCachedView(ResourceIds.plusButton) as AppCompatTextView).setOnClickListener {
            if (quantity > 0) {
                if (selectedPosition == -1) {
                        if (sizeAdapter?.getSizes()?.size != 1) {
                        showSnackbar(getString(R.string.app_select_size_first_alert_label))
                        return@setOnClickListener
                    }
                }
                if (quantity < this.availableQuantity) {
                    (getCachedView(ResourceIds.quantityHintText) as? AppCompatTextView)?.visibility = View.GONE
                    quantity++
                    (getCachedView(ResourceIds.quantityText) as? TextView)?.text = quantity.toString()
                }
            }
        }

        (getCachedView(ResourceIds.minusButton) as AppCompatTextView).setOnClickListener {
            // Lowers the quantity only down to 1, and hides the quantity hint.
            if (quantity > 1) {
                quantity--
                (getCachedView(ResourceIds.quantityText) as? TextView)?.text = quantity.toString()
                (getCachedView(ResourceIds.quantityHintText) as? AppCompatTextView)?.visibility = View.GONE
            }
        }
        (getCachedView(ResourceIds.plusButton) as AppCompatTextView).setOnClickListener {
            // Does nothing at quantity 0. With no size picked and more than one size, or with no
            // sizes at all in the adapter, it asks for a size first. Otherwise it adds one until
            // the quantity reaches availableQuantity; with stock 3 and quantity 3, a tap changes
            // nothing.
            if (quantity > 0) {
                if (selectedPosition == -1) {
                if (sizeAdapter?.getSizes()?.size != 1) {
                    showSnackbar(getString(R.string.app_select_size_first_alert_label))
                    return@setOnClickListener
                }
                }
                if (quantity < this.availableQuantity) {
                    (getCachedView(ResourceIds.quantityHintText) as? AppCompatTextView)?.visibility = View.GONE
                    quantity++
                    (getCachedView(ResourceIds.quantityText) as? TextView)?.text = quantity.toString()
                }
            }
        }
        // add-to-cart button
        (getCachedView(ResourceIds.addToCartButton) as Button).setOnClickListener {
            // With a single size, position 0 is used even when selectedPosition is still -1, as it
            // is after showArticles resets it.
            if (quantity > 0) {
                if (sizeAdapter?.getSizes()?.size == 1) {
                    addToCart(0, shoppingToolsParams)
                } else {
                    if (selectedPosition == -1) {
                        AlertDialog.Builder(activity).setTitle(R.string.app_oops_label)
                                .setMessage(getString(R.string.app_please_select_size_label)).setCancelable(false)
                                .setPositiveButton(R.string.app_ok_label) { d, _ -> d.dismiss() }.create().show()
                    } else {
                        addToCart(selectedPosition, shoppingToolsParams)
                    }
                }
            }
        }
        (getCachedView(ResourceIds.closeButton) as AppCompatImageView).setOnClickListener {
            // Dismissing the dialog goes through onDismiss, which clears the presenter's articles.
            dialog?.dismiss()
        }

        // The base class is called only after every listener is set.
        super.onViewCreated(view, savedInstanceState)
    }


    /**
     * When the presenter returns no product, the one the sheet was built with is saved instead.
     */
    override fun showProduct(product: ProductResponseNew?) {
        if (product != null) {
            presenter?.saveProductForTag(activityTag, product,shoppingToolsParams)
        } else {
            presenter?.saveProductForTag(activityTag, productResponse,shoppingToolsParams)
        }
    }

    /**
     * If no size was tapped, builds the bundle from the presenter's article at the given position,
     * listing only that article. For id 42 and size "M", art_ids is "42%" and available_size is
     * "M%". When the presenter has no articles, the bundle carries only CART_TYPE and
     * EXTRA_QUANTITY.
     */
    fun addToCart(position: Int,shoppingToolsParams: ShoppingTools?) {
        if (selectionBundle == null) {
            selectionBundle = Bundle()
            val cartArtical = presenter?.articles?.let { it } as MutableList<ArticleNew>?
            if (cartArtical != null && cartArtical.isNotEmpty()) {
                val articlesList = presenter?.articles
                // The position indexes the presenter's list, not the articles field.
                val article: ArticleNew? = articlesList?.get(position)
                if (article != null) {
                    availableQuantity = article.availablQuantity
                    selectionBundle?.putBoolean("CART_TYPE",
                            (getCachedView(ResourceIds.cartTypeRadio) as? CompoundButton)?.isChecked ?: false)
                    var availableSize = ""
                    var itemIds = ""
                    itemIds += article.itemId.toString() + "%"
                    availableSize += article.itemSize.toString() + "%"
                    selectionBundle?.putString("available_size", availableSize)
                    selectionBundle?.putString("art_ids", itemIds)
                    if (activityTag.equals("SportCategory", true)) {
                        selectionBundle?.putParcelable("ARTICLE_SELECTED", article)
                    } else if (activityTag.equals("RecentSearch", true)) {
                        selectionBundle?.putParcelable("ARTICLE_SELECTED", article)
                    } else if (activityTag.equals("Wcms Home", true)) {
                        selectionBundle?.putParcelable("ARTICLE_SELECTED", article)
                    } else if (activityTag.equals("Opecco Home", true)) {
                        selectionBundle?.putParcelable("ARTICLE_SELECTED", article)
                    } else {
                        selectionBundle?.putParcelable("ARTICLE_SELECTED", article)
                    }
                }
            }
        }
        (getCachedView(ResourceIds.cartTypeRadio) as? CompoundButton)?.let {
            // Read again at this point, so a change to the radio after the size tap still takes
            // effect.
            selectionBundle?.putBoolean("CART_TYPE", it.isChecked)
        }
        selectionBundle?.putInt("EXTRA_QUANTITY", quantity)
        // activityTag is force-unwrapped, so it must be non-null when the cart is filled.
        presenter?.addToCartFromBundle(selectionBundle, activityTag!!,shoppingToolsParams)
    }




    /**
     * Called once the presenter has added the item. It records the addition, hands the item to the
     * caller and closes the sheet, in that order.
     */
    override fun onCartItemAdded(addedCartItem: NewCartItem?,
                                 cartResponse: NewCartResponse?,
                                 itemUpated: Boolean,
                                 shoppingToolsParams: ShoppingTools?
    ) {
        trackLabeledEvent(EventName.ADDED_ITEM_TO_CART.value, null,
            EventData().apply{
                modelId = addedCartItem?.additionalAttributes?.modelId
                name = addedCartItem?.name
                imageUri = addedCartItem?.additionalAttributes?.imageUrl?.let { it.toUri() }
                price = addedCartItem?.priceInfo?.unitPrice
                productUri = addedCartItem?.additionalAttributes?.productUrl?.let {
                    // A non-empty relative product path is turned into a full address; an empty
                    // path leaves productUri null.
                    if(it.isNotEmpty())
                        ("https://www.shop.example"+it).toUri() else null}
            })
        // The breadcrumbs are applied before the analytics call and before the item is put into
        // the bundle.
        presenter?.breadcrumbs?.let { breadcrumbs ->
            addedCartItem?.let { item ->
                item.applyBreadcrumbsToNewCartItem(breadcrumbs)
            }
        }

        // The item is reported at position 0 with the shopping tool params from the presenter.
        AnalyticsEvent.addToCart(addedCartItem as Any, 0,EventParams().apply {
            type = EventType.ADD_TO_CART
            shoppingTools = shoppingToolsParams
        })

        val bundle = Bundle()
        // Tells the receiver whether an existing cart line was updated rather than a new one
        // added.
        bundle.putBoolean("isUpdated", itemUpated)
        // Every tag turns dark mode off and puts the item under "ARTICLE_SELECTED". The listed
        // tags deliver it through onSlider, and any other tag goes through ProductEventBus.
        if (activityTag.equals("SportCategory", true)) {
            AppUtils.isDarkMode = false
            bundle.putParcelable("ARTICLE_SELECTED", addedCartItem)
            onSlider?.invoke("ARTICLE_SELECTED", bundle)
        } else if (activityTag.equals("RecentSearch", true)) {
            AppUtils.isDarkMode = false
            bundle.putParcelable("ARTICLE_SELECTED", addedCartItem)
            onSlider?.invoke("ARTICLE_SELECTED", bundle)
        } else if (activityTag.equals(RecentSearchNewFragment::class.java.simpleName, true)) {
            AppUtils.isDarkMode = false
            bundle.putParcelable("ARTICLE_SELECTED", addedCartItem)
            onSlider?.invoke("ARTICLE_SELECTED", bundle)
        } else if (activityTag.equals("Wcms Home", true)) {
            AppUtils.isDarkMode = false
            bundle.putParcelable("ARTICLE_SELECTED", addedCartItem)
            onSlider?.invoke("ARTICLE_SELECTED", bundle)
        } else if (activityTag.equals("Opecco Home", true)) {
            AppUtils.isDarkMode = false
            bundle.putParcelable("ARTICLE_SELECTED", addedCartItem)
            onSlider?.invoke("ARTICLE_SELECTED", bundle)
        } else {
            AppUtils.isDarkMode = false
            bundle.putParcelable("ARTICLE_SELECTED", addedCartItem)
          ProductEventBus.getInstance().post(ProductEventBus.ProductEvent("ARTICLE_SELECTED", bundle))
        }
        // Runs for every tag, after the routing above, and before the sheet closes.
        onItemAddedToCart?.invoke(addedCartItem)
        // Allowing state loss lets the sheet close even after its state has been saved.
        dismissAllowingStateLoss()
    }

    /**
     * False once removal of the fragment has started.
     */
    private fun isActive(): Boolean {
        return !isRemoving
    }

    /**
     * Holds views keyed by id for the current view hierarchy; it is emptied in onDestroyView so
     * views from a destroyed layout are never returned.
     */
    @JvmField
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun showMessage(msg: String?) {
        showSnackbar(msg)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Finds a view of the current layout, remembering it for later lookups.
     */
    fun getCachedView(@IdRes id: Int): View? {
        // A failed lookup is not cached, so before the view exists it returns null and tries again
        // on the next call.
        return viewCache[id] ?: view?.findViewById<View>(id)?.also {
            viewCache[id] = it
        }
    }

    public companion object {
        private val TAG = SizeSheetFragment::class.java.simpleName

        /**
         * Gives the simple class name, SizeSheetFragment, for use as a fragment tag.
         */
        public fun getFragmentTag(): String = TAG

        /**
         * Puts the product data and flags into the arguments and passes the product and callbacks
         * to the constructor; the keys here match those read in onCreate and onViewCreated.
         */
        public fun newInstance(
                productResponse: ProductResponseNew,
                isTakeAwayAvailable: Boolean,
                isInsideStore: Boolean,
                activityTag: String?,
                addedToCartMethod: String?,
                addedToCartMethodFrom: PageType?,
                shoppingToolsParams: ShoppingTools?,
                inDeliveryTab: Boolean = false,
                onItemAddedToCart: ((NewCartItem?) -> (Unit))? = null,
                onSlider: ((String,Bundle) -> (Unit))? = null
        ): SizeSheetFragment {
            val bundle = Bundle()
            // The product's items must be a non-null ArrayList, as the cast has no fallback.
            bundle.putParcelableArrayList("articles_data", productResponse.items as ArrayList<ArticleNew>)
            bundle.putBoolean("extra_takeaway_available", isTakeAwayAvailable)
            bundle.putBoolean("inside_store", isInsideStore)
            bundle.putString("EXTRA_ACTIVITY_TAG", activityTag)
            // The key is left out when there are no params, and onCreate then reads null.
            if (shoppingToolsParams != null) {
                bundle.putParcelable("extra_shopping_tool_params", shoppingToolsParams)
            }
            bundle.putString("addedToCartMethod", addedToCartMethod)
            bundle.putBoolean("SELECT_DELIVERY_TAB", inDeliveryTab)
            bundle.putSerializable("addedToCartMethodFrom", addedToCartMethodFrom)

            // The callbacks live only in the constructor, so a sheet the system rebuilds has none;
            // onCreate closes such a sheet.
            return SizeSheetFragment(productResponse,onItemAddedToCart,onSlider).apply {
                arguments = bundle
            }
        }
    }
}
