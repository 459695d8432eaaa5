/*
 * Runs the checkout step of a purchase flow. It turns purchase-flow bus events into view
 * callbacks, works out which store the cart belongs to, sends catchment and address updates
 * through the cart repository, and then tells the view to go on or shows an error. Most work is an
 * Rx stream subscribed on the io scheduler and observed on the ui scheduler, and each stream is
 * handed to track. Methods share state through fields such as paymentBundle, which bus events set
 * and the item-count getters read. They also share repository prefs such as insideStore, which
 * updateNearestStore writes and isStoreSelected, loadCheckoutStore and updateCartAddresses read. A
 * typical path runs subscribeFlowEvents, then the "startCheckout" event, startCheckout,
 * loadCheckoutStore, updateCartCatchment, optionally updateCartAddresses, and finally
 * view.proceedToNextStep.
 */
package app.checkout

import android.location.Location
import android.os.Bundle
import android.text.format.DateUtils
import app.address.AddressFormatter
import app.base.BasePresenter
import app.base.BasePresenter.RequestState
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.log.capture
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import logging.Logger
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.CreateOrderRequest
import sg.torrodex.app.common.data.dto.cart.CartAddressRequest
import sg.torrodex.app.common.data.dto.cart.CartCatchmentRequest
import sg.torrodex.app.common.data.entity.StoreNew
import sg.torrodex.app.common.data.entity.UserAddress
import sg.torrodex.app.common.repo.AddressRepository
import sg.torrodex.app.common.repo.CartRepository2
import sg.torrodex.app.purchaseFlow.PurchaseFlowActivity
import scheduler.SchedulerProvider
import app.util.AppUtils
import app.util.ViewUtils
import app.util.reportError
import java.util.ArrayList
import java.util.Date
import javax.inject.Inject

/**
 * CheckoutPresenter - Handles checkout flow logic and purchase flow events.
 */
class CheckoutPresenter @Inject constructor(
    view: CheckoutView?,
    private val schedulers: SchedulerProvider,
    purchaseFlowRepository: CartRepository2?,
    private val addressRepository: AddressRepository
) : BasePresenter<CheckoutView, CartRepository2?>(view, purchaseFlowRepository) {

    companion object {
        /**
         * Used as the log tag by loadAddresses and loadNearbyStores.
         */
        private val TAG = CheckoutPresenter::class.java.simpleName
    }

    /**
     * Read once when the presenter is built; it is null when the repository is null, and
     * getCustomerKey returns it unchanged.
     */
    private val customerKey: String? = repository?.profileId
    /**
     * Written only by loadAddresses, and only for a non-empty result, so an empty or failed load
     * keeps whatever list was there before.
     */
    private var userAddresses: List<UserAddress>? = null
    private var selectedAddress: UserAddress? = null
    /**
     * Written by setOnlyTakeaway; the checkout methods below take their own takeaway flag as a
     * parameter rather than reading this field.
     */
    private var onlyTakeaway = false
    /**
     * Set through setCurrentLocation; isLocationUnchanged dereferences it with !!, so a null here
     * ends in that method's catch branch.
     */
    private var currentLocation: Location? = null
    private val orderLines = ArrayList<CreateOrderRequest.OrderLines>()
    /**
     * Filled asynchronously by loadSelectedStore; it stays at its previous value when the store
     * code is invalid or the lookup fails.
     */
    private var selectedStore: StoreNew? = null
    /**
     * Set by the "startCheckout" and "startPaymentFlow" events; getDeliveryItemsCount and
     * getTakeAwayItemsCount read it with !!, so one of those events must arrive before either
     * getter is called.
     */
    private var paymentBundle: Bundle? = null

    /**
     * Pushes the state into stateSubject on the ui scheduler. The doOnSubscribe, doOnError and
     * doOnSuccess/doOnComplete hooks below call it, so the view sees LOADING followed by COMPLETE
     * or ERROR for each tracked request.
     */
    private fun setRequestState(requestState: RequestState) {
        track(
            io.reactivex.Observable.just(requestState).observeOn(schedulers.ui())
                .subscribe(
                    stateSubject,
                    { e1 ->
                        Logger.error(e1)
                        capture(e1)
                    }
                )
        )
    }

    /**
     * Maps each bus event's type string to one view callback. Matching is exact and
     * case-sensitive, so "update_toolbar", "startCheckout" and "internet not available" must
     * arrive in exactly that form; any other type falls into the empty else branch and is ignored.
     */
    private fun dispatchFlowEvent(flowEvents: PurchaseFlowEventBus.CartEvent) {
        when (flowEvents.type()) {
            "ADD_ADDRESS" -> view?.onPresenterEvent(flowEvents.payload())
            "DELIVERY_SPEED_SELECTED" -> view?.onNavigationBackAlt(flowEvents.payload())
            "ADD_MODIFY_DONE" -> view?.onCheckoutDismissed()
            "ACTION_DELIVERY_FAIL" -> view?.onDeliveryUnavailable()
            "SHIPPING_STORE_SELECTED" -> view?.onBackToCart(flowEvents.payload())
            "ACTION_SCANNED" -> view?.onNavigationBack()
            "NAVIGATE_TO_OBLANOR_FORM" -> view?.handleTakeAway(flowEvents.payload())
            "NAVIGATE_TO_ALL_SPORTS" -> view?.goToAllSports(flowEvents.payload())
            "NAVIGATE_TO_ADDRESS_CHOICE" -> view?.openAddressManager(flowEvents.payload())
            "NAVIGATE_PRODUCT_DETAIL" -> view?.openOneCart(flowEvents.payload())
            "UPDATE_CART_COUNT" -> view?.onCartUpdated()
            "NAVIGATE_TO_PRODUCT_INFO" -> view?.openProductInfo(flowEvents.payload())
            "NAVIGATE_TO_SELLER_DETAIL" -> view?.openSellerDetail(flowEvents.payload())
            "ACTION_POP_BACK_TO_CART" -> view?.openCart(flowEvents.payload())
            "NAVIGATE_TO_SELLER_TERMS" -> view?.navigateToActionId(flowEvents.payload())
            "NAVIGATE_TO_VIEW_ALL_REVIEWS" -> view?.openViewAllReviews(flowEvents.payload())
            "NAVIGATE_HOME" -> view?.goHomeAfterEvent(flowEvents.payload())
            "ACTION_GO_HOME" -> view?.goHome()
            "update_toolbar" -> view?.onPayloadIgnored(flowEvents.payload())

            "PINCODE_VALIDATION_FAILED" -> view?.showMessageRes(R.string.msg_delivery_not_available)
            "NAVIGATE_TO_PURCHASE_HISTORY" -> view?.onCloseFlow()

            "startCheckout" -> {
                // Stored before the call because startCheckout reads the item counts back through
                // getDeliveryItemsCount, which uses this field rather than its argument.
                paymentBundle = flowEvents.payload()
                startCheckout(paymentBundle)
            }

            "startPaymentFlow" -> paymentBundle = flowEvents.payload()
            "internet not available" -> view?.showMessageRes(R.string.app_no_internet_connection_label)
            else -> {}
        }
    }

    /**
     * Passes the prefs insideStore value, or null when the repository is null, to
     * ViewUtils.isValidStoreCode; updateNearestStore sets or clears that value.
     */
    fun isStoreSelected(): Boolean {
        val storeCode = repository?.prefs()?.insideStore
        return ViewUtils.isValidStoreCode(storeCode)
    }

    override fun detach() {
        super.detach()
        // Emitted after the base detach so stateSubject's observers get a final STOPPED state.
        setRequestState(RequestState.STOPPED)
    }

    fun loadSelectedAddress() {
        // Only a user for whom isLoggedIn is false has the preferred address queried; a logged-in
        // user gets null at once, and a failed query also leaves null.
        if (!isLoggedIn()) {
            track(
                repository?.getPreferredAddress()?.subscribeOn(schedulers.io())
                    ?.observeOn(schedulers.ui())
                    ?.subscribe({ address ->
                        selectedAddress = address
                    }, { e1 ->
                        Logger.error(e1)
                        selectedAddress = null
                    })
            )
        } else {
            selectedAddress = null
        }
    }

    fun loadSelectedStore() {
        val storeCode = repository?.prefs()?.insideStore ?: ""

        // Without a valid store code the method returns before any request, leaving selectedStore
        // as it was; lookup errors are only logged.
        if (!ViewUtils.isValidStoreCode(storeCode)) {
            return
        }
        val disposable = repository?.getStore(storeCode)?.subscribeOn(schedulers.io())
            ?.observeOn(schedulers.ui())
            ?.subscribe({ store ->
                selectedStore = store
            }, { e1 ->
                Logger.error(e1)
            })

        track(disposable)
    }

    /**
     * Whether userId succeeds with an empty "ADD_UPDATE_ADDRESS" value, succeeds with any other
     * value, or fails, the result is the same call to view.openAddUpdateAddress(args). The userId
     * stream only decides when that call happens.
     */
    fun loadUserIdAndNavigate(args: Bundle?) {
        val flowable = repository?.userId()
        val disposable = flowable?.subscribeOn(schedulers.io())
            ?.observeOn(schedulers.ui())?.subscribe({ _ ->
                if (args?.getString("ADD_UPDATE_ADDRESS") == "") {
                    view?.openAddUpdateAddress(args)
                } else {
                    view?.openAddUpdateAddress(args)
                }
            }, { _ ->
                view?.openAddUpdateAddress(args)
            })

        track(disposable)
    }

    fun fetchRemoteConfig() {
        // Lets the client fetch from the server at most once every 3600 seconds; the XML defaults
        // apply until a fetch has been activated.
        val settings = FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600L).build()
        val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        remoteConfig.setConfigSettingsAsync(settings)
        remoteConfig.setDefaultsAsync(R.xml.firebase_remote_defaults)
        // Only a successful fetch-and-activate is acted on; a failed task produces no view
        // callback.
        remoteConfig.fetchAndActivate().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                try {
                    // The view supplies the config key. The remote value is parsed as an Int, and
                    // a blank value counts as 0. For example, a remote value of "45" against
                    // appVersionCode 44 gives 45 > 44 and forces an update, while "44" or a blank
                    // value reports the app as up to date.
                    val minAppBuild: String? = view?.forcedAppVersionKey
                    val remoteBuild: String = remoteConfig.getString(minAppBuild!!)
                    val maj_current = if (AppUtils.isBlank(remoteBuild)) 0 else Integer.parseInt(
                        remoteBuild
                    )
                    val maj_threshold: Int = view?.appVersionCode!!
                    if (maj_current > maj_threshold) {
                        val messageConfigKey: String? = view?.forcedUpdateMsgKey
                        val message: String = remoteConfig.getString(messageConfigKey!!)
                        // The prefs are marked as not on the latest version before the
                        // force-update dialog is shown.
                        repository?.prefs()?.setOnLatestVersion(false)
                        view?.showForceUpdate(true, message)
                    } else {
                        view?.onAppUpToDate()
                    }
                } catch (e1: Exception) {
                    Logger.error(e1)
                    capture(e1)
                }
            }
        }
    }

    fun setOnlyTakeaway(value: Boolean) {
        onlyTakeaway = value
    }

    /**
     * Chooses the store in this order: prefs insideStore, then prefs deliveryStoreCode, then none.
     * A takeaway-only checkout needs a valid insideStore; an invalid code or a failed lookup shows
     * store-not-found. In every other case a missing or failed store becomes a null store passed
     * to updateCartCatchment, which then goes straight to the next step.
     */
    fun loadCheckoutStore(isOnlyTakeaway: Boolean, data: Bundle?) {
        if (view != null && !view!!.isNetworkAvailable()) {
            view?.showSnackbar(R.string.app_no_internet_connection_label)
            return
        }
        view?.showProgress(true)

        val storeCode = repository?.prefs()?.insideStore ?: ""
        if (ViewUtils.isValidStoreCode(storeCode)) {

            val disposable = repository?.getStore(storeCode)?.subscribeOn(schedulers.io())
                ?.observeOn(schedulers.ui())?.subscribe({ s ->
                    updateCartCatchment(s, isOnlyTakeaway, data)
                }, { e1 ->
                    if (isOnlyTakeaway) {
                        view?.showProgress(false)
                        view?.showErrorDialog(R.string.txt_store_not_found)
                        // return@subscribe leaves only the error lambda, so updateCartCatchment is
                        // not called for takeaway-only failures.
                        return@subscribe
                    }
                    updateCartCatchment(null, isOnlyTakeaway, data)
                    Logger.info(e1.message)
                })
            track(disposable)

        } else {
            if (isOnlyTakeaway) {
                view?.showProgress(false)
                view?.showErrorDialog(R.string.txt_store_not_found)
                return
            }

            val regionalStoreId: String = repository?.prefs()?.deliveryStoreCode ?: ""
            if (ViewUtils.isValidStoreCode(regionalStoreId)) {
                val disposable = repository?.getStore(regionalStoreId)
                    ?.subscribeOn(schedulers.io())
                    ?.observeOn(schedulers.ui())
                    ?.subscribe({ s ->
                        updateCartCatchment(s, isOnlyTakeaway, data)

                    }, { e1 ->
                        updateCartCatchment(null, isOnlyTakeaway, data)
                        Logger.info(e1.message)
                    })

                track(disposable)
            } else {
                updateCartCatchment(null, isOnlyTakeaway, data)
            }
        }

    }

    /**
     * Refreshes the user's cart and then calls proceedToNextStep whether the refresh succeeds or
     * fails; a failure is only captured and logged. The !! throws when the repository is null.
     */
    fun loadCartThenNavigate(data: Bundle?) {
        if (view != null && !view!!.isNetworkAvailable()) {
            view?.showProgress(false)
            view?.showSnackbar(R.string.app_no_internet_connection_label)
            return
        }
        view?.showProgress(true)
        val flowable = repository!!.getUserCart()
        val disposable = flowable?.subscribeOn(schedulers.io())
            ?.observeOn(schedulers.ui())?.subscribe({ _ ->
                view?.showProgress(false)
                view?.proceedToNextStep(data)
            }, { e1 ->
                capture(e1)
                view?.showProgress(false)
                view?.proceedToNextStep(data)
                Logger.info(e1.message)
            })
        track(disposable)
    }

    /**
     * Ties the local cart to the store by sending the store id, passed through
     * ViewUtils.padStoreId with 4, as the cart catchment. The returned cart counts as accepted
     * only if its catchmentId is not blank.
     */
    private fun updateCartCatchment(
        store: StoreNew?,
        isOnlyTakeaway: Boolean,
        data: Bundle?
    ) {
        if (view != null && !view!!.isNetworkAvailable()) {
            view?.showProgress(false)
            view?.showSnackbar(R.string.app_no_internet_connection_label)
            return
        }
        // With no active cart, or a store without an id, the flow moves on without a catchment update.
        if (repository!!.getLocalCart() != null) {
            if (store?.storeId != null) {
                val catchmentRequest = CartCatchmentRequest()
                catchmentRequest.id = ViewUtils.padStoreId(store.storeId, 4)
                val disposable = repository?.setCatchment(catchmentRequest)?.subscribeOn(schedulers.io())
                    ?.observeOn(schedulers.ui())
                    ?.doOnSubscribe {
                        setRequestState(RequestState.LOADING)
                    }
                    ?.doOnError {
                        setRequestState(RequestState.ERROR)
                    }
                    ?.doOnSuccess {
                        setRequestState(RequestState.COMPLETE)
                    }
                    ?.subscribe({ cart ->
                        if (cart != null) {
                            // The returned cart is saved before it is inspected, so the local cart
                            // matches the server response even when its catchment is missing.
                            repository!!.saveLocalCart(cart)
                        }
                        try {
                            // A null cart throws at this !!, and the catch turns that into the
                            // generic error dialog.
                            if (cart!!.cartCatchment != null) {
                                val cartCatchment = cart.cartCatchment
                                if (!AppUtils.isBlank(cartCatchment?.catchmentId)) {
                                    // A takeaway-only checkout goes on to updateCartAddresses,
                                    // which keeps the progress indicator until its own response
                                    // arrives; any other checkout proceeds at once.
                                    if (isOnlyTakeaway) {
                                        updateCartAddresses(data, true)
                                        return@subscribe
                                    }
                                    view?.showProgress(false)
                                    view?.proceedToNextStep(data)
                                    return@subscribe
                                }
                            }
                            // Reached when the returned cart has no catchment or a blank
                            // catchmentId.
                            view?.showProgress(false)
                            view?.showErrorDialog(R.string.app_something_went_wrong_label)
                        } catch (e1: Exception) {
                            e1.reportError()
                            view?.showProgress(false)
                            view?.showErrorDialog(R.string.app_something_went_wrong_label)
                        }
                    }, { e1 ->
                        capture(e1)
                        view?.showProgress(false)
                        view?.showErrorDialog(R.string.app_something_went_wrong_label)
                    })

                track(disposable)
                // Returns so that the fallback below, which proceeds without a catchment, does not
                // also run.
                return
            }
        }
        // Reached when there is no local cart or the store (or its id) is null; the flow moves on
        // without a catchment update.
        view?.showProgress(false)
        view?.proceedToNextStep(data)
    }

    /**
     * Sends two cart addresses, a shipping entry followed by a billing entry. For a takeaway with
     * a selected store, both ids are the store code as a Long, typed SHIPPING_STORE and
     * BILLING_STORE. Otherwise SHIPPING uses PurchaseFlowActivity.lastAddress and BILLING uses
     * lastDeliveryAddress. A missing id becomes 0.
     */
    fun updateCartAddresses(bundle: Bundle?, isOnlyTakeAway: Boolean) {
        if (view != null && !view!!.isNetworkAvailable()) {
            view?.showProgress(false)
            view?.showSnackbar(R.string.app_no_internet_connection_label)
            return
        }
        val deviceAddress = CartAddressRequest.CartAddress()
        deviceAddress.id =
            if (isOnlyTakeAway && isStoreSelected()) {
                getStoreCode()?.toLong() ?: 0L
            } else {
                PurchaseFlowActivity.lastAddress?.addressId?.toLong() ?: 0L
            }
        deviceAddress.type =
            if (isOnlyTakeAway && isStoreSelected()) "SHIPPING_STORE" else "SHIPPING"

        val addressRequests = ArrayList<CartAddressRequest.CartAddress>()
        addressRequests.add(deviceAddress)

        if (isOnlyTakeAway && isStoreSelected()) {
            val address = CartAddressRequest.CartAddress()
            address.id = getStoreCode()?.toLong() ?: 0L
            address.type = "BILLING_STORE"
            addressRequests.add(address)
        } else {
            val address = CartAddressRequest.CartAddress()
            address.id =
                PurchaseFlowActivity.lastDeliveryAddress?.addressId?.toLong() ?: 0L
            address.type = "BILLING"
            addressRequests.add(address)
        }

        val cartAddressRequest = CartAddressRequest()
        cartAddressRequest.cartAddressArrayList = addressRequests

        val disposable = repository!!.setCartAddresses(addressRequests)
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui()).subscribe({ response ->
                view?.showProgress(false)
                val code = response.code()
                // Only the codes 200 to 204 count as success. For example, 201 proceeds with the
                // bundle, while 206 or 400 shows the generic snackbar.
                if (code != 200 && code != 201 && code != 202 && code != 203 && code != 204) {
                    view?.showProgress(false)
                    view?.showSnackbar(R.string.app_something_went_wrong_label)
                } else {
                    view?.proceedToNextStep(bundle)
                }
            }, { e1 ->
                capture(e1)
                Logger.error(e1)
                view?.showProgress(false)
                view?.showErrorDialog(R.string.app_something_went_wrong_label)
            })

        track(disposable)
    }

    /**
     * Every bus event is handled on the ui scheduler through dispatchFlowEvent. Under Rx rules an
     * error ends this subscription, so after the error is logged and captured no further events
     * are handled.
     */
    fun subscribeFlowEvents() {
        track(
            PurchaseFlowEventBus.getInstance()
                .events()
                .observeOn(schedulers.ui())
                .subscribe(
                    { events -> dispatchFlowEvent(events) },
                    { e1 ->
                        Logger.error(e1)
                        capture(e1)
                    }
                )
        )
    }

    /**
     * Returns false when the address has no country code. Otherwise it loads that country's form
     * format, builds field inputs from the address, and counts the address as valid only when
     * validateAll returns no errors. Any Throwable is reported, shown and turned into false.
     */
    suspend fun isAddressValid(address: UserAddress): Boolean {
        return try {
            val countryCode = address.countryCode ?: return false
            val format = addressRepository.loadFormFormat(countryCode)

            val validator = AddressFormatter
            val inputs = validator.buildFieldInputs(format, address)
            val errors = validator.validateAll(format, inputs)
            errors.isEmpty()
        } catch (e2: Throwable) {
            e2.reportError()
            e2.showError()
            false

        }
    }

    fun loadAddresses() {
        track(
            repository?.getAllAddresses()?.subscribeOn(schedulers.io())
                ?.observeOn(schedulers.ui())?.subscribe({ addressList ->

                    if (addressList != null && !addressList.isEmpty()) {
                        // A null or empty list leaves the earlier userAddresses untouched.
                        userAddresses = addressList
                    }
                }, { e1 ->
                    Logger.tag(TAG).error(e1)
                })
        )
    }

    fun setCurrentLocation(location: Location?) {
        currentLocation = location
    }

    fun getCustomerKey(): String? {
        return customerKey
    }

    fun getCurrentLocation(): Location? {
        return currentLocation
    }

    fun getDeliveryItemsCount(): Int {
        // Falls back to 0 when the bundle lacks the key; the !! requires paymentBundle to have
        // been set by a flow event first.
        return paymentBundle!!.getInt("deliveryItemsCount", 0)
    }

    fun getTakeAwayItemsCount(): Int {
        return paymentBundle!!.getInt("extra_take_away_items_count", 0)
    }

    /**
     * Reads the cached store count only when a fetch date exists, isStoreDataFetched is true and
     * that date is today; any other case substitutes 0. A count above 0 reads getAllStores, and 0
     * fetches getStoresRemote. For example, a fetch made yesterday gives 0, so the stores are
     * fetched remotely again.
     */
    fun loadNearbyStores(currentLocation: Location?) {
        val lastFetchDate: Long = repository?.prefs()?.storeDownloadDate ?: -1L
        val needsStoresUpdate: Boolean = repository?.prefs()?.isStoreDataFetched ?: false
        var flowable = repository?.getStoreCount()
        if (lastFetchDate > -1L && needsStoresUpdate) {
            if (!DateUtils.isToday(lastFetchDate)) {
                flowable = io.reactivex.Single.just(0L)
            }
        } else {
            flowable = io.reactivex.Single.just(0L)
        }

        val disposable = flowable
            ?.flatMap<List<StoreNew>> { l ->
                if (l > 0L) {
                    repository?.getAllStores()
                } else {
                    repository?.getStoresRemote()
                }

            }?.subscribeOn(schedulers.io())
            ?.observeOn(schedulers.ui())
            ?.doOnSubscribe {
                setRequestState(RequestState.LOADING)
            }
            ?.doOnError {
                setRequestState(RequestState.ERROR)
            }
            ?.doOnSuccess {
                setRequestState(RequestState.COMPLETE)
            }?.subscribe({ stores ->
                if (stores != null) {
                    persistStores(stores, currentLocation)
                } else {
                    // A null store list clears the nearest store, and so does the error branch
                    // below.
                    updateNearestStore(null, currentLocation)
                }
            }, { e1 ->
                Logger.tag(TAG)
                    .error(e1)
                updateNearestStore(null, currentLocation)
            })

        track(disposable)
    }

    /**
     * Stamps every store with the current time and saves the list on the io scheduler. The
     * download date and fetched flag are recorded only after a successful save, but the nearest
     * store is recomputed either way.
     */
    private fun persistStores(stores: List<StoreNew>, currentLocation: Location?) {
        for (store in stores) {store.lastModified = Date()}


        val delete = io.reactivex.Completable.fromAction {
            repository?.saveStores(stores)
        }
            .doOnSubscribe {
                setRequestState(RequestState.LOADING)
            }
            .doOnError {
                setRequestState(RequestState.ERROR)
            }
            .doOnComplete {
                setRequestState(RequestState.COMPLETE)
            }
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe({
                // These two prefs are what loadNearbyStores checks next time to decide between
                // cached and remote stores.
                repository?.prefs()?.saveStoreDownloadDate()
                repository?.prefs()?.isStoreDataFetched = true

                updateNearestStore(stores, currentLocation)
            }, { e1 ->
                capture(e1)
                Logger.error(e1)
                updateNearestStore(stores, currentLocation)
            })

        track(delete)
    }

    /**
     * Saves the first store whose radius contains the current location as the nearest store,
     * or clears the nearest store when there is none.
     *
     * @param stores List<StoreNew>
     */
    private fun updateNearestStore(
        stores: List<StoreNew>?,
        currentLocation: Location?
    ) {
        // Holds the insideStore code from before this update; after the loop it is passed to
        // isOutsideStore.
        val currency: String = repository?.prefs()?.insideStore ?: ""

        if (currentLocation != null && stores != null && !stores.isEmpty()) {
            // A mocked location clears the store and returns without calling
            // setUserExperienceChanged.
            if (currentLocation.isFromMockProvider) {
                repository?.prefs()?.insideStore = ""
                repository?.prefs()?.insideStoreName = ""
                return
            }

            for (store in stores) {
                // Stores with a null or 0.0 latitude are skipped without touching the prefs, so if
                // every store is skipped, insideStore keeps its old value.
                if ((store.address?.latitude ?: 0.0) == 0.0) {
                    continue
                }
                val storeRadius: Double = ViewUtils.getStoreRadius(store)

                // Calculate distance from current location to store coordinate
                val nearbyLocation = Location("?")
                nearbyLocation.latitude = store.address?.latitude ?: 0.0
                nearbyLocation.longitude = store.address?.longitude ?: 0.0
                // Location.distanceTo returns metres; the result is compared with the value from
                // ViewUtils.getStoreRadius.
                val distance = currentLocation.distanceTo(nearbyLocation)

                // The first store in range wins and stops the loop. Each store out of range clears
                // the prefs, so when no store matches, insideStore ends up empty.
                if (distance <= storeRadius) {
                    repository?.prefs()?.insideStore = store.storeId
                    repository?.prefs()?.insideStoreName = store.name
                    break
                } else {
                    repository?.prefs()?.insideStore = ""
                    repository?.prefs()?.insideStoreName = ""
                }
            }
            repository?.prefs()?.setUserExperienceChanged(isOutsideStore(currency))
        } else {
            // Without a location or with an empty store list, the nearest store is cleared.
            repository?.prefs()?.insideStore = ""
            repository?.prefs()?.insideStoreName = ""
        }
    }

    /**
     * API to update CartCount
     */
    fun refreshCartCount(): Unit {
        // Logged-in users get the count from getLocalCartCount, and a failure sets 0. Other users
        // get the sum of itemQuantity over the cached cart's items, so items of quantity 2 and 3
        // give 5. A null cart or null item list gives 0.
        if (isLoggedIn()) {
            track(
                repository?.getLocalCartCount()?.subscribeOn(schedulers.io())?.observeOn(schedulers.ui())
                    ?.subscribe({ l1 ->
                        view?.setCartCount(l1!!)
                        if (l1 != null) {
                            repository?.saveCartCount(l1)
                        }
                    }, { _ ->
                        view?.setCartCount(0L)
                        repository?.saveCartCount(0L)
                    })
            )
        } else {
            val cart = repository?.getCachedCart()
            if (cart == null) {
                view?.setCartCount(0L)
                repository?.saveCartCount(0L)
            } else {
                var itemCount = 0
                val cartItemList = cart.cartItemList
                if (cartItemList != null) {
                    for (item in cartItemList) {
                        itemCount += item.itemQuantity
                    }
                }
                val cartItemCount = itemCount.toLong()
                view?.setCartCount(cartItemCount)
                repository?.saveCartCount(cartItemCount)
            }
        }
    }

    /**
     * Compares the prefs latitude and longitude strings with Double.toString of the current
     * location. Any exception, including a null currentLocation, is reported and treated as
     * unchanged (true).
     */
    fun isLocationUnchanged(): Boolean {
        return try {
            val latitude: String? = repository?.prefs()?.latitude
            val longitude: String? = repository?.prefs()?.longitude

            latitude == currentLocation!!.latitude.toString() && longitude == currentLocation!!.longitude.toString()
        } catch (e1: Exception) {
            e1.reportError()
            true
        }
    }

    /**
     * Needs paymentBundle to be set already. The takeaway count is read but discarded, and
     * loadAddresses and loadSelectedAddress start asynchronously without being awaited. With a
     * selected store, the checkout is takeaway-only when there are no delivery items: 0 gives true
     * and 3 gives false. Without a store, the prefs cart is required by !!. A blank catchment
     * proceeds directly; otherwise the cart is refreshed first.
     */
    fun startCheckout(data: Bundle?) {
        if (view != null && !view!!.isNetworkAvailable()) {
            view?.showSnackbar(R.string.app_no_internet_connection_label)
            return
        }

        val deliveryItemsCount = getDeliveryItemsCount()
        getTakeAwayItemsCount()
        loadAddresses()
        loadSelectedAddress()

        if (isStoreSelected()) {
            loadCheckoutStore(!(deliveryItemsCount > 0), data)
        } else {
            val cart = repository?.prefs()?.getUserCart()
            val cartCatchment = cart!!.cartCatchment
            val hasCatchment = !AppUtils.isBlank(cartCatchment?.catchmentId)
            if (!hasCatchment) {
                view?.proceedToNextStep(data)
            } else {
                loadCartThenNavigate(data)
            }
        }
    }

    fun setLatitudeLongitude(location: Location?) {
        try {
            // A null location throws before either pref is written, so both keep their old values
            // and the error is only reported.
            repository?.prefs()?.latitude = location!!.latitude.toString()
            repository?.prefs()?.longitude = location!!.longitude.toString()
        } catch (e1: Exception) {
            e1.reportError()
        }
    }

    fun setDeliveryDate(date: String) {
        // Kept on the repository rather than in this presenter.
        repository?.selectedDate = date
    }

}
