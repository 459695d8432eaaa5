/*
 * Drives the checkout screen: it loads the store and breadcrumbs at construction, completes
 * orders, refreshes the auth token and clears the session, reporting results to CheckoutView.
 * Repository and token requests subscribe on the io scheduler, observe on the ui scheduler and are
 * handed to track. Completing an order also pushes LOADING, then COMPLETE or ERROR, into
 * stateSubject through updateRequestState. Because store and breadcrumbs are filled by async
 * callbacks, getStore returns null and getBreadcrumbs returns an empty list until those loads
 * finish.
 */
package app.checkout.mvp

import app.auth.AuthManager
import io.reactivex.disposables.Disposable
import com.google.gson.JsonObject
import app.userprofile.UserProfileEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import auth.AuthResult
import app.order.delivery.DeliveryType
import org.json.JSONObject
import org.json.JSONException
import sg.torrodex.app.R
import sg.torrodex.app.common.data.address.AddressFormFormat
import sg.torrodex.app.common.data.dto.orderCompleted.OrderCompletedNewResponse
import sg.torrodex.app.common.data.entity.Breadcrumb
import sg.torrodex.app.common.data.entity.StoreNew
import sg.torrodex.app.common.data.entity.UserAddress
import sg.torrodex.app.common.repo.AddressRepository
import sg.torrodex.app.common.repo.CartRepository2
import scheduler.SchedulerProvider
import app.log.capture
import app.util.reportError
import app.util.resetUserData
import retrofit2.HttpException
import io.reactivex.Observable
import io.reactivex.Single
import logging.Logger

class CheckoutPresenter constructor(view: CheckoutView,
                           repository: CartRepository2,
                           private val schedulers: SchedulerProvider,
                           private val addressRepository: AddressRepository
) : app.base.BasePresenter<CheckoutView, CartRepository2>(view, repository) {

    /**
     * Each non-null emission replaces the whole list, and getBreadcrumbs returns this same mutable
     * list rather than a copy.
     */
    private val breadcrumbs: MutableList<Breadcrumb> = mutableListOf()
    /**
     * Stays null if the saved store code fails validation or the request errors.
     */
    private var store: StoreNew? = null

    /**
     * Both loads start here, so the repository and schedulers passed to the constructor are used
     * before construction returns.
     */
    init {
        loadBreadcrumbs()
        loadStore()
    }

    private fun setStore(it: StoreNew?) {
        this.store = it
    }


    fun loadStore() {
        val storeCode = repository?.appPreferences?.insideStore ?: ""
        // An invalid code skips the request and leaves store unchanged.
        if (!app.util.isValidStoreId(storeCode)) {
            return
        }
        // When repository is null, the whole chain evaluates to null and track receives null.
        track(repository?.getStore(storeCode)
            ?.subscribeOn(schedulers.io())
            ?.observeOn(schedulers.ui())
            ?.subscribe(::setStore, ::logError))

    }

    private fun onCheckoutError(throwable: Throwable) {
        updateRequestState(RequestState.ERROR)
    }

    private fun onCheckoutComplete(it: OrderCompletedNewResponse) = updateRequestState(RequestState.COMPLETE)

    /**
     * Emission goes through the ui scheduler into stateSubject, and delivery failures go to
     * reportError, which both logs and captures them.
     */
    private fun updateRequestState(state: RequestState) {
        Observable.just(state)
            .observeOn(schedulers.ui())
            .subscribe(stateSubject, ::reportError)
            .let { track(it) }
    }

    private fun onOrderResponse(checkoutId: String, it: OrderCompletedNewResponse) {
        view?.setCheckoutLoading(false)
        // Number of items in the shelf-service container of the order, if any
        var shelfItemCount = 0
        // Takes the first shipping holding a shelf-service container, then counts the items in
        // that shipping's first such container. For example, a container with 3 items gives 3, and
        // no match leaves 0.
        val picmonkey = it.order?.shippings?.firstOrNull { it.containers?.any { it?.delivery?.fulfillmentType == DeliveryType.SHELF_SERVICE.value } == true }
        if (picmonkey != null) {
            val container = picmonkey.containers?.firstOrNull { it?.delivery?.fulfillmentType == DeliveryType.SHELF_SERVICE.value }
            shelfItemCount = container?.items?.size ?: 0
        }
        // Items default to an empty list, so the view never gets null items, though payment may
        // still be null.
        view?.showOrderCompleted(Pair(it.order?.payment, it.order?.items ?: arrayListOf()),checkoutId,shelfItemCount)
    }

    private fun handleOrderError(it: Throwable?) {
        view?.setCheckoutLoading(false)
        // A message is shown only for HTTP errors whose body parses as a JSON object with
        // error_description. Other errors are just printed and logged.
        if (it is HttpException) {
            var jsonObjError: JSONObject? = null
            val errorBody = it.response()?.errorBody()?.string()
            if (errorBody != null) {
                // A body that is not valid JSON becomes null and is silently ignored.
                jsonObjError = try { JSONObject(errorBody) } catch (e: JSONException) { null }
            }

            if (jsonObjError != null && jsonObjError.has("error_description")) {
                view?.showMessage(jsonObjError.getString("error_description").toString())
            }

        }

        it?.printStackTrace()
        Logger.error(it)
    }

    fun completeOrder(checkoutId: String) {
        // A view that reports no network stops the call before loading starts. A null view gives
        // null, which is not false, so the request proceeds.
        if (view?.isNetworkAvailable() == false) {
            view?.showMessageRes(R.string.app_no_internet_connection_label)
            return
        }
        view?.setCheckoutLoading(true)
        // A null accessToken is sent as an empty string. doOnSubscribe sets LOADING, and doOnError
        // or doOnSuccess sets ERROR or COMPLETE before the subscriber updates the view.
        track(repository?.getOrderCompleted(accessToken ?: "",checkoutId)
            ?.subscribeOn(schedulers.io())
            ?.observeOn(schedulers.ui())
            ?.doOnSubscribe { onCheckoutStarted(it) }
            ?.doOnError(::onCheckoutError)
            ?.doOnSuccess(::onCheckoutComplete)
            ?.subscribe({
                onOrderResponse(checkoutId,it)
            }, { handleOrderError(it) }))
    }

    fun getStore():StoreNew?{
        return store;
    }
    private fun onCheckoutStarted(it: Disposable) = updateRequestState(RequestState.LOADING)

    fun loadBreadcrumbs() {
        repository?.breadcrumbsFlow
            ?.subscribeOn(schedulers.io())
            ?.observeOn(schedulers.ui())
            ?.subscribe(::onBreadcrumbsLoaded, ::logError)
            ?.let { track(it) }
    }

    fun getBreadcrumbs(): List<Breadcrumb> {
        return breadcrumbs
    }

    /**
     * A null emission keeps the previous list.
     */
    private fun onBreadcrumbsLoaded(it: List<Breadcrumb>?) {
        if (it != null) {
            this.breadcrumbs.clear()
            this.breadcrumbs.addAll(it)
        }
    }

    private fun logError(it: Throwable) {
        Logger.error(it)
    }

    /**
     * Unlike logError, this also captures the throwable.
     */
    private fun reportError(it: Throwable) {
        Logger.error(it)
        it.capture()
    }

    /**
     * Blocks the calling thread while the form format loads. A null country code or a thrown
     * exception leaves formFormat null, and the JSON is then built without a format.
     */
    fun OneJson(address: UserAddress): JsonObject {
        val currencyCode = address.countryCode
        var formFormat: AddressFormFormat? = null

        if (currencyCode != null) {
            formFormat = try {
                runBlocking {
                    addressRepository.loadFormFormat(currencyCode)
                }
            } catch (e: Exception) {
                e.reportError()
                null
            }

        }

        return app.address.AddressFormatter.buildUserJson(
                address.countryCode, formFormat,
                address,
                UserAddress.getOrDefault(repository?.appPreferences?.userEmail)
        )
    }

    fun clearSession() {
        // Analytics and resetUserData run synchronously before local data clearing starts.
        view?.postAnalytics(UserProfileEvent.onUserLogout())
        resetUserData()
        // Clearing runs off the calling thread. restartFromSplash runs on the UI scheduler whether
        // clearing succeeds or fails.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                try {
                    repository?.clearLocalData()
                } catch (e: Exception) {
                    e.printStackTrace()
                    e.reportError()
                }
            } finally {
                schedulers.ui().scheduleDirect { view?.restartFromSplash() }
            }
        }
    }

    fun refreshToken() {

        view?.setCheckoutLoading(true)
        Logger.debug("TAG:ONE_PAY:REFRESH_TOKE::OLD_TOKEN::->${maskToken(repository?.appPreferences?.loginAuthToken)}")

        // Single.just(true) only starts the chain so that fetchToken runs on the io scheduler. Its
        // boolean value is unused.
        Single.just(true).flatMap { fetchToken(it) }
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe(this@CheckoutPresenter::onTokenResult, this@CheckoutPresenter::onTokenError)
                .let { track(it) }
    }

    private fun fetchToken(it: Boolean): Single<AuthResult> {
        // blockingGet waits on the io thread for the refresh. An exception it throws becomes this
        // chain's error and reaches onTokenError.
        return Single.just(AuthManager.get().refreshToken(true).blockingGet())
    }

    private fun onTokenResult(result: AuthResult?) {

        // Only AuthResult.Authorized counts as success. Null or any other result hides loading and
        // shows the payment error.
        if (result != null && result is AuthResult.Authorized) {
            saveToken(result.token)
            view?.onTokenRefreshed()
            view?.setCheckoutLoading(false)

        } else {
            view?.setCheckoutLoading(false)
            view?.showPaymentError()
            Logger.error("TAG:ONE_PAY:ERROR: " + result)

        }
    }

    private fun onTokenError(throwable: Throwable?) {
        view?.setCheckoutLoading(false)
        view?.showPaymentError()
        Logger.error("TAG:ONE_PAY:ERROR: " + throwable)
    }

    fun saveToken(token: String) {
        // The stored value gets a Bearer prefix, so callers must pass the raw token.
        repository?.appPreferences?.loginAuthToken = "Bearer $token"
        Logger.debug("TAG:ONE_PAY:NEW_TOKEN::->${maskToken(repository?.appPreferences?.loginAuthToken)}")

    }

    // Keeps auth tokens out of the logs; only shows whether one is set
    private fun maskToken(token: String?): String? = token?.let { "***" }

}
