/*
 * Shows one purchase-history order on a PurchaseHistoryDetailView. It loads the order and, when a
 * delivery can be returned, that order's returns, then turns both into an OrderDetailsViewState
 * with parcels, returns and a price summary. loadOrderDetails has to run first, because it sets
 * historyOrder and storePurchase, and publishOrderView, buildDeliveries, buildPriceSummary and
 * isMerchantCountry all read them. Coroutine work runs in the base scope. The RxJava calls
 * (invoice download, order cancel, store lookup) run on the io scheduler, deliver results on ui
 * and report progress through emitState. A successful cancel clears qrPending and republishes the
 * view, and a downloaded invoice PDF is saved to Downloads and announced with a notification.
 */
package app.model

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import app.address.AddressFormatter.removeTrailingComma
import app.analytics.StatsigTracker
import app.base.BasePresenter
import app.base.BasePresenter.RequestState
import app.log.capture
import logging.Logger
import app.order.delivery.DeliveryType
import app.order.delivery.ReturnOrder
import orderhistory.OrderItemViewState
import scheduler.SchedulerProvider
import app.util.AppUtils
import app.util.DateFormatter
import app.util.OrderStatus
import app.util.OrderStatus3
import app.util.RejectionType
import app.util.isValidStoreId
import app.util.getIso3Country
import app.util.reportError
import io.reactivex.Observable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.FulfillerRemoteData
import sg.torrodex.app.common.data.dto.multiLang.CountryData
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.Delivery
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.PurchaseHistoryNewItem
import sg.torrodex.app.common.data.entity.StoreNew
import sg.torrodex.app.common.repo.OneReturnRepository
import sg.torrodex.app.common.repo.ShopRepository

/**
 * The view and repository go to BasePresenter and are read back as nullable properties, so each
 * call made through view?. or repository?. is skipped while they are null.
 */
class OrderDetailPresenter(
    view: PurchaseHistoryDetailView,
    repository: ShopRepository,
    private val schedulers: SchedulerProvider,
    private val orderRepository: OneReturnRepository,
    private val experimentManager: StatsigTracker
) : BasePresenter<PurchaseHistoryDetailView, ShopRepository>(view, repository) {

    /**
     * Set only inside the coroutine of loadOrderDetails; reading it before that throws
     * UninitializedPropertyAccessException, which isMerchantCountry reaches only when the selected
     * language matches a configured country.
     */
    lateinit var historyOrder: PurchaseHistoryNewItem
    /**
     * Supplies the per-type partner label in buildDeliveries; while it is null every parcel gets a
     * null label.
     */
    var fulfillerData: FulfillerRemoteData? = null
    /**
     * Written only by onDeliverySelected, so callers can read the delivery whose invoice was asked
     * for but cannot change it.
     */
    var selectedDelivery: Delivery? = null
        private set

    /**
     * When true, buildDeliveries leaves out the delivery address, the shipping or store name and
     * the documents flag.
     */
    private var storePurchase = false
    /**
     * Read once at construction; matched against the order currency to pick a display locale and
     * against the selected language to find a merchant.
     */
    private val countries: List<CountryData> = repository.remoteConfigCountryDataList
    /**
     * Filled asynchronously by loadStore; until that request returns, or when no valid store id is
     * stored, cancelOrder sends an empty store id.
     */
    private var store: StoreNew? = null
    /**
     * Returns from the last successful loadReturns; a 404 leaves the previous list in place, which
     * starts empty.
     */
    private var items: List<ReturnOrder> = emptyList()
    /**
     * Turned false after a 200 or 204 cancel response; from then on every parcel gets
     * canScanExitQrCode false, even when its QR code is still visible.
     */
    private var qrPending = true

    /**
     * The store request is started here so it can finish while the order loads, and the cached
     * order and returns on orderRepository are cleared before anything is loaded.
     */
    init {
        loadStore()
        orderRepository.cachedOrder = null
        orderRepository.cachedReturns = null
    }

    fun downloadInvoice(
        getPdfUrl: String?,
        downloadFileName: String,
        orderId: String,
        context: Context?
    ) {
        // The offline check runs before setLoading, so no loading indicator is shown when no
        // request is made.
        if (view?.isNetworkAvailable() == false) {
            view?.showMessageRes(R.string.app_no_internet_connection_label)
            return
        }

        view?.setLoading(true)

        // A successful response goes to onInvoiceReceived, which writes the body to disk; a
        // failure goes to onInvoiceError, which shows any error_description from the server.
        track(
            repository?.getInvoicePdf(accessToken.orEmpty(), getPdfUrl)
                ?.subscribeOn(schedulers.io())
                ?.observeOn(schedulers.ui())
                ?.doOnSubscribe { emitState(RequestState.LOADING) }
                ?.doOnError { emitState(RequestState.ERROR) }
                ?.doOnSuccess { emitState(RequestState.COMPLETE) }
                ?.subscribe({ result ->
                    onInvoiceReceived(context, downloadFileName, result)
                }, { error ->
                    onInvoiceError(error)
                })
        )
    }

    fun loadOrderDetails(
        isStorePurchase: Boolean,
        orderId: String?,
        order: PurchaseHistoryNewItem?
    ) {
        // Stored even when offline, so a later publishOrderView still knows whether the order is a
        // store purchase.
        storePurchase = isStorePurchase

        if (view?.isNetworkAvailable() == false) {
            view?.showMessageRes(R.string.app_no_internet_connection_label)
            return
        }

        // With neither an id nor an order nothing happens at all: no loading state, no message.
        if (orderId != null || order != null) {
            scope.launch {
                view?.setLoading(true)

                try {
                    emitState(RequestState.LOADING)

                    // A passed order wins; orderId is used only when order is null, and the check
                    // above then guarantees the id is non-null.
                    historyOrder = order ?: orderRepository.loadOrder(orderId!!)

                    // Returns are requested only when at least one delivery is eligible; otherwise
                    // items keeps its current value.
                    if (historyOrder.hasDeliveryEligibleForReturn()) {
                        try {
                            items = orderRepository.loadReturns(historyOrder, false)
                        } catch (error: Exception) {
                            // An order without returns answers with 404
                            if (error !is HttpException || error.code() != 404) {
                                throw error
                            }
                        }
                    }

                    // publishOrderView launches its own coroutine, so COMPLETE and
                    // setLoading(false) can reach the view before showOrderDetails does.
                    publishOrderView()
                    emitState(RequestState.COMPLETE)
                } catch (error: Exception) {
                    emitState(RequestState.ERROR)

                    // A message is shown only when the HTTP error body is JSON with an
                    // error_description key; any other failure shows nothing but is still reported
                    // below.
                    if (error is HttpException) {
                        val response = error.response()
                        val responseBody =
                            response?.errorBody()?.string()?.let { responseJson ->
                                runCatching { JSONObject(responseJson) }.getOrNull()
                            }
                        if (responseBody?.has("error_description") == true) {
                            view?.showMessage(
                                responseBody.getString("error_description").toString()
                            )
                        }
                    }

                    error.printStackTrace()
                    error.reportError()
                }

                // Reached after both success and failure, because the try above catches every
                // Exception.
                view?.setLoading(false)
            }
        }
    }

    fun cancelOrder(orderId: String) {
        if (view?.isNetworkAvailable() == false) {
            view?.showMessageRes(R.string.app_no_internet_connection_label)
            return
        }

        view?.setLoading(true)

        // Sends the store id from loadStore, or an empty string when the store has not arrived.
        track(
            repository?.cancelOrder(orderId, store?.storeId ?: "")
                ?.subscribeOn(schedulers.io())
                ?.observeOn(schedulers.ui())
                ?.doOnSubscribe { emitState(RequestState.LOADING) }
                ?.doOnError { emitState(RequestState.ERROR) }
                ?.doOnSuccess { emitState(RequestState.COMPLETE) }
                ?.subscribe({ result ->
                    onVerifyQrSucceeded(result)
                }, { error ->
                    onVerifyQrFailed(error)
                })
        )
    }

    fun onDeliverySelected(delivery: Delivery, isDecathlonPartner: Boolean) {
        Logger.instance.info("delivery: $delivery")
        // Stored before the view is asked, so the view can read selectedDelivery while it handles
        // onInvoiceRequested.
        selectedDelivery = delivery
        view?.onInvoiceRequested(isDecathlonPartner)
    }

    /**
     * Country comes from the stored language through AppUtils.parseLocale; false when no language
     * is stored or no configured country has that code, otherwise true when the order source's
     * merchantId equals the country's merchantId.
     */
    fun isMerchantCountry(): Boolean {
        val selectedCountry =
            repository?.appPreferences
                ?.selectedLanguage
                ?.let(AppUtils::parseLocale)
                ?.country

        val selectedCountryData =
            countries.find { country -> country.countryCode == selectedCountry }

        return if (selectedCountryData != null) {
            historyOrder.source?.merchantId == selectedCountryData.merchantId
        } else {
            false
        }
    }

    /**
     * Only a store id that passes isValidStoreId is fetched; a failed request is just logged, and
     * store stays null.
     */
    fun loadStore() {
        try {
            val storeIdFromPref = repository?.appPreferences?.insideStore ?: ""
            if (!isValidStoreId(storeIdFromPref)) {
                return
            }

            track(
                repository?.getStore(storeIdFromPref)
                    ?.subscribeOn(schedulers.io())
                    ?.observeOn(schedulers.ui())
                    ?.subscribe({ fetchedStore ->
                        store = fetchedStore
                    }, { error ->
                        Logger.instance.error(error)
                    })
            )
        } catch (error: Exception) {
            // Catches only exceptions thrown while the request is set up; errors from the request
            // itself go to the error callback above.
            error.reportError()
            error.printStackTrace()
        }
    }

    private fun publishOrderView() {
        // Runs on every publish, including the republish after a successful cancel.
        historyOrder.processCancelledOrder()

        // The locale of the first country whose currencyCode equals the order's; when none
        // matches, null is passed to parseLocale.
        val locale =
            AppUtils.parseLocale(
                countries.firstOrNull { country ->
                    country.currencyCode == historyOrder.currencyCode
                }?.currencyLocale
            )

        // Parses the UTC creation time and reformats it in the device time zone as weekday, day,
        // month name and year; a missing or unparsable time gives an empty string in the state.
        val formattedCreatedDate =
            historyOrder.getCreatedDateTimeInZFormat()?.let { createdDateTime ->
                DateFormatter.parseUtcWithPattern(
                    createdDateTime,
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                )
            }
                ?.let { parsedDate ->
                    DateFormatter.formatDefaultZone(parsedDate, "EEEE, dd MMMM, yyyy")
                }

        val summaryState = buildPriceSummary(locale)
        val deliveries = buildDeliveries(locale)
        // Because buildDeliveries moves the first active parcel to the end, the active parcel is
        // split off here and every inactive one keeps its original order.
        val sortedDeliveries = deliveries.filterNot { delivery -> delivery.isActive }
        val activeDelivery = deliveries.firstOrNull { delivery -> delivery.isActive }

        scope.launch {
            // The store lookups set ParcelState.store on the same objects the state carries, so
            // they must finish before the state is built; the active parcel gets no lookup.
            async { loadItemStores(sortedDeliveries) }.await()

            val state =
                OrderDetailsViewState(
                    historyOrder.reference?.let { reference -> "#$reference" }
                        .orEmpty(),
                    formattedCreatedDate.orEmpty(),
                    sortedDeliveries,
                    activeDelivery,
                    items.mapIndexed { index, returnOrder ->
                        ReturnViewState.fromOrderReturn(
                            returnOrder,
                            "${index + 1}/${items.size}",
                            locale
                        )
                    },
                    summaryState
                )

            // A lone return is pre-selected; with two or more, none is.
            if (state.returns.size == 1) {
                state.returns.first().selected = true
            }

            view?.showOrderDetails(state)
        }
    }

    private fun buildDeliveries(locale: Locale): MutableList<ParcelState> {
        // Throws NullPointerException when repository is null; the exit QR switch is read for the
        // ISO3 country.
        val isQrCodeEnabled = repository!!.isExitQrEnabled(getIso3Country())
        val deliveries = mutableListOf<ParcelState>()

        historyOrder.fulfillments.orEmpty().forEach { fulfillment ->
            fulfillment.deliveries.orEmpty().forEach { delivery ->
                val partnerLabel =
                    fulfillerData?.options?.find { option -> option.type == delivery.typeCode }?.title

                // All three must hold: the exit QR switch is on, the delivery is scan-and-pay, and
                // isOverAnHourApart is false for the creation time; a missing creation time makes
                // it false.
                val qrCodeVisible =
                    isQrCodeEnabled &&
                        delivery.isScanAndPay &&
                        historyOrder.getCreatedDateTimeInZFormat()?.let { createdDate ->
                            !DateFormatter.isOverAnHourApart(
                                createdDate,
                                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                            )
                        } == true

                val deliveryItems =
                    delivery.processedDeliveryItems.map { item ->
                        OrderItemViewState.create(item, locale)
                    }

                // A fee of 0.0 or less gives null rather than a formatted zero.
                val formattedFee =
                    if (delivery.deliveryTotalFee > 0.0) {
                        AppUtils.formatPrice(delivery.deliveryTotalFee, locale)
                    } else {
                        null
                    }

                val isDelivered =
                    OrderStatus3.Delivered.apiValue.contains(delivery.statusCode)

                // Only a delivered click-and-collect parcel counts as completed, and that hides
                // its address below.
                val isCompleted =
                    isDelivered && DeliveryType.isClickAndCollect(delivery.typeCode)

                var deliveryAddress: String? = null
                var shippingOrStoreName: String? = null

                // Address and name stay null for store purchases and completed parcels; the name
                // is also kept only for user-delivery and shelf-service types.
                if (!storePurchase && !isCompleted) {
                    deliveryAddress = delivery.address?.getFullAddress()

                    if (
                        delivery.typeCode == DeliveryType.USER_DELIVERY.value ||
                        delivery.typeCode == DeliveryType.SHELF_SERVICE.value
                    ) {
                        shippingOrStoreName = delivery.shippingOrStoreName
                    }
                }

                // Documents are never offered for store purchases, even when the delivery has
                // some.
                val hasDocuments = !delivery.documents.isNullOrEmpty() && !storePurchase

                // The first tracking with a non-empty URL; null when there is none.
                val trackingUrl =
                    delivery.trackings
                        ?.firstOrNull { tracking -> !tracking.url.isNullOrEmpty() }
                        ?.url

                val isWaitingForStorePickup =
                    delivery.statusCode == OrderStatus.TO_COLLECT.name

                // Return eligibility also needs the return-flow experiment to be on.
                val returnEligible =
                    experimentManager.isReturnFlowEnabled &&
                        delivery.isEligibleForReturn

                // canScanExitQrCode adds qrPending to the QR visibility, so after a successful
                // cancel the code may still show but can no longer be scanned.
                deliveries.add(
                    ParcelState(
                        delivery,
                        delivery.typeCode,
                        fulfillment.getFulfillerName(),
                        delivery.isScanAndPay,
                        partnerLabel,
                        isDelivered,
                        delivery.estimatedDateTimeEnd,
                        shippingOrStoreName,
                        deliveryAddress,
                        formattedFee,
                        deliveryItems,
                        isWaitingForStorePickup,
                        qrCodeVisible,
                        returnEligible,
                        trackingUrl,
                        hasDocuments,
                        DeliveryInfoProvider.fromDelivery(historyOrder, delivery),
                        fulfillment.isDecathlonPartner(),
                        delivery.pickupPointReference,
                        delivery.pickupStoreName,
                        canScanExitQrCode = qrCodeVisible && qrPending
                    )
                )
            }
        }

        // The active delivery is always listed last
        deliveries
            .firstOrNull { delivery -> delivery.isActive }
            ?.let { selectedDelivery ->
                deliveries.remove(selectedDelivery)
                // Only the first active parcel is moved, e.g. [A(active), B, C] becomes [B, C, A].
                deliveries.add(selectedDelivery)
            }

        return deliveries
    }

    private suspend fun loadItemStores(deliveries: List<ParcelState>) {
        // Only click-and-collect parcels with a non-empty EAN need a store name.
        deliveries.filter { delivery ->
            !delivery.eanCode.isNullOrEmpty() &&
                DeliveryType.isClickAndCollect(delivery.deliveryType)
        }.forEach { delivery ->
            withContext(Dispatchers.IO) {
                // Lookups run one after another on the IO dispatcher, in list order.
                lookupStoreNameIfNeeded(delivery)
            }
        }
    }

    private fun buildPriceSummary(locale: Locale): OrderSummaryViewState {
        val invoiceAddress =
            if (historyOrder.isPureTakeAway()) {
                null
            } else {
                // Builds "First Last\nline1, line2, City, 12345"; a null first or last name is
                // added as the text "null".
                historyOrder.customer?.billingAddress?.let { billingAddress ->
                    var formattedAddress =
                        billingAddress.firstName + " " + billingAddress.lastName + "\n"

                    billingAddress.addressLines?.forEach { addressLine ->
                        formattedAddress +=
                            addressLine.removeTrailingComma() + ", "
                    }

                    // A null city is skipped, so the postal code follows the last address line
                    // directly.
                    formattedAddress += if (billingAddress.city != null) billingAddress.city + ", " else ""
                    formattedAddress + billingAddress.postalCode
                }
            }

        // Method labels of all payments are joined one per line and upper-cased; payments without
        // a label are dropped.
        val paymentMethod =
            historyOrder.payments
                ?.mapNotNull { payment -> payment.additionalAttributes?.methodLabel }
                ?.joinToString(separator = "\n")
                ?.uppercase(Locale.getDefault())

        var shippingFees = 0.0
        // Shipping fees are the SHIPPING_FEES amounts of all cancellations plus the SHIPPING_FEES
        // line items that no cancellation matches; e.g. a cancelled 5.0 fee whose line item is
        // matched, plus an unmatched 3.0 line item, gives 8.0.
        historyOrder.fulfillments?.forEach { fulfillment ->
            fulfillment.deliveries?.forEach { delivery ->
                if (!delivery.cancellations.isNullOrEmpty()) {
                    delivery.cancellations
                        ?.filter { cancellation ->
                            cancellation.lineItem?.typeCode == "SHIPPING_FEES"
                        }
                        ?.forEach { cancellation ->
                            shippingFees += cancellation.lineItem?.amount ?: 0.0
                        }
                }
            }

            // Shipping fees not matched by a cancellation are added as well
            fulfillment.lineItems
                ?.filter { lineItem ->
                    lineItem.typeCode == "SHIPPING_FEES"
                }
                ?.forEach { lineItem ->
                    val hasCancellation =
                        fulfillment.deliveries
                            ?.filter { delivery ->
                                !delivery.cancellations.isNullOrEmpty()
                            }
                            ?.any { delivery ->
                                delivery.cancellations?.any { cancellation ->
                                    cancellation.lineItem?.sku == lineItem.sku &&
                                        cancellation.lineItem?.seller?.reference == lineItem.seller?.reference &&
                                        cancellation.lineItem?.seller?.itemReference == lineItem.seller?.itemReference
                                } == true
                            } == true

                    // A match needs the same sku, seller reference and seller item reference on a
                    // cancellation of any delivery in the same fulfillment.
                    if (!hasCancellation) {
                        shippingFees += lineItem.amount ?: 0.0
                    }
                }
        }

        // Cancelled or rejected orders show no adjusted total.
        val totalAdjusted =
            if (
                historyOrder.statusCode != RejectionType.CANCELLED.name &&
                historyOrder.statusCode != RejectionType.REJECTED.name
            ) {
                historyOrder.fulfillments?.sumOf { fulfillment ->
                    fulfillment.totalAdjustedAmount ?: 0.0
                } ?: 0.0
            } else {
                0.0
            }

        val amountRefunded =
            historyOrder.payments?.sumOf { payment ->
                payment.refunds?.sumOf { refund ->
                    refund.amount ?: 0.0
                } ?: 0.0
            } ?: 0.0

        // Each payment counts its own amount plus its refunds, e.g. 100.0 paid with 20.0 refunded
        // gives 120.0.
        val totalAmount =
            historyOrder.payments?.sumOf { payment ->
                (payment.amount ?: 0.0) + (payment.refunds?.sumOf { refund ->
                    refund.amount ?: 0.0
                } ?: 0.0)
            } ?: 0.0

        // The first field is totalAmount - shippingFees + totalAdjusted, e.g. 120.0 - 8.0 + 90.0 =
        // 202.0; any value of zero or less is shown as "-".
        return OrderSummaryViewState(
            formatPrice(totalAmount - shippingFees + totalAdjusted, locale),
            formatPrice(totalAdjusted, locale),
            formatPrice(shippingFees, locale),
            if (amountRefunded == 0.0) {
                null
            } else {
                AppUtils.formatPrice(amountRefunded, locale)
            },
            formatPrice(totalAmount, locale),
            invoiceAddress,
            paymentMethod.orEmpty()
        )
    }

    private fun formatPrice(amount: Double?, locale: Locale): String {
        // The !! cannot fail, because a value above zero is never null; zero, negative and null
        // all give "-".
        return if ((amount ?: 0.0) > 0.0) {
            AppUtils.formatPrice(amount!!, locale)
        } else {
            "-"
        }
    }

    private fun onVerifyQrSucceeded(response: Response<Void>) {
        view?.setLoading(false)

        // Both 200 and 204 count as success; then the order is rebuilt with qrPending false.
        if (response.code() == 204 || response.code() == 200) {
            qrPending = false
            publishOrderView()
        } else {
            try {
                // The message is read from the errorDescription key; a missing body, bad JSON or a
                // missing key falls through to the generic error below.
                val errorBody = checkNotNull(response.errorBody()).string()
                val errorDescription =
                    JSONObject(errorBody).getString("errorDescription")

                view?.showErrorDialogWithMessage(
                    R.string.app_oops_label,
                    errorDescription,
                    R.string.app_ok_label
                )
            } catch (error: Exception) {
                view?.showErrorRes(R.string.app_alert_unable_to_verify_qr_code_label)
                capture(error)
            }
        }
    }

    private fun onVerifyQrFailed(error: Throwable) {
        view?.setLoading(false)

        // Only HTTP errors whose body is JSON with error_description show a message; every error
        // is logged.
        if (error is HttpException) {
            val response = error.response()
            val responseBody =
                response?.errorBody()?.string()?.let { responseJson ->
                    runCatching { JSONObject(responseJson) }.getOrNull()
                }
            if (responseBody?.has("error_description") == true) {
                view?.showMessage(
                    responseBody.getString("error_description").toString()
                )
            }
        }

        error.printStackTrace()
        Logger.instance.error(error)
    }

    private suspend fun lookupStoreNameIfNeeded(delivery: ParcelState) {
        try {
            // Null when the parcel has no EAN or repository is null.
            val fetchedStore =
                delivery.eanCode?.let { eanCode ->
                    repository?.getStoreByEan(eanCode)
                }

            // A StoreViewState is set even when nothing was fetched, with every field null; the
            // map link comes from the MAP_LINK parameter's alphaValue.
            delivery.store =
                StoreViewState(
                    fetchedStore?.name,
                    fetchedStore?.storeId,
                    fetchedStore?.eanCode,
                    fetchedStore?.parameters?.find { parameter ->
                        parameter.key == "MAP_LINK"
                    }?.alphaValue
                )
        } catch (error: Exception) {
            // A failed lookup leaves the parcel's previous store value and does not stop the other
            // lookups.
            error.printStackTrace()
        }
    }

    private fun onInvoiceReceived(
        context: Context?,
        invoiceLabel: String,
        response: Response<ResponseBody>
    ) {
        view?.setLoading(false)

        // A non-successful response only ends loading; nothing is shown or saved.
        if (response.isSuccessful) {
            saveInvoicePdf(context, response.body(), invoiceLabel)
        }
    }

    private fun onInvoiceError(error: Throwable) {
        view?.setLoading(false)

        if (error is HttpException) {
            val response = error.response()
            val responseBody =
                response?.errorBody()?.string()?.let { responseJson ->
                    runCatching { JSONObject(responseJson) }.getOrNull()
                }
            if (responseBody?.has("error_description") == true) {
                view?.showMessage(
                    responseBody.getString("error_description").toString()
                )
            }
        }

        error.printStackTrace()
        Logger.instance.error(error)
    }

    private fun saveInvoicePdf(
        context: Context?,
        responseBody: ResponseBody?,
        invoiceLabel: String
    ) {
        // Without a context or a body nothing is saved and no notification is shown.
        if (context == null || responseBody == null) {
            return
        }

        val targetFile = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            "$invoiceLabel.pdf"
        )

        // An existing file with the same name in the public Downloads folder is deleted first, so
        // the new PDF does not sit next to an old copy.
        if (targetFile.exists()) {
            targetFile.delete()
        }

        // This scope is separate from the presenter's own scope; the save functions switch to the
        // IO dispatcher themselves.
        CoroutineScope(Dispatchers.Main).launch {
            var targetPath = ""
            // Before Android 10 the file is written directly, later through MediaStore
            if (Build.VERSION.SDK_INT < 29) {
                val savedFilePath = saveResourceFile(invoiceLabel, responseBody)
                if (!savedFilePath.isNullOrEmpty()) {
                    targetPath = savedFilePath
                }
            } else {
                val savedFilePath =
                    saveInvoiceToDownloads(context, invoiceLabel, responseBody)
                if (!savedFilePath.isNullOrEmpty()) {
                    targetPath = savedFilePath
                }
            }

            // The notification appears only when a save returned a non-empty path.
            if (targetPath.isNotEmpty()) {
                showInvoiceNotification(File(targetPath), context)
            }
        }
    }

    private suspend fun saveInvoiceToDownloads(
        context: Context,
        invoiceLabel: String,
        responseBody: ResponseBody?
    ): String? = withContext(Dispatchers.IO) {
        try {
            // The row is named after the label, typed as PDF and placed in the Downloads
            // collection.
            val contentValues =
                ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, invoiceLabel)
                    put(MediaStore.MediaColumns.TITLE, invoiceLabel)
                    put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf")
                    put(
                        MediaStore.MediaColumns.RELATIVE_PATH,
                        Environment.DIRECTORY_DOWNLOADS
                    )
                }

            val resolver = context.contentResolver
            val downloadsUri =
                resolver.insert(
                    MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                    contentValues
                )

            // If the insert returns no URI nothing is written, and the path below becomes null.
            if (downloadsUri != null) {
                val inputStream = responseBody?.byteStream()
                resolver.openOutputStream(downloadsUri).use { outputStream ->
                    if (inputStream != null) {
                        inputStream.copyTo(outputStream!!, DEFAULT_BUFFER_SIZE)
                    }
                }
            }

            val savedFilePath =
                if (downloadsUri != null && downloadsUri.scheme == ContentResolver.SCHEME_CONTENT) {
                    resolver.query(
                        downloadsUri,
                        arrayOf(MediaStore.Files.FileColumns.DATA),
                        null,
                        null,
                        null
                    )?.use { cursor ->
                        cursor.moveToFirst()
                        cursor.getString(0)
                    }
                } else {
                    downloadsUri?.path
                }

            Logger.instance.tag("Result").debug("Chosen path = $savedFilePath")
            savedFilePath
        } catch (error: Exception) {
            error.reportError()
            // Any failure returns null, so the caller shows no notification.
            null
        }
    }

    private suspend fun saveResourceFile(
        invoiceLabel: String,
        responseBody: ResponseBody?
    ): String? = withContext(Dispatchers.IO) {
        var savedFilePath: String? = null
        val destinationFilePath =
            "${
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS
                ).path
            }/$invoiceLabel.pdf"

        try {
            // The stream is copied in 1024-byte chunks until read returns -1 at the end, and false
            // means an existing file is overwritten rather than appended to.
            checkNotNull(responseBody).byteStream().use { inputStream ->
                FileOutputStream(destinationFilePath, false).use { outputStream ->
                    val buffer = ByteArray(1024)
                    var bytesRead = inputStream.read(buffer)
                    while (bytesRead > 0) {
                        outputStream.write(buffer, 0, bytesRead)
                        bytesRead = inputStream.read(buffer)
                    }
                }
            }

            // Set only after the whole copy succeeded; an IOException leaves it null.
            savedFilePath = destinationFilePath
        } catch (error: FileNotFoundException) {
            error.reportError()
            error.printStackTrace()
        } catch (error: IOException) {
            error.reportError()
            error.printStackTrace()
        }

        savedFilePath
    }

    private fun showInvoiceNotification(file: File, context: Context?) {
        try {
            val fileUri: Uri =
                FileProvider.getUriForFile(context!!, "sg.torrodex.app.provider", file)
            view?.openInvoicePdf(fileUri)

            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channelId = "sg.torrodex.app_android_one_invoice_key"

            // Notification channels exist only from Android 8 onward; creating the same channel
            // again keeps the existing one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(
                    NotificationChannel(
                        channelId,
                        "Sportshop",
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                )
            }

            val notificationBuilder =
                NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.ic_notification_icon)
                    .setContentTitle(context.getString(R.string.app_invoice_label))
                    .setContentText(file.name)
                    .setAutoCancel(true)

            val pdfOpenIntent =
                Intent(Intent.ACTION_VIEW).apply {
                    setDataAndType(fileUri, "application/pdf")
                    // The read grant lets the PDF viewer open the FileProvider URI.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }

            notificationBuilder.setContentIntent(
                PendingIntent.getActivity(
                    context,
                    0,
                    pdfOpenIntent,
                    PendingIntent.FLAG_IMMUTABLE
                )
            )
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT)

            val notificationManagerCompat = NotificationManagerCompat.from(context)
            // From Android 13 the notification is posted only if POST_NOTIFICATIONS is granted;
            // earlier versions post it without that check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (
                    ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.POST_NOTIFICATIONS
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    // The fixed id 1 makes a later invoice notification replace the earlier one.
                    notificationManagerCompat.notify(1, notificationBuilder.build())
                }
            } else {
                notificationManagerCompat.notify(1, notificationBuilder.build())
            }
        } catch (error: Exception) {
            // Any failure, such as a file outside the FileProvider's paths, is reported, and the
            // PDF may then not have been opened.
            error.reportError()
            error.printStackTrace()
        }
    }

    private fun emitState(
        state: RequestState
    ) {
        // Each state is pushed into stateSubject on the ui scheduler; an error in that delivery is
        // logged and captured.
        track(
            Observable.just(state)
                .subscribeOn(schedulers.ui())
                .subscribe(stateSubject) { error ->
                    Logger.instance.error(error)
                    capture(error)
                }
        )
    }
}
