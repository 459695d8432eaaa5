/*
 * Shows the details of one purchase-history order. onViewCreated reads the fragment arguments and
 * asks the presenter to load the order. The presenter pushes back an OrderDetailsViewState through
 * showOrderDetails, which fills up to three RecyclerView adapters (parcels, scan & pay, returns),
 * and a chip group switches between them. Row actions arrive through one ParcelViewHolder.Listener
 * and lead to navigation, web pages, a QR dialog or an invoice download that waits for runtime
 * permissions. The source argument decides which event bus gets toolbar and product-detail events,
 * and which activity's fulfiller data is handed to the presenter.
 */
package sg.torrodex.app.purchaseHistory.details

import android.Manifest
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.NavController
import navigation.ext.findNavController

import com.google.android.material.chip.ChipGroup

import analytics.AnalyticsEvent
import app.ids.BaseFragment
import app.checkout.PurchaseFlowEventBus
import app.ui.binding.DialogQrCollectBinding
import app.ui.binding.PurchaseHistoryDetailBinding
import app.home.ScreenTracker
import app.log.capture
import app.model.OrderDetailPresenter
import app.model.OrderDetailsViewState
import app.model.ParcelState
import app.model.PurchaseHistoryDetailView
import app.orders.ParcelViewHolder
import app.orders.ParcelsAdapter
import app.orders.ReturnsAdapter
import analytics.page.PageViewParams
import app.util.AppUtils
import app.util.getString
import app.util.getLocaleCode
import app.util.showBarcode

import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.Delivery
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.DeliveryLineItem
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.PurchaseHistoryNewItem
import sg.torrodex.app.home.HomeActivity
import sg.torrodex.app.purchaseFlow.PurchaseFlowActivity
import sg.torrodex.app.purchaseHistory.OrderItemView

/**
 * Implements PurchaseHistoryDetailView so the presenter can send rendered state, loading changes,
 * invoice URIs and invoice requests back to this fragment.
 */
class PurchaseHistoryDetailFragment : BaseFragment<OrderDetailPresenter>()
    , PurchaseHistoryDetailView {
    /**
     * Assigned in onCreateView; later UI code reaches it only through safe calls, so calls made
     * before inflation change nothing.
     */
    private var binding: PurchaseHistoryDetailBinding? = null
    /**
     * Parcelable order read from the arguments; its reference is used for order cancellation, the
     * invoice file name and the invoice download call.
     */
    var purchaseHistoryItem: PurchaseHistoryNewItem? = null
        private set
    /**
     * Either "PurchaseFlowActivity" or, when the argument is absent, "HomeActivity"; every branch
     * that picks an event bus or fulfiller data compares against "PurchaseFlowActivity".
     */
    var source: String? = null
        private set

    /**
     * Last state passed to showOrderDetails; the QR dialog and the clipboard copy read the order
     * id from here, so both see nothing before the first render.
     */
    private var orderDetailsViewState: OrderDetailsViewState? = null
    private var isStorePurchase = false
    /**
     * These three adapters are rebuilt on each showOrderDetails call, and updateAdapter only swaps
     * which one is attached; paymentAdapter stays null when the order has no scan & pay part.
     */
    private var parcelsAdapter: ParcelsAdapter? = null
    private var paymentAdapter: ParcelsAdapter? = null
    private var returnsAdapter: ReturnsAdapter? = null
    /**
     * Built lazily on the first QR request and reused afterwards, so its content is fixed at that
     * first build.
     */
    private var qrCodeDialog: AlertDialog? = null

    // Permission arrays for different Android versions
    private val storagePermissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * On Android 13 and later this single permission is requested instead of the storage pair.
     */
    private val notificationPermission = arrayOf(
        Manifest.permission.POST_NOTIFICATIONS
    )

    // PERMISSION LAUNCHER
    private val permissionLauncher: ActivityResultLauncher<Array<String>> =
        this.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions -> onPermissionResult(this, permissions) }

    /**
     * Partner deliveries with documents download straight away when the permission check passes;
     * otherwise a request is launched and onPermissionResult continues the download. Non-partner
     * deliveries only get an explanatory dialog.
     */
    override fun onInvoiceRequested(isDecathlonPartner: Boolean) {
        if (isDecathlonPartner) {
            //check for invoice param is available or not.
            if (this.presenter?.selectedDelivery?.documents.isNullOrEmpty()) {
                showErrorDialogWithOk(
                    R.string.app_oops_label,
                    R.string.app_invoice_not_present_label,
                    R.string.app_ok_label
                )
            } else {
                if (hasPermissions()) {
                    downloadInvoice()
                } else {
                    requestStoragePermission()
                }
            }
        } else {
            //Check for market place invoice
            showErrorDialogWithOk(
                R.string.app_market_place_invoice_label,
                R.string.app_market_place_download_invoice_error_label,
                R.string.app_ok_label
            )
        }
    }

    /**
     * Inflates with the fragment's own inflater and no parent; the non-null assertion holds
     * because binding is assigned on the line before.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PurchaseHistoryDetailBinding.inflate(
            getLayoutInflater()
        )
        return binding!!.getRoot()
    }

    override fun onResume() {
        super.onResume()
        // A screen view is logged only when opened from the purchase flow; opening from home logs
        // nothing here, and the event repeats on every resume.
        if (this.source == "PurchaseFlowActivity") {
            AnalyticsEvent.screenView(
                PageViewParams().apply {
                    setScreenName("/order_confirmation/detail")
                    setPageName("/order_confirmation/detail")
                    setPageGroup("checkout")
                    setPageCategories(ArrayList<String>().apply { add("order detail") })
                }
            )
        }
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments fall back to a home-store order, i.e. false.
        this.isStorePurchase = getArguments()?.getBoolean("argument_is_store_purchase") ?: false
        // The getString default covers an absent key, and the elvis covers a null arguments
        // bundle; both yield "HomeActivity".
        this.source = getArguments()?.getString("source", "HomeActivity") ?: "HomeActivity"
        // Runs before loadOrderDetails, so presenter.fulfillerData is already assigned when
        // loading starts.
        this.updateToolbar()

        // May be null; the presenter then also receives the reference argument, which can be null
        // too.
        this.purchaseHistoryItem = this.getParcelableArgument<PurchaseHistoryNewItem>(
            "argument_purchase_history",
            PurchaseHistoryNewItem::class.java
        )
        val historyReference = getArguments()?.getString(
            "argument_new_purchase_history_reference"
        )
        this.presenter?.loadOrderDetails(
            isStorePurchase,
            historyReference, this.purchaseHistoryItem
        )

        // Any result delivered under this key cancels the current order; the non-null assertion
        // throws if no order item or reference was passed in the arguments.
        setFragmentResultListener(
            "REQUEST_SCAN_OR_CODE"
        ) { requestKey: String, _: Bundle ->
            if ("REQUEST_SCAN_OR_CODE" == requestKey) {
                this.presenter?.cancelOrder(this.purchaseHistoryItem?.reference!!)
            }
        }

        this.setupListeners()
    }

    /**
     * One listener instance is shared by the parcel adapter and the scan & pay adapter created in
     * showOrderDetails.
     */
    private fun createParcelActionListener(): ParcelViewHolder.Listener {
        return object : ParcelViewHolder.Listener {
            /**
             * Opens the QR scan screen, flagging that it came from the order details and carrying
             * the original source on.
             */
            override fun onScanExitClicked() {
                val navController: NavController =
                    this@PurchaseHistoryDetailFragment.findNavController()
                val args = Bundle()
                args.putBoolean("IS_PURCHASE_HISTORY_DETAILS", true)
                args.putString("source", this@PurchaseHistoryDetailFragment.source)
                navController.navigate(
                    R.id.action_purchaseHistoryDetailFragment_to_scanQrCodeFragment,
                    args
                )
            }

            /**
             * Only records the delivery in the presenter; any invoice dialog or download follows
             * when the presenter calls onInvoiceRequested.
             */
            override fun onInvoiceClicked(
                parcelState: ParcelState,
                isDecathlonPartner: Boolean
            ) {
                val delivery = parcelState.delivery
                presenter?.onDeliverySelected(delivery, isDecathlonPartner)
            }

            override fun onCreateReturnClicked(item: Delivery) {
                onReturnClick(this@PurchaseHistoryDetailFragment, item)
            }

            override fun onTrackParcelClicked(parcelState: ParcelState) {
                // The tracking link is opened as a web page; when it is null nothing happens.
                val trackingUrl = parcelState.trackingLink
                trackingUrl?.let {
                    AppUtils.openWebPage(
                        it,
                        getString(R.string.app_order_tracking_label_text),
                        requireContext()
                    )
                }
            }

            /**
             * Opens the review page for one line item, built from the locale code, a product type
             * and an id that depends on who sold the item.
             */
            override fun onItemClicked(item: DeliveryLineItem) {
                try {
                    val _seller = item.seller
                    var _id: String? = null

                    //Called when Item is clicked
                    val _isFirstPartySeller =
                        _seller?.reference != null && _seller.reference!!.contains("dkt")

                    // A seller counts as first party only when its reference contains the fixed
                    // marker. A null seller or reference means marketplace, e.g. a null reference
                    // picks item.sku and the type "onecatalog_product".
                    if (!_isFirstPartySeller) {
                        // Marketplace items are reviewed by SKU
                        _id =
                            item.sku
                    } else {
                        //First-party Reviews & Rating based on ModelID
                        _id =
                            item.additionalAttributes?.modelId
                    }

                    // Without a SKU or model id no page is opened and no message is shown.
                    if (_id == null) {
                        return
                    }

                    val type = if (_isFirstPartySeller) "product" else "onecatalog_product"

                    //New URL for Reviews and Ratings
                    val reviewsUrl =
                        "https://reviews.example/collect/" + getLocaleCode() + "/brand/" + type + "/" + _id + "?source=cube"

                    AppUtils.openWebPage(
                        reviewsUrl,
                        getString(R.string.app_decathlon_reviews_label),
                        this@PurchaseHistoryDetailFragment.requireContext()
                    )
                } catch (e: Exception) {
                    // Any exception from building or opening the page is printed and reported
                    // through capture, so the click cannot crash the screen.
                    e.printStackTrace()
                    capture(e)
                }
            }

            override fun onItemDetailsClicked(item: DeliveryLineItem) {
                onProductClick(this@PurchaseHistoryDetailFragment, item)
            }

            override fun onDisplayQrClicked() {
                onQrCodeClick(this@PurchaseHistoryDetailFragment)
            }

            /**
             * A null map link is ignored.
             */
            override fun onStoreMapClicked(storeMapLink: String?) {
                storeMapLink?.let { openStoreLocation(it) }
            }
        }
    }

    /**
     * Product navigation is posted as an event to the bus matching the source instead of
     * navigating here. Both branches carry the same bundle: the model id (possibly null), the
     * navigation action id and the source.
     */
    private fun openProductDetail(item: DeliveryLineItem) {
        if (this.source == "PurchaseFlowActivity") {
            PurchaseFlowEventBus.getInstance().post(
                PurchaseFlowEventBus.CartEvent(
                    "NAVIGATE_PRODUCT_DETAIL",
                    Bundle().apply {
                        putString("extra_model_code", item.additionalAttributes?.modelId)
                        putInt(
                            "EXTRA_ACTION_ID",
                            R.id.action_purchaseHistoryDetailFragment_to_productDetailsNewFragment
                        )
                        putString("source", this@PurchaseHistoryDetailFragment.source)
                    }
                )
            )
        } else {
            ScreenTracker.getInstance().post(
                ScreenTracker.TrackingEvent(
                    "NAVIGATE_PRODUCT_DETAIL",
                    Bundle().apply {
                        putString("extra_model_code", item.additionalAttributes?.modelId)
                        putInt(
                            "EXTRA_ACTION_ID",
                            R.id.action_purchaseHistoryDetailFragment_to_productDetailsNewFragment
                        )
                        putString("source", this@PurchaseHistoryDetailFragment.source)
                    }
                )
            )
        }
    }

    private fun navigateToReturn(item: Delivery) {
        // Only merchant countries get the return form, which receives the chosen delivery and the
        // presenter's history order; a null presenter or other countries go to the
        // return-ineligible screen.
        if (presenter != null && presenter!!.isMerchantCountry()) {
            val navController: NavController = findNavController()

            val bundle = Bundle()
            bundle.putString("source", this.source)
            bundle.putParcelable("TAG_ITEMS_TO_CREATE_RETURN", item)
            bundle.putParcelable(
                "argument_purchase_history",
                this.presenter?.historyOrder
            )

            navController.navigate(
                R.id.action_purchaseHistoryDetailFragment_to_orderReturnItemFragment, bundle
            )
        } else {
            val navController: NavController = findNavController()
            navController.navigate(R.id.purchaseHistoryReturnIneligible)
        }
    }


    private fun setupListeners(){
        // Chip changes only re-pick the attached adapter; the adapters themselves are built in
        // showOrderDetails.
        binding?.btnCopyToClipboard?.setOnClickListener { copyReferenceToClipboard(this,it) }
        binding?.chipGroupHeader?.setOnCheckedStateChangeListener{ group, checkedIds -> onChipGroupChanged(this,group, checkedIds) }
    }

    fun openStoreLocation(storeLocationUrl: String) {
        // Opens the store location link in a custom tab with an empty title.
        AppUtils.openCustomTab(storeLocationUrl, "", requireContext())
    }

    /**
     * Saves the state first because updateChipSelection reads the field rather than only its
     * parameter, and the QR dialog and clipboard read it later.
     */
    override fun showOrderDetails(viewState: OrderDetailsViewState) {

        this.orderDetailsViewState = viewState

        binding?.apply {
            tvOrderDate.text = viewState.dateText
            // Removes every '#', e.g. "#A12" shows as the order label followed by "A12".
            tvOrderId.text =
                getString(R.string.app_order_label) + viewState.orderId.replace("#","")

            val actionListener = createParcelActionListener()

            // A lone parcel is pre-expanded so its items show without a tap.
            if (viewState.parcels.size == 1) {
                viewState.parcels.first().isExpanded = true
            }
            parcelsAdapter = ParcelsAdapter(
                viewState.parcels,
                viewState.summary,
                isStorePurchase,
                actionListener
            )

            // Only when scan & pay data exists is it expanded, given a chip and wrapped in its own
            // adapter; otherwise the chip keeps its layout visibility.
            viewState.scanAndPay?.apply {
                isExpanded = true

                chipScanPay.text = chipScanPay.getString(R.string.app_scan_pay_label)
                chipScanPay.visibility = View.VISIBLE
                paymentAdapter = ParcelsAdapter(
                    listOf(viewState.scanAndPay),
                    viewState.summary,
                    isStorePurchase,
                    actionListener
                )
            }

            returnsAdapter = ReturnsAdapter(
                viewState.returns,
                viewState.summary,
                isStorePurchase,
                object : OrderItemView.OrderItemListener {
                    override fun onItemClicked(item: DeliveryLineItem) {
                    }

                    override fun onReviewClicked(item: DeliveryLineItem) {
                        onProductClick(this@PurchaseHistoryDetailFragment, item)
                    }
                }
            )
            //Chip
            chipParcels.visibility = if (viewState.parcels.isNotEmpty() && (viewState.scanAndPay != null
                        || viewState.returns.isNotEmpty())
            ) View.VISIBLE else View.GONE
            // Provisional; updateChipSelection below sets the final chip selection.
            chipParcels.isChecked = viewState.parcels.isNotEmpty()

            // The parcels and returns chips show only when their section is non-empty and some
            // other section exists, so a lone section has no chip of its own.
            chipReturn.visibility = if (viewState.returns
                    .isNotEmpty() && (viewState.scanAndPay != null
                        || viewState.parcels.isNotEmpty())
            ) View.VISIBLE else View.GONE

            //Chip
            var count = 0
            // Counts non-empty sections. At most one hides the whole header, e.g. parcels only
            // gives count 1, yet updateChipSelection still checks chipParcels so the parcels
            // adapter is attached.
            if (viewState.returns.isNotEmpty()) count++
            if (viewState.parcels.isNotEmpty()) count++
            if (viewState.scanAndPay != null) count++
            if (count <= 1) {
                chipGroupHeader.visibility = View.GONE
            } else {
                chipGroupHeader.visibility = View.VISIBLE

                // Labels combine the count and a localized word, e.g. 2 parcels gives "2 " plus
                // the parcels label.
                chipParcels.setText(
                    "" + viewState.parcels.size + " " + getString(
                        R.string.app_parcels_label
                    )
                )
                chipReturn.setText(
                    viewState.returns.size.toString() + " " + getString(
                        R.string.app_returns_label
                    )
                )
            }
            updateChipSelection(viewState)

            updateToolbar()
        }
    }

    /**
     * Hands the downloaded file to the PDF viewer as a URI string, keeping the source for the next
     * screen.
     */
    override fun openInvoicePdf(invoiceUri: Uri) {
        val navController: NavController =
            this@PurchaseHistoryDetailFragment.findNavController()
        val args = Bundle().apply {
            putString("file_uri", invoiceUri.toString())
            putString("source",source)
        }
        navController.navigate(
            R.id.action_purchaseHistoryDetailFragment_to_PdfViewerFragment, args
        )
    }

    override fun setLoading(active: Boolean) {
        binding?.apply {
            // The main layout and the progress indicator are always opposite, so exactly one of
            // them is visible.
            layoutMain.visibility = if (active) View.GONE else View.VISIBLE
            progress.visibility = if (active) View.VISIBLE else View.GONE
        }
    }


    /**
     * Downloads the first OneInvoice invoice of the selected delivery
     */
    private fun downloadInvoice() {
        val context = getContext()
        // Combines the order reference and the delivery reference with an underscore.
        val fileName = this.purchaseHistoryItem?.reference + '_' + this.presenter
            ?.selectedDelivery?.reference
        val documents = this.presenter?.selectedDelivery?.documents
        if (documents != null) {
            // Keeps invoice documents from the matching source only; the non-null assertion throws
            // on a null entry.
            val ones = documents
                .filter { document ->
                    document!!.typeCode == "INVOICE" && document.source == "OneInvoice"
                }
            // When no document matches, nothing is downloaded and nothing is shown to the user.
            if (ones.isNotEmpty()) {
                val firstOrDefault = ones[0]
                this.presenter?.downloadInvoice(
                    firstOrDefault!!.url,
                    fileName,
                    this.purchaseHistoryItem?.reference ?: "",
                    context
                )
            }
        }
    }

    private fun showQrCodeDialog() {
        // Built once. If no view state existed at that time, the dialog has no code or id, and
        // later calls only reshow it.
        if (qrCodeDialog == null) {
            DialogQrCollectBinding.inflate(
                LayoutInflater.from(
                    getContext()
                )
            ).let {
                orderDetailsViewState?.orderId?.let { orderId ->
                    var cleanOrderId = orderId

                    // Only a leading '#' is removed here, unlike the header, which strips every
                    // '#'.
                    if (cleanOrderId.startsWith("#")) {
                        cleanOrderId = cleanOrderId.substring(1)
                    }

                    it.qrCodeImage.showBarcode(
                        cleanOrderId
                    )
                    it.orderIdText.text = (cleanOrderId)

                }
                it.closeButton.setOnClickListener { dismissQrCodeDialog(this) }
                qrCodeDialog = AlertDialog.Builder(getContext())
                    .setView(it.getRoot())
                    .setCancelable(true)
                    .create()
                // A transparent window lets the layout's own background and shape show instead of
                // the default dialog frame.
                qrCodeDialog?.getWindow()?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
        // Avoids calling show on a dialog that is already visible.
        if (qrCodeDialog != null && !qrCodeDialog!!.isShowing()) {
            qrCodeDialog!!.show()
        }
    }

    private fun updateChipSelection(viewState: OrderDetailsViewState?) {
        binding?.apply {
            // noParcelsButTryScanPay is true only for a non-null state with no parcels; the later
            // branches read the field, which matches the parameter when called from
            // showOrderDetails.
            val hasParcels = viewState?.parcels?.isNotEmpty() == true
            val noParcelsButTryScanPay = viewState != null && viewState.parcels.isEmpty()

            // Preselect the first non-empty tab: parcels, then scan & pay, then returns
            when {
                hasParcels -> chipParcels.isChecked = true
                noParcelsButTryScanPay && orderDetailsViewState?.scanAndPay != null -> chipScanPay.isChecked = true
                noParcelsButTryScanPay && orderDetailsViewState?.returns?.isNotEmpty() == true -> chipReturn.isChecked = true
                else -> {
                    chipParcels.isChecked = false
                    chipScanPay.isChecked = false
                    chipReturn.isChecked = false
                }
            }

            // Attaches the adapter for whichever chip ended up checked.
            updateAdapter()
        }
    }

    /**
     * The first checked chip in the order parcels, scan & pay, returns wins; with none checked the
     * current adapter stays attached.
     */
    private fun updateAdapter() {
        binding?.apply {
            when {
                chipParcels.isChecked -> rvBodyContent?.adapter = parcelsAdapter
                chipScanPay.isChecked -> rvBodyContent?.adapter = paymentAdapter
                chipReturn.isChecked -> rvBodyContent?.adapter = returnsAdapter
            }
        }
    }

    private fun requestStoragePermission() {
        // From Android 13 the notification permission is requested in place of the storage
        // permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestNotificationPermission()
        } else {
            permissionLauncher.launch(storagePermissions)
        }
    }

    private fun requestNotificationPermission() {
        permissionLauncher.launch(notificationPermission)
    }

    /**
     * Sends toolbar settings as an event to the host bus instead of touching the toolbar directly,
     * and gives the presenter the fulfiller data of the host activity that matches the source.
     */
    private fun updateToolbar() {
        val bundle = Bundle()
        bundle.putInt("toolbarVisibility", View.VISIBLE)
        bundle.putInt("toolbarBg", R.attr.vtmnBackgroundColorSecondary)
        bundle.putInt("backIcon", R.drawable.ic_back_arrow_black)
        bundle.putInt("cartVisibility", View.GONE)

        if (this.source == "PurchaseFlowActivity") {
            PurchaseFlowEventBus.getInstance()
                .post(PurchaseFlowEventBus.CartEvent("update_toolbar", bundle))
            this.presenter?.fulfillerData = PurchaseFlowActivity.fulfillerData
        } else {
            // Only the home host is told to hide its bottom bar.
            bundle.putInt("bottomBarVisibility", View.GONE)
            ScreenTracker.getInstance()
                .post(ScreenTracker.TrackingEvent("UPDATE_TOOLBAR", bundle))
            this.presenter?.fulfillerData = HomeActivity.fulfillerData
        }

    }

    /**
     * On Android 13 and later only the notification permission is checked; below that every
     * storage permission must be granted, and the first missing one returns false.
     */
    private fun hasPermissions(): Boolean {
        // Check if POST_NOTIFICATIONS is granted (Android 13+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        }

        // Fallback for older versions
        for (permission in storagePermissions) {
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }

    /**
     * Helpers take the fragment explicitly and forward to its private members, which the listeners
     * and the launcher callback use.
     */
    companion object {
        private fun onReturnClick(fragment: PurchaseHistoryDetailFragment, item: Delivery) {
            fragment.navigateToReturn(item)
        }

        private fun onProductClick(fragment: PurchaseHistoryDetailFragment, item: DeliveryLineItem) {
            fragment.openProductDetail(item)
        }

        private fun onQrCodeClick(fragment: PurchaseHistoryDetailFragment) {
            fragment.showQrCodeDialog()
        }
        //========================================
        // PRIVATE HELPER METHODS
        //========================================
        private fun copyReferenceToClipboard(
            fragment: PurchaseHistoryDetailFragment,
            view: View
        ) {
            val clipboard = fragment.getContext()
                ?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the order id including any '#', or an empty string before the first render.
            val clip = ClipData.newPlainText("", fragment.orderDetailsViewState?.orderId?:"")
            clipboard.setPrimaryClip(clip)

            Toast.makeText(
                fragment.getContext(),
                fragment.getString(R.string.app_text_copied_label),
                Toast.LENGTH_SHORT
            ).show()
        }

        /**
         * The group and ids are ignored; updateAdapter reads the chip states itself.
         */
        private fun onChipGroupChanged(fragment: PurchaseHistoryDetailFragment,group: ChipGroup, checkedIds: MutableList<Int?>) {
            fragment.updateAdapter()
        }

        private fun onPermissionResult(
            fragment: PurchaseHistoryDetailFragment,
            permissions: Map<String, Boolean>
        ) {
            // all returns true on an empty map, so an empty result also starts the download.
            val granted = permissions.values.all { it == true }
            if (granted) {
                // Permission granted, proceed with download
                fragment.downloadInvoice()
            } else {
                // On Android 13 and later the request holds only the notification key, so a denial
                // still reaches downloadInvoice through this branch.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                    if(permissions.containsKey(Manifest.permission.POST_NOTIFICATIONS)){
                        fragment.downloadInvoice()
                    }
                }
            }
        }

        private fun dismissQrCodeDialog(fragment: PurchaseHistoryDetailFragment) {
            // Only reachable from the dialog's close button, after showQrCodeDialog has assigned
            // the dialog.
            fragment.qrCodeDialog!!.dismiss()
        }
    }
}
