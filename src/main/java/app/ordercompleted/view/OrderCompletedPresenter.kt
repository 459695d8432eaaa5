/*
 * Loads a completed order through CartRepository2, reorders its shippings for display, hands it to
 * OrderCompletedView and reports the purchase to the experiment tracker; it also sends the order
 * and current store ids to updateOrderStore for QR verification. Construction starts two
 * background loads, the current store and the breadcrumb list, whose results are kept in fields
 * for later calls. Each network call subscribes on the io scheduler, observes on the ui scheduler
 * and is registered with track. Order requests also push LOADING, COMPLETE or ERROR into
 * stateSubject through setRequestState.
 */
package app.ordercompleted.view

import io.reactivex.disposables.Disposable
import app.analytics.StatsigTracker
import app.base.BasePresenter
import app.log.capture
import app.util.ViewUtils
import app.util.reportError
import com.google.gson.Gson
import org.json.JSONObject
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.orderCompleted.OrderCompletedNewResponse
import sg.torrodex.app.common.data.entity.Breadcrumb
import sg.torrodex.app.common.data.entity.StoreNew
import sg.torrodex.app.common.repo.CartRepository2
import scheduler.SchedulerProvider
import retrofit2.Response
import retrofit2.HttpException
import io.reactivex.Observable
import timber.log.Timber
import app.order.delivery.DeliveryType
import java.util.Locale

class OrderCompletedPresenter(
    view: OrderCompletedView,
    repository: CartRepository2,
    private val schedulers: SchedulerProvider,
    private val experimentManager: StatsigTracker
) : BasePresenter<OrderCompletedView, CartRepository2>(view, repository) {

    /**
     * Filled by loadStore's subscription and null until that returns, in which case verifyQrCode
     * sends an empty store id.
     */
    private var store: StoreNew? = null

    /**
     * Replaced wholesale by setBreadcrumbs on each emission of breadcrumbsFlow.
     */
    private var breadcrumbs = mutableListOf<Breadcrumb>()

    /**
     * Both loads run during construction, so the repository and schedulers must already be usable;
     * loadStore returns early when no valid store id is saved.
     */
    init {
        loadStore()
        loadBreadcrumbs()
    }

    /**
     * Mutates the response in place: names each shipping's fulfiller, swaps container items for
     * the matching order items, flags shelf-service shippings, then moves own-brand and
     * shelf-service shippings to the front before showing and tracking it.
     */
    private fun sortShippings(orderCompletedNew: OrderCompletedNewResponse) {



        orderCompletedNew.order?.shippings?.forEach {

            // Takes the sellerName of the first order item with the same fulfillerId, an empty
            // string if that item has no seller name, and the fulfillerId itself when no item
            // matches.
            it.fulfillerName =
                orderCompletedNew.order?.items?.firstOrNull { item -> item.fulfillerId == it.fulfillerId }
                    ?.let { item ->
                        item.additionalAttributes?.sellerName ?: ""
                    }
                    ?: it.fulfillerId

            it.containers?.forEach { container ->

                container.items?.forEachIndexed { index, orderItems ->
                    orderCompletedNew.order?.items?.firstOrNull { items -> items.itemId == orderItems.itemId }
                        ?.let { items ->
                            items.itemReference = orderItems.itemReference
                            // Swaps in the order-level item with the same itemId, after copying
                            // the container item's itemReference onto it so that value is kept.
                            container.items?.set(index, items)
                        }
                }

            }
            // Null when the shipping has no containers, otherwise true if any container's
            // fulfillmentType equals the SHELF_SERVICE value.
            it.isScanPay =
                it.containers?.any { container -> container.delivery?.fulfillmentType == DeliveryType.SHELF_SERVICE.value }
        }

        // Case-insensitive match on fulfiller name; filter gives an empty list rather than null
        // when nothing matches, so the block below runs whenever shippings exist.
        val products =
            orderCompletedNew.order?.shippings?.filter { it.fulfillerName?.lowercase(Locale.ROOT) == "Northwind".lowercase(Locale.ROOT) }
        if (products != null) {
            Timber.tag("sort").i("product size %s", products.size)
            // Removing then inserting at 0 keeps the matched shippings' relative order, e.g. [A,
            // X1, B, X2] becomes [X1, X2, A, B].
            orderCompletedNew.order?.shippings?.removeAll(products)
            /*own-brand shippings first*/
            orderCompletedNew.order?.shippings?.addAll(0, products)
        }

        // The shelf-service shipping is merged into the first shipping when an own-brand
        // shipping also has other deliveries, otherwise it is shown first on its own
        val shipping =
            orderCompletedNew.order?.shippings?.firstOrNull { it.containers?.any { item -> item.delivery?.fulfillmentType == DeliveryType.SHELF_SERVICE.value } == true }
        // Only the first shelf-service shipping is moved; it is removed before the check below, so
        // only the remaining own-brand shippings decide whether it is merged.
        if (shipping != null) {
            orderCompletedNew.order?.shippings?.remove(shipping)
            val isShowScanPayAsShipping =
                orderCompletedNew.order?.shippings?.filter { shipping -> shipping.fulfillerName?.lowercase(Locale.ROOT) == "Northwind".lowercase(Locale.ROOT) }
                    ?.any { shipping1 -> shipping1.containers?.any { container -> container.delivery?.fulfillmentType != DeliveryType.SHELF_SERVICE.value } == true }
                    ?: false
            if(isShowScanPayAsShipping){
                // The own-brand shippings are still at the front, so index 0 is one of them; the
                // shelf-service containers go ahead of its own, and the separate shelf-service
                // shipping is dropped.
                orderCompletedNew.order?.shippings?.get(0)?.containers?.addAll(0,shipping.containers?:ArrayList())
            }else{
                // Otherwise it is reinserted as its own shipping at position 0, ahead of the
                // own-brand ones.
                orderCompletedNew.order?.shippings?.add(0, shipping)
            }

        }

        // The view gets the reordered response before the JSON log and analytics run.
        view?.showOrderCompleted(orderCompletedNew)

        val json = Gson().toJson(orderCompletedNew)
        Timber.tag("result").i("$json")

        trackOrderAnalytics(orderCompletedNew)
    }

    private fun setStore(storeNew: StoreNew?) {
        store = storeNew
    }

    /**
     * Hides the loader and, for HTTP errors whose body parses as a JSON object holding
     * error_description, shows that text; other failures and unparsable bodies are only logged.
     */
    private fun handleOrderError(throwable: Throwable?) {

        view?.setLoadingAnimationVisible(false)
        if (throwable is HttpException) {
            val `object` = throwable.response()
                ?.errorBody()
                ?.string()
                ?.let { runCatching { JSONObject(it) }.getOrNull() }
            if (`object` != null && `object`.has("error_description")) {
                view?.showMessage(`object`.getString("error_description").toString())
            }
        }
        throwable?.printStackTrace()
        Timber.e(throwable)
    }

    /**
     * Each of these three callbacks ignores its argument and only maps a stage of the order
     * request to a RequestState.
     */
    private fun onLoadingStarted(disposable: Disposable?) {
        setRequestState(BasePresenter.RequestState.LOADING)
    }

    private fun onOrderRequestError(throwable: Throwable) {
        setRequestState(BasePresenter.RequestState.ERROR)
    }

    private fun onOrderRequestSuccess(orderHistoryNew: OrderCompletedNewResponse?) {
        setRequestState(BasePresenter.RequestState.COMPLETE)
    }

    /**
     * Runs on the ui scheduler; sortShippings already calls showOrderCompleted, so the view
     * receives the same mutated response through showOrderCompleted and then showOrderHistory.
     */
    private fun onOrderResponse(orderHistoryNew: OrderCompletedNewResponse) {
        view?.setLoadingAnimationVisible(false)

        sortShippings(orderHistoryNew)
        view?.showOrderHistory(orderHistoryNew)
    }

    /**
     * A null emission keeps the previous breadcrumbs, while an empty list clears them.
     */
    private fun setBreadcrumbs(breadcrumbList: List<Breadcrumb>?) {
        breadcrumbList?.let {
            breadcrumbs.clear()
            breadcrumbs.addAll(it)
        }
    }

    /**
     * Returns without tracking when the tracker is disabled or the order or its id is missing;
     * revenue may still be null.
     */
    private fun trackOrderAnalytics(orderCompletedNew: OrderCompletedNewResponse) {
        if (!experimentManager.isEnabled) return

        val order = orderCompletedNew.order ?: return
        val orderId = order.orderId ?: return
        val revenue = order.priceInfo?.total?.amount

        // A set, so a fulfillment type shared by several containers is reported once, e.g. two
        // delivery containers plus one shelf-service container yield two entries.
        val deliveryFunctionalTypeList = mutableSetOf<String>()

        orderCompletedNew.order?.shippings?.forEach { shipping ->
            shipping.containers?.forEach { container ->
                container.delivery?.fulfillmentType?.let { deliveryFunctionalTypeList.add(it) }
            }
        }

        experimentManager.trackPurchaseComplete(orderId, revenue, deliveryFunctionalTypeList)
    }

    /**
     * Emits the state on the ui scheduler straight into stateSubject; an error on that path goes
     * to logError instead of propagating.
     */
    private fun setRequestState(requestState: BasePresenter.RequestState) {
        track(
            Observable.just(requestState)
                .observeOn(schedulers.ui())
                .subscribe(stateSubject) { throwable: Throwable ->
                    logError(
                        throwable
                    )
                }
        )
    }


    private fun logError(throwable: Throwable) {
        Timber.e(throwable)
        capture(throwable)
    }

    /**
     * A 204 reply counts as verified; any other code reads errorDescription from the error body,
     * and a missing body, unparsable JSON or absent key falls to the catch and its generic QR
     * failure message.
     */
    private fun onQrVerifyResponse(response: Response<Void>) {
        view?.setLoadingAnimationVisible(false)
        if (response.code() == 204) {
            view?.shouldShowBanner()
        } else {
            try {
                val jObjError = JSONObject(response.errorBody()!!.string())
                val errorDescription = jObjError.getString("errorDescription")
                view?.showErrorDialogWithMessage(
                    R.string.app_oops_label,
                    errorDescription,
                    R.string.app_ok_label
                )
            } catch (e: Exception) {
                e.reportError()
                view?.showErrorRes(R.string.app_alert_unable_to_verify_qr_code_label)
                capture(e)
            }
        }
    }

    /**
     * Handles failures the same way as handleOrderError, reading error_description from an HTTP
     * error body.
     */
    private fun onQrVerifyError(throwable: Throwable?) {
        view?.setLoadingAnimationVisible(false)
        if (throwable is HttpException) {
            val `object` = throwable.response()
                ?.errorBody()
                ?.string()
                ?.let { runCatching { JSONObject(it) }.getOrNull() }
            if (`object` != null && `object`.has("error_description")) {
                view?.showMessage(`object`.getString("error_description").toString())
            }
        }
        throwable?.printStackTrace()
        Timber.e(throwable)
    }

    /**
     * Exceptions thrown while building the chain are reported here, while errors emitted by the
     * stream go to logError.
     */
    fun loadStore() {
        try {
            val storeId = repository?.appPreferences?.insideStore ?: ""
            if (!ViewUtils.isValid(storeId)) return

            val disposable = repository?.getStore(storeId)
                ?.subscribeOn(schedulers.io())
                ?.observeOn(schedulers.ui())
                ?.subscribe({ store: StoreNew? -> setStore(store) }, { throwable: Throwable -> logError(throwable) })
            track(disposable)
        } catch (error: Exception) {
            error.reportError()
            error.printStackTrace()
        }
    }

    /**
     * With no network it shows a message and never starts the loader; otherwise the doOn callbacks
     * set request state while the subscribe callbacks update the view, and a missing access token
     * is sent as an empty string.
     */
    fun loadOrder(orderId: String) {
        if (view?.isNetworkAvailable() == false) {
            view?.showMessageRes(R.string.app_no_internet_connection_label)
            return
        }
        view?.setLoadingAnimationVisible(true)
        val disposable = repository?.getOrderCompleted(accessToken ?:"", orderId)
            ?.subscribeOn(schedulers.io())
            ?.observeOn(schedulers.ui())
            ?.doOnSubscribe { disposable: Disposable? ->
                onLoadingStarted(
                    disposable
                )
            }
            ?.doOnError { throwable: Throwable -> onOrderRequestError(throwable) }
            ?.doOnSuccess { orderHistoryNew: OrderCompletedNewResponse? ->
                onOrderRequestSuccess(
                    orderHistoryNew
                )
            }
            ?.subscribe(
                { orderHistoryNew: OrderCompletedNewResponse? ->
                    onOrderResponse(
                        orderHistoryNew!!
                    )
                },
                { throwable: Throwable -> handleOrderError(throwable) }
            )
        track(disposable)
    }


    /**
     * Errors here only reach Timber, not capture as logError does.
     */
    fun loadBreadcrumbs() {
        val disposable = repository?.breadcrumbsFlow
            ?.subscribeOn(schedulers.io())
            ?.observeOn(schedulers.ui())
            ?.subscribe(
                { list: List<Breadcrumb>? -> setBreadcrumbs(list) }, { throwable: Throwable ->
                    logBreadcrumbError(throwable)
                }
            )
        if (disposable != null) {
            track(disposable)
        }
    }

    /**
     * Uses the store loaded at construction, or an empty id if loadStore has not delivered one
     * yet.
     */
    fun verifyQrCode(orderId: String) {

        val storeId = if (this.store?.storeId != null) {
            this.store!!.storeId
        } else {
            ""
        }
        val disposable = repository?.updateOrderStore(orderId, storeId!!)
            ?.subscribeOn(schedulers.io())
            ?.observeOn(schedulers.ui())
            ?.subscribe(
                { response: Response<Void> ->
                    onQrVerifyResponse(
                        response
                    )
                }, { throwable: Throwable ->
                    onQrVerifyError(
                        throwable
                    )
                }
            )

        track(disposable)

    }

    private fun logBreadcrumbError(throwable: Throwable) {
        Timber.e(throwable)
    }

    /**
     * Returns the backing list itself, so later breadcrumb emissions show through in a list
     * already handed out.
     */
    fun getBreadcrumbs(): List<Breadcrumb> {
        return breadcrumbs
    }
}
