/*
 * Shows one purchase's details in a list. The purchase is loaded either by reference through the
 * presenter or from a parcelable argument, and the adapter and toolbar are filled once the
 * presenter calls showPurchaseItem. The "source" argument picks the host: from the purchase flow,
 * toolbar and product-detail events go through PurchaseFlowEventBus and fulfiller data comes from
 * PurchaseFlowActivity; otherwise ScreenTracker and HomeActivity are used. Adapter callbacks open
 * tracking pages, review pages and product details, and start invoice download, which remembers
 * the chosen delivery, checks version-dependent permissions and then asks the presenter to
 * download the first matching invoice document.
 */
package app.order.status

import app.home.ScreenTracker
import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.setFragmentResultListener
import navigation.ext.findNavController
import app.ids.BaseFragment
import app.checkout.PurchaseFlowEventBus
import app.log.capture
import app.purchasehistory.ui.PurchaseHistoryAdapter
import app.ui.binding.PurchaseHistoryDetailsBinding
import app.util.AppUtils
import app.util.formatSuffixed
import app.util.getLocaleCode
import analytics.AnalyticsEvent
import analytics.page.PageViewParams
import com.google.gson.Gson
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.FulfillerRemoteData
import sg.torrodex.app.common.data.dto.multiLang.CountryData
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.Delivery
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.DeliveryLineItem
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.PurchaseHistoryNewItem
import sg.torrodex.app.common.repo.ShopRepository
import sg.torrodex.app.home.HomeActivity
import sg.torrodex.app.purchaseFlow.PurchaseFlowActivity

class PurchaseHistoryDetailFragment2 : BaseFragment<InvoicePresenter>(), PurchaseHistoryItemsView,
    PurchaseHistoryAdapter.PurchaseItemClickListener {

    /**
     * Built once in onViewCreated and kept when the view is recreated; showPurchaseItem or
     * collapseSummary before that point would throw because the property is still uninitialized.
     */
    private lateinit var detailAdapter: PurchaseHistoryAdapter
    var purchaseItem: PurchaseHistoryNewItem? = null
        private set
    private var isStorePurchase = false
    private var source: String? = null
    private var fulfillerData: FulfillerRemoteData? = null
    /**
     * Set by onSellerActionRequested before any permission prompt, so downloadInvoice can still
     * find the delivery when the asynchronous permission result arrives.
     */
    private var selectedDelivery: Delivery? = null
    /**
     * Inflated on first access from the fragment's layoutInflater, and the same binding is then
     * returned for the rest of the fragment's lifetime.
     */
    val binding: PurchaseHistoryDetailsBinding by lazy {
        PurchaseHistoryDetailsBinding.inflate(layoutInflater)
    }

    companion object {

    }

    private val storagePermissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    private val notificationPermissions = arrayOf(
        Manifest.permission.POST_NOTIFICATIONS
    )

    /**
     * Registered while the fragment is constructed, as the Activity Result API requires
     * registration before the fragment starts; every answer is routed to onPermissionResult.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            onPermissionResult(permissions)
        }

    /**
     * On Android 13 (TIRAMISU) and later only the notification permission is checked; on earlier
     * versions both storage permissions must be granted.
     */
    private fun hasRequiredPermissions(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            storagePermissions.all {
                ContextCompat.checkSelfPermission(requireContext(), it) ==
                        PackageManager.PERMISSION_GRANTED
            }
        }
    }

    // On Android 13+ the download goes ahead once the notification permission request was answered
    private fun onPermissionResult(permissions: Map<String, Boolean>) {
        if (permissions.values.all { it }) {
            downloadInvoice()
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                permissions.containsKey(Manifest.permission.POST_NOTIFICATIONS)
            ) {
                downloadInvoice()
            }
        }
    }

    private fun downloadInvoice() {
        val context = context
        // Built with string templates, so reference "P1" and delivery "D2" give "P1_D2", and a
        // missing value appears as the text "null".
        val filename = "${purchaseItem?.reference}_${selectedDelivery?.reference}"
        // With no delivery or no document list the method returns without doing anything.
        selectedDelivery?.documents?.let {
            // Only documents typed "INVOICE" from the one expected source are kept; the first of
            // them is downloaded, and if none match nothing happens and no message is shown.
            val data = it.filter { doc ->
                doc.typeCode.equals("INVOICE") && doc.source.equals("OneInvoice")
            }
            if (data.isNotEmpty()) {
                presenter?.downloadInvoice(data.first().url, filename, purchaseItem?.reference ?: "", context)
            }
        } ?: return
    }

    /**
     * Both branches use the same launcher, so the result always comes back through
     * onPermissionResult.
     */
    private fun requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestNotificationPermission()
        } else {
            permissionLauncher.launch(storagePermissions)
        }
    }

    private fun requestNotificationPermission() {
        permissionLauncher.launch(notificationPermissions)
    }

    private fun updateToolbar() {
        val bundle = Bundle().apply {
            putInt("toolbarVisibility", R.drawable.ic_back_arrow_primary)
            // A store purchase gets a fixed label; an online purchase gets the order label with
            // the reference, which is empty on the first call from onViewCreated because the order
            // has not loaded yet.
            val toolbarTitle = if (isStorePurchase) getString(
                R.string.txt_store_purchase
            ) else formatSuffixed(
                requireContext(),
                R.string.app_order_label,
                purchaseItem?.reference ?: ""
            )
            putString("toolbarTitle", toolbarTitle)
        }
        // Besides posting the toolbar event, this copies the host's fulfiller data, which the
        // adapter needs when onViewCreated constructs it.
        if (source == "PurchaseFlowActivity") {
            val data = bundle.apply { putString("toolbarTitle", bundle.getString("toolbarTitle")) }
            PurchaseFlowEventBus.getInstance()
                .post(PurchaseFlowEventBus.CartEvent("update_toolbar", data))
            fulfillerData = PurchaseFlowActivity.fulfillerData
        } else {
            // apply changes the same Bundle instance, so bundle and data are one object that now
            // also hides the bottom bar and shows the cart.
            val data = bundle.apply { putInt("bottomBarVisibility", View.GONE) }
            data.apply { putInt("cartVisibility", View.VISIBLE) }
            ScreenTracker.getInstance()
                .post(ScreenTracker.TrackingEvent("UPDATE_TOOLBAR", data))
            fulfillerData = HomeActivity.fulfillerData
        }

    }
    /**
     * Called with the loaded order; the reference is stored before updateToolbar runs so the
     * online-purchase title can include it.
     */
    override fun showPurchaseItem(containers: PurchaseHistoryNewItem) {
        detailAdapter.setOrderData(containers)
        purchaseItem = containers
        updateToolbar()
    }

    /**
     * The selected delivery is not passed on; the navigation only carries the details flag and the
     * source.
     */
    override fun onDeliverySelected(orderHistoryItem: Delivery?) {
        findNavController().apply {
            val data = Bundle()
            data.putBoolean("IS_PURCHASE_HISTORY_DETAILS", true)
            data.putString("source", source)
            navigate(R.id.action_purchaseHistoryDetailFragment_to_scanQrCodeFragment, data)
        }
    }


    override fun setListLoading(active: Boolean) {
        // The list and the progress indicator are always shown opposite each other.
        binding.rvPurchaseHistory.visibility = if (active) View.GONE else View.VISIBLE
        binding.progress.visibility =
            if (active) View.VISIBLE else View.GONE
    }

    override fun onDeliveryDetails(delivery: Delivery) {
        val trackData = delivery.trackings
        // A null or empty tracking list shows an error dialog; otherwise only the first tracking's
        // URL is opened.
        if (trackData == null || trackData.isEmpty())
            showErrorDialogWithOk(
                R.string.app_oops_label,
                R.string.alert_tracking_not_present,
                R.string.app_ok_label
            )
        else {
            val url = trackData.first().url
            val title = getString(R.string.app_order_tracking_label_text)
            AppUtils.openWebPage(url, title, requireContext(), "VIEW_TRACK_ORDER")

        }
    }
    override fun onReturnRequested(item: DeliveryLineItem) {
        try {
            var modelId: String? = null
            var isInHouseSeller = false
            // A seller counts as in-house when its reference contains the marker string; a missing
            // seller or reference leaves the flag false.
            if (item.seller != null && item.seller!!.reference != null) {
                isInHouseSeller = item.seller!!.reference!!.contains("dkt")
            }
            if (item.additionalAttributes != null) {
                modelId = item.additionalAttributes!!.modelId
            }
            // For any other seller the SKU always replaces the model id, so modelId "M1" with sku
            // "S9" yields "S9".
            if (!isInHouseSeller) {
                modelId = item.sku
            }
            if (modelId != null) {
                // The page address is built from the locale code, a path segment chosen by the
                // in-house flag, and the chosen id.
                val reviewsUrl =
                    "https://reviews.example/collect/" + getLocaleCode() + "/store/" + (if (isInHouseSeller) "product" else "onecatalog_product") + "/" + modelId + "?source=cube"
                AppUtils.openWebPage(
                    reviewsUrl,
                    getString(R.string.app_decathlon_reviews_label),
                    requireContext(),
                    "VIEW_ADD_REVIEW"
                )
            }

        } catch (e: Exception) {
            // Any failure is printed and passed to capture, and no page is opened.
            e.printStackTrace()
            capture(e)
        }
    }

    override fun onProductDetailsRequested(item: DeliveryLineItem) {
        // Both branches build the same bundle and differ only in which bus receives the event; the
        // model code may be null.
        if(source == "PurchaseFlowActivity"){
            val data = Bundle().apply {
                putString("extra_model_code", item.additionalAttributes?.modelId)
                putInt(
                    "EXTRA_ACTION_ID",
                    R.id.action_purchaseHistoryDetailFragment_to_productDetailsNewFragment
                )
                putString("source", source)
            }
            PurchaseFlowEventBus.getInstance()
                .post(PurchaseFlowEventBus.CartEvent("NAVIGATE_PRODUCT_DETAIL", data))
        }else{
            val data = Bundle().apply {
                putString("extra_model_code", item.additionalAttributes?.modelId)
                putInt(
                    "EXTRA_ACTION_ID",
                    R.id.action_purchaseHistoryDetailFragment_to_productDetailsNewFragment
                )
                putString("source", source)
            }
            ScreenTracker.getInstance()
                .post(ScreenTracker.TrackingEvent("NAVIGATE_PRODUCT_DETAIL", data))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        inflater.inflate(R.layout.fragment_purchase_history_details_new, container, false)
        // The presenter is attached here, before onViewCreated uses it to build the adapter and
        // load data.
        presenter?.attach()
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // The screen view is logged only for the purchase-flow source, and again on every resume.
        if(source == "PurchaseFlowActivity"){
            val paramObj = PageViewParams().apply {
                setScreenName("/order_confirmation/detail")
                setPageName("/order_confirmation/detail")
                setPageGroup("checkout")
                setPageCategories(arrayListOf("order detail"))
            }
            AnalyticsEvent.screenView(paramObj)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing reference becomes an empty string, which selects the parcelable-argument path
        // below.
        val purchaseHistoryRef = arguments?.getString("argument_new_purchase_history_reference") ?: ""
        isStorePurchase = arguments?.getBoolean("argument_is_store_purchase") ?: false
        source = arguments?.getString("source", "HomeActivity") ?: "HomeActivity"
        // Runs before the adapter is built so fulfillerData is already copied from the host.
        updateToolbar()
        if (!this::detailAdapter.isInitialized) {
            detailAdapter = PurchaseHistoryAdapter(
                fulfillerData,
                isStorePurchase,
                getString(if (isStorePurchase) R.string.app_store_purchase else R.string.app_online_purchase),
                this, presenter?.isFeatureEnabled() == true
            )
            // The country list is parsed from JSON stored in app preferences; when the stored
            // value is null, Gson returns null and setCountries receives null.
            val data =
                Gson().fromJson(
                    ((presenter?.repository as ShopRepository?)?.getAppPreferences()
                        ?.countryLanguageData), Array<CountryData>::class.java
                )?.toMutableList()
            detailAdapter.setCountries(data)
        }
        binding.rvPurchaseHistory.adapter = detailAdapter

        // With a reference the order is fetched; otherwise the order passed in the arguments is
        // grouped by seller, and nothing is loaded if it is absent.
        if (purchaseHistoryRef != "")
            presenter?.loadPurchaseHistory(requireContext(), isStorePurchase, purchaseHistoryRef)
        else {
            purchaseItem = arguments?.getParcelable("argument_purchase_history")
            purchaseItem?.let { presenter?.groupOrderBySeller(it) }
        }

        // When a result arrives under this key, the current order is cancelled by its reference.
        setFragmentResultListener("REQUEST_SCAN_OR_CODE") { requestKey, bundle ->
            when (requestKey) {
                "REQUEST_SCAN_OR_CODE" -> presenter?.cancelOrder(purchaseItem?.reference!!)
            }
        }
    }

    override fun onSellerActionRequested(delivery: Delivery, isDecathlonPartner: Boolean) {
        // Stored first in every case so a later download knows which delivery was chosen.
        selectedDelivery = delivery
        // When the partner flag is set, the invoice path runs; otherwise a marketplace invoice
        // error dialog is shown.
        if (isDecathlonPartner) {
            val documents = delivery.documents
            if (documents == null || documents.isEmpty())
                showErrorDialogWithOk(
                    R.string.app_oops_label,
                    R.string.app_invoice_not_present_label,
                    R.string.app_ok_label
                )
            else {
                // Downloads at once when permissions are already held; otherwise the download
                // waits for the permission result.
                if (hasRequiredPermissions()) {
                    downloadInvoice()
                } else {
                    requestPermissions()
                }
            }
        } else
            showErrorDialogWithOk(
                R.string.app_market_place_invoice_label,
                R.string.app_market_place_download_invoice_error_label,
                R.string.app_ok_label
            )
    }

    override fun collapseSummary() {
        detailAdapter.collapseSummary()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
