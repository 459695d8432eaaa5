/*
 * Shows one order's details: it loads the purchase record, regroups its fulfillments by seller,
 * sends the order to updateOrderStore and downloads the invoice PDF into the public Downloads
 * folder, then announces it. Each network call follows the same pattern: a view-side network check
 * and loading flag, then an Rx chain run on the io scheduler and observed on the ui scheduler. Its
 * doOn hooks publish LOADING, ERROR or COMPLETE, and a final subscriber clears the loading flag
 * and updates the view. Every subscription goes through track. The store fetched at construction
 * is shared state that cancelOrder reads; until it arrives, an empty store id is sent.
 */
package app.order.status

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import sg.torrodex.app.common.data.ApiResponse
import retrofit2.HttpException
import app.base.BasePresenter
import app.base.BasePresenter.RequestState
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody
import app.log.capture
import logging.Logger
import app.order.delivery.DeliveryType
import io.reactivex.Observable
import scheduler.SchedulerProvider
import app.util.RejectionType
import app.util.isValidStoreId
import app.util.reportError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.DeliveryLineItem
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.Fulfillment
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.PurchaseHistoryNewItem
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.SellerList
import sg.torrodex.app.common.data.entity.StoreNew
import sg.torrodex.app.common.repo.ShopRepository
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Locale

/**
 * View and repository come from BasePresenter and may be null, so every call on them is null-safe;
 * with no repository, track receives null and no request is made.
 */
class InvoicePresenter(
    view: PurchaseHistoryItemsView,
    repository: ShopRepository,
    private val schedulers: SchedulerProvider
) : BasePresenter<PurchaseHistoryItemsView, ShopRepository>(view, repository) {

    /**
     * Filled asynchronously by loadStore; it stays null if the saved id is rejected or the fetch
     * fails.
     */
    private var store: StoreNew? = null

    /**
     * Sends orderId with the current store id to updateOrderStore; the response goes to
     * handleSubmitResponse, and thrown errors go to handleSubmitError.
     */
    fun cancelOrder(orderId: String) {
        // If the view reports no network, the request is skipped and a no-internet message is shown. If
        // there is no view, the request still goes out.
        view?.run {
            if (!isNetworkAvailable()) {
                showMessageRes(R.string.app_no_internet_connection_label)
                return
            }
            setListLoading(true)
        }
        // The doOn hooks only publish the request state; the view itself is updated by the two
        // subscribe callbacks.
        track(
            repository?.updateOrderStore(orderId, store?.storeId ?: "")
                ?.subscribeOn(schedulers.io())
                ?.observeOn(schedulers.ui())
                ?.doOnSubscribe(::onSubmitStarted)
                ?.doOnError(::onSubmitFailed)
                ?.doOnSuccess(::onSubmitCompleted)
                ?.subscribe(::handleSubmitResponse, ::handleSubmitError)
        )
    }

    /**
     * Reports the throwable, then lets showHttpError clear the loading flag and show any server
     * error description.
     */
    private fun handleSubmitError(e: Throwable?) {
        e?.reportError()
        showHttpError(e)
    }

    /**
     * Success is decided by status code alone: only 200 and 204 collapse the summary. Any other
     * code, e.g. 400, reads the error body as JSON and shows its errorDescription field in a
     * dialog.
     */
    private fun handleSubmitResponse(serverResponse: ApiResponse<Void>) {
        view?.setListLoading(false)

        if (serverResponse.code() == HTTP_NO_CONTENT_RESPONSE || serverResponse.code() == HTTP_RESPONSE) {
            view?.collapseSummary()
        } else {
            // A missing error body, invalid JSON or a missing errorDescription key all throw here,
            // and the catch falls back to a fixed error string and captures the exception.
            try {
                val json =
                    JSONObject(serverResponse.errorBody()!!.string())
                val errorMessage = json.getString("errorDescription")
                view?.showErrorDialogWithMessage(R.string.app_oops_label, errorMessage, R.string.app_ok_label)
            } catch (e: Exception) {
                view?.showErrorRes(R.string.app_alert_unable_to_verify_qr_code_label)
                e.capture()
            }
        }
    }

    /**
     * These three hooks only forward the submit chain's lifecycle to publishRequestState; their
     * arguments are ignored.
     */
    private fun onSubmitStarted(d: Disposable) {
        publishRequestState(RequestState.LOADING)
    }

    private fun onSubmitFailed(e: Throwable) {
        publishRequestState(RequestState.ERROR)
    }

    private fun onSubmitCompleted(serverResponse: ApiResponse<Void>) {
        publishRequestState(RequestState.COMPLETE)
    }

    /**
     * Reads the saved store id from preferences and, only if isValidStoreId accepts it, fetches
     * the store and keeps it in store. A rejected id returns early and leaves store as it was.
     */
    fun loadStore() {
        // The try covers exceptions thrown while building the chain; failures of the fetch itself
        // go to the subscribe error callback.
        try {
            // A missing repository or preference yields an empty string, which then goes through
            // isValidStoreId like any other value.
            val storeJson = repository?.appPreferences?.insideStore ?: ""
            if (!isValidStoreId(storeJson)) {
                return
            }
            track(
                repository?.fetchStoreById(storeJson)
                    ?.subscribeOn(schedulers.io())
                    ?.observeOn(schedulers.ui())?.subscribe({
                        store = it
                    }, { e -> e.reportError() })
            )
        } catch (e: Exception) {
            e.reportError()
            e.printStackTrace()
        }
    }

    /**
     * For a cancelled or rejected order, each fulfillment's lineItems is replaced by the line
     * items gathered from its deliveries' cancellations. Orders with any other status keep their
     * line items. groupSellers then regroups the order and pushes it to the view. A null order
     * shows nothing.
     */
    fun groupOrderBySeller(orderHistory: PurchaseHistoryNewItem?) {
        if (orderHistory == null) return
        // statusCode is compared with the enum constant names, e.g. "CANCELLED", so the case must
        // match exactly.
        val shouldAggregateItems =
            orderHistory.statusCode == RejectionType.CANCELLED.name || orderHistory.statusCode == RejectionType.REJECTED.name
        if (shouldAggregateItems) {
            orderHistory.fulfillments?.forEach {
                // A fulfillment with no cancellations ends up with an empty list, not null.
                val lineItems = mutableListOf<DeliveryLineItem>()
                it.deliveries?.forEach { delivery ->
                    delivery.cancellations?.forEach { deliveryCancellation ->
                        deliveryCancellation.lineItem?.let { deliveryLineItem ->
                            lineItems.add(deliveryLineItem)
                        }
                    }
                }
                it.lineItems = lineItems
            }
        }
        groupSellers(orderHistory)
    }

    /**
     * True only if at least one delivery has the shelf-service type code; null deliveries count as
     * false.
     */
    private fun hasShelfServiceDelivery(fulfillment: Fulfillment): Boolean =
        fulfillment.deliveries?.any { it.typeCode == DeliveryType.SHELF_SERVICE.value } == true

    /**
     * Rebuilds sellerList from scratch on each call. Matching sellers are moved to the front.
     * Within the first matching seller that has one, a shelf-service fulfillment is moved to
     * position 0.
     */
    private fun groupSellers(orderHistory: PurchaseHistoryNewItem) {
        // groupBy keeps keys in first-seen order. Example: fulfillments named A, B, A give group A
        // with two items, then group B.
        val sellerGroups = orderHistory.fulfillments?.groupBy {
            // Fulfillments with neither a fulfiller name nor a first line item seller reference
            // all share the empty key and land in one group.
            it.fulfiller?.name ?: it.lineItems?.firstOrNull()?.seller?.reference ?: ""
        }
        val sellerList = ArrayList<SellerList>()
        sellerGroups?.forEach {
            sellerList.add(SellerList(partnerReference = it.key, fulfillments = it.value.toMutableList()))
        }
        orderHistory.sellerList = sellerList

        val dktSellerList = ArrayList<SellerList>()
        // A seller matches if its reference contains "dkt" in any case, or equals the lowercased
        // constant ignoring case; e.g. "SG-DKT" matches through the first test.
        orderHistory.sellerList.forEach { sellerList ->
            val isDecathlonSeller = (sellerList.partnerReference?.contains("dkt", ignoreCase = true) ?: false)
                || (sellerList.partnerReference?.equals("DECATHLON".lowercase(Locale.ROOT), ignoreCase = true) ?: false)
            if (isDecathlonSeller) {
                dktSellerList.add(sellerList)
            }
        }

        // Only the first matching seller that has a shelf-service fulfillment is reordered; the
        // other matching sellers keep their order.
        val decathlonSeller =
            dktSellerList.firstOrNull { fulfillment -> fulfillment.fulfillments.any { hasShelfServiceDelivery(it) } }
        if (decathlonSeller != null) {
            val shelfServiceDelivery =
                decathlonSeller.fulfillments.firstOrNull { hasShelfServiceDelivery(it) }
            if (shelfServiceDelivery != null) {
                // Removing and re-adding at index 0 moves only the first shelf-service fulfillment
                // to the top; any further ones stay where they were.
                decathlonSeller.fulfillments.remove(shelfServiceDelivery)
                decathlonSeller.fulfillments.add(0, shelfServiceDelivery)
            }
        }
        // removeAll followed by addAll(0, …) moves every matching seller to the front and keeps
        // their relative order. Example: [X, M1, Y, M2] becomes [M1, M2, X, Y].
        orderHistory.sellerList.removeAll(dktSellerList)
        orderHistory.sellerList.addAll(0, dktSellerList)
        // The view receives the order even when no seller matched.
        view?.showPurchaseItem(orderHistory)
    }

    /**
     * Used from Android Q on. Inserts a Downloads entry named fileName with a PDF MIME type and
     * copies the body into it. It then resolves a path: the DATA column for a content Uri, or the
     * Uri's own path for other schemes. It returns null when insertion fails or anything throws.
     */
    private suspend fun saveDownloadedPdf(
        context: Context,
        body: ResponseBody?,
        fileName: String
    ): String? {
        // Runs on the IO dispatcher so the copy and the query stay off the Main scope that
        // launches it.
        return withContext(Dispatchers.IO) {
            try {
                var pdfUri: Uri?
                val contentValues = ContentValues()
                contentValues.put(MediaStore.Downloads.DISPLAY_NAME, fileName)
                contentValues.put(MediaStore.Downloads.TITLE, fileName)
                contentValues.put(MediaStore.Downloads.MIME_TYPE, "application/pdf")
                // Unlike writePdfToDownloads, this path does not append .pdf to fileName.
                contentValues.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
                val contentResolver: ContentResolver = context.contentResolver
                pdfUri =
                    contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)
                if (pdfUri != null) {
                    val inputStream: InputStream? = body?.byteStream()
                    // savePdfToDownloads only calls this with a non-null body, so the copy runs
                    // whenever the entry was created.
                    contentResolver.openOutputStream(pdfUri).use { outputStream ->
                        if (inputStream != null) {
                            inputStream.copyTo(outputStream!!)
                        }
                    }
                }
                try {
                    val filePath: String? = when {
                        // If the query returns no row, reading column 0 fails and the inner catch
                        // returns null, even though the PDF was already written.
                        pdfUri != null && pdfUri.scheme.equals(ContentResolver.SCHEME_CONTENT) -> {
                            val cursor: Cursor? =
                                context.contentResolver.query(
                                    pdfUri,
                                    arrayOf(MediaStore.Images.Media.DATA), null, null, null
                                )
                            cursor?.moveToFirst()
                            val contentPath: String? = cursor?.getString(0)
                            cursor?.close()
                            contentPath
                        }
                        pdfUri != null -> {
                            pdfUri.path
                        }
                        else -> {
                            null
                        }
                    }
                    Logger.tag("Result")
                        .log("Chosen path = $filePath")
                    return@withContext filePath
                } catch (e: Exception) {
                    e.reportError()
                    return@withContext null
                }
            } catch (e: Exception) {
                e.reportError()
                return@withContext null
            }
        }
    }

    /**
     * Requests the PDF at getPdfUrl with accessToken, or an empty string when it is null. A
     * successful body is handed to savePdfToDownloads under downloadFileName.
     */
    fun downloadInvoice(
        getPdfUrl: String?,
        downloadFileName: String,
        orderId: String,
        context: Context?
    ) {
        view?.run {
            if (!isNetworkAvailable()) {
                showMessageRes(R.string.app_no_internet_connection_label)
                return
            }
            setListLoading(true)
        }
        track(
            repository?.downloadPdf(accessToken ?: "", getPdfUrl)
                ?.subscribeOn(schedulers.io())
                ?.observeOn(schedulers.ui())
                ?.doOnSubscribe(::onPdfLoadingStarted)
                ?.doOnError(::onPdfLoadingFailed)
                ?.doOnSuccess(::onPdfLoadingCompleted)
                ?.subscribe(
                    { onPdfDownloadResponse(context, downloadFileName, it) },
                    ::onPdfDownloadError
                )
        )
    }

    private fun onPdfDownloadError(e: Throwable?) {
        showHttpError(e)
    }

    /**
     * When isSuccessful is false, this only clears the loading flag; nothing is saved or shown.
     */
    private fun onPdfDownloadResponse(
        context: Context?,
        downloadFileName: String,
        response: ApiResponse<ResponseBody>
    ) {
        view?.setListLoading(false)
        if (response.isSuccessful) {
            savePdfToDownloads(context, response.body(), downloadFileName)
        }
    }

    /**
     * Used below Android Q. Writes the body to the public Downloads folder as fileName.pdf and
     * returns that path. A FileNotFoundException or IOException is reported and yields null.
     */
    private suspend fun writePdfToDownloads(fileName: String, body: ResponseBody?): String? {
        return withContext(Dispatchers.IO) {
            try {

                val filePath =
                    "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path}/$fileName.pdf"
                val inputStream: InputStream? = body?.byteStream()
                val outputPath = filePath
                // Passing false truncates rather than appends, so an existing file of the same
                // name is overwritten.
                val outputStream = FileOutputStream(outputPath, false)

                try {
                    val buffer = ByteArray(1024)

                    var count = inputStream!!.read(buffer)
                    // read returns -1 at end of stream, and the loop stops on any count of 0 or
                    // less; e.g. a 2500-byte body is typically written as 1024, 1024 and 452
                    // bytes.
                    while (count > 0) {
                        outputStream.write(buffer, 0, count)
                        count = inputStream.read(buffer)
                    }
                    return@withContext filePath
                } finally {
                    inputStream?.close()
                    outputStream.close()
                }
            } catch (e: FileNotFoundException) {
                e.reportError()
                e.printStackTrace()
            } catch (e: IOException) {
                e.reportError()
                e.printStackTrace()
            }
            return@withContext null
        }
    }

    /**
     * Returns silently when context or body is null. Otherwise it deletes any existing
     * fileName.pdf in public Downloads, saves on the path that fits the SDK level, and notifies
     * only when a non-empty path comes back.
     */
    private fun savePdfToDownloads(context: Context?, body: ResponseBody?, fileName: String) {
        if (context == null || body == null) {
            return
        }

        val downloadsFolder =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        // The result of delete is ignored; on the direct-write path the file is truncated on open
        // anyway.
        val invoiceFile = File(downloadsFolder, "$fileName.pdf")
        if (invoiceFile.exists()) {
            invoiceFile.delete()
        }
        // Below Android Q the file is written directly, from Q on it goes through MediaStore
        CoroutineScope(Dispatchers.Main).launch {
            val path = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                writePdfToDownloads(fileName, body)
            } else {
                saveDownloadedPdf(context, body, fileName)
            }
            if (!path.isNullOrEmpty()) {
                showInvoiceNotification(File(path), context)
            }
        }
    }

    /**
     * Wraps the file in a FileProvider Uri and creates the notification channel on Android O and
     * later. It builds a notification whose tap opens the PDF in a viewer with read permission
     * granted. Any exception, such as a file outside the provider's configured paths, is printed
     * and reported, and nothing is shown.
     */
    private fun showInvoiceNotification(invoiceFile: File, context: Context) {
        try {
            val invoiceUri: Uri = FileProvider.getUriForFile(
                context,
                "sg.torrodex.app.provider",
                invoiceFile
            )
            val notificationManager: NotificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // This runs on every call; creating a channel whose id already exists reuses that
                // channel.
                val notificationChannel = NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    "Acme Sports",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                notificationManager.createNotificationChannel(notificationChannel)
            }

            val builder: NotificationCompat.Builder = NotificationCompat.Builder(
                context, NOTIFICATION_CHANNEL_ID
            )
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setContentTitle(context.getString(R.string.app_invoice_label))
                .setContentText(invoiceFile.name)
                .setAutoCancel(true)
                .setContentIntent(
                    PendingIntent.getActivity(
                        context, 0,
                        Intent(Intent.ACTION_VIEW).apply {
                            setDataAndType(
                                invoiceUri,
                                "application/pdf"
                            )
                            // The read grant lets the viewer open the FileProvider Uri; an
                            // explicit mutability flag is required from Android 12.
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }, PendingIntent.FLAG_IMMUTABLE
                    )
                )
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)

            val notificationManagerCompat: NotificationManagerCompat =
                NotificationManagerCompat.from(context)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.POST_NOTIFICATIONS
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    // The fixed id 1 means a later invoice notification replaces the earlier one.
                    notificationManagerCompat.notify(1, builder.build())
                } else {
                    // With the permission missing, no notification is posted; the same intent is
                    // sent immediately, so the PDF opens directly.
                    PendingIntent.getActivity(
                        context,
                        0,
                        Intent(Intent.ACTION_VIEW).apply {
                            setDataAndType(
                                invoiceUri,
                                "application/pdf"
                            )
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        },
                        PendingIntent.FLAG_IMMUTABLE
                    ).send()
                }
            } else {
                notificationManagerCompat.notify(1, builder.build())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            e.reportError()
        }
    }

    /**
     * Fetches the order by reference; on success, onPurchaseResponse clears the loading flag and
     * passes the item to groupOrderBySeller, which shows it in the view.
     */
    fun loadPurchaseHistory(context: Context, type: Boolean, reference: String) {
        view?.run {
            if (!isNetworkAvailable()) {
                showMessageRes(R.string.app_no_internet_connection_label)
                return
            }
            setListLoading(true)
        }
        track(
            repository?.getPurchaseHistoryItem(reference)
                ?.subscribeOn(schedulers.io())
                ?.observeOn(schedulers.ui())
                ?.doOnSubscribe(::onPurchaseLoadingStarted)
                ?.doOnError(::onPurchaseLoadingFailed)
                ?.doOnSuccess(::onPurchaseLoadingCompleted)
                ?.subscribe(::onPurchaseResponse, ::onPurchaseError)
        )
    }

    private fun onPurchaseResponse(response: PurchaseHistoryNewItem) {
        view?.setListLoading(false)
        groupOrderBySeller(response)
    }

    private fun onPurchaseError(e: Throwable?) {
        showHttpError(e)
    }

    /**
     * These hooks forward the purchase and PDF chains' lifecycle to publishRequestState, like the
     * submit hooks.
     */
    private fun onPurchaseLoadingStarted(d: Disposable) {
        publishRequestState(RequestState.LOADING)
    }

    private fun onPurchaseLoadingFailed(e: Throwable) {
        publishRequestState(RequestState.ERROR)
    }

    private fun onPurchaseLoadingCompleted(item: PurchaseHistoryNewItem) {
        publishRequestState(RequestState.COMPLETE)
    }

    private fun onPdfLoadingStarted(d: Disposable) {
        publishRequestState(RequestState.LOADING)
    }

    private fun onPdfLoadingFailed(e: Throwable) {
        publishRequestState(RequestState.ERROR)
    }

    private fun onPdfLoadingCompleted(serverResponse: ApiResponse<ResponseBody>) {
        publishRequestState(RequestState.COMPLETE)
    }


    /**
     * Clears the loading flag. For an HttpException whose error body is JSON with an
     * error_description key, it shows that text. Other throwables, non-JSON bodies or a missing
     * key show nothing, and every case is printed and logged. The key differs from
     * errorDescription, which handleSubmitResponse reads.
     */
    private fun showHttpError(e: Throwable?) {
        view?.setListLoading(false)
        if (e is HttpException) {
            // string() consumes the error body, so it can be read only once.
            val errorBody = e.response()?.errorBody()?.string()
            val json = errorBody?.let {
                // runCatching turns a non-JSON body, e.g. an HTML error page, into null instead of
                // throwing.
                runCatching { JSONObject(it) }.getOrNull()
            }
            json?.takeIf { it.has("error_description") }?.also {
                val errorDescription = it.getString("error_description").toString()
                view?.showMessage(errorDescription)
            }
        }
        e?.printStackTrace()
        Logger.error(e)
    }


    /**
     * Emits the state into stateSubject through a one-shot Observable subscribed on the ui
     * scheduler; the subscription is tracked like the network calls.
     */
    private fun publishRequestState(requestState: RequestState) {
        track(
            Observable.just(requestState)
                .subscribeOn(schedulers.ui())
                .subscribe(stateSubject, { throwable ->
                    Logger.error(throwable)
                    throwable.capture()
                })
        )
    }

    /**
     * The two status codes are the only ones handleSubmitResponse treats as success; the channel
     * id is shared by every invoice notification.
     */
    companion object {
        private const val HTTP_RESPONSE = 200
        const val NOTIFICATION_CHANNEL_ID = "sg.torrodex.app_android_one_invoice_key"
        private const val HTTP_NO_CONTENT_RESPONSE = 204
    }

    /**
     * Starts the store fetch as soon as the presenter is built; a cancelOrder call before it
     * completes sends an empty store id.
     */
    init {
        loadStore()
    }
}
