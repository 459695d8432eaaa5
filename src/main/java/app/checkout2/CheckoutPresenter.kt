/*
 * Runs the checkout screen. It loads the current store and breadcrumbs on creation, then works in
 * two steps: submitCheckout searches delivery options in a coroutine and shows the prepared
 * scenario, and continueShopping sends the chosen delivery per container through an Rx call and
 * reports the finished order. The store, needsRefresh and defaultAddress fields carry state
 * between these calls. A submit made inside a store before the store arrives is not retried; it
 * only sets needsRefresh, and loadStore checks that flag when the store is delivered. On both
 * paths, setActive(true) is called before the request and setActive(false) when it ends, and HTTP
 * failures show the JSON "error_description" field to the user.
 */
package app.checkout2

import android.content.Context
import app.base.BasePresenter
import app.base.ErrorDialogView
import logging.Logger
import app.order.delivery.DeliveryType
import scheduler.SchedulerProvider
import app.util.ScenarioUtils
import app.util.formatPrefixed
import app.util.isValidStoreId
import app.util.findUuids
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.HttpException
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.AdditionDeliveryRequest
import sg.torrodex.app.common.data.dto.FulfillerRemoteData
import sg.torrodex.app.common.data.dto.NewCheckoutResponse
import sg.torrodex.app.common.data.dto.NewScenarioResponse
import sg.torrodex.app.common.data.dto.SelectedDeliveryOptions
import sg.torrodex.app.common.data.entity.Breadcrumb
import sg.torrodex.app.common.data.entity.StoreNew
import sg.torrodex.app.common.data.entity.UserAddress
import sg.torrodex.app.common.repo.AddressRepository
import sg.torrodex.app.common.repo.CartRepository2
import sg.torrodex.app.common.repo.DeliveryRepository

class CheckoutPresenter(
    view: CheckoutView,
    repository: CartRepository2,
    private val addressRepository: AddressRepository,
    private val checkoutRepository: DeliveryRepository,
    private val schedulers: SchedulerProvider
) : BasePresenter<CheckoutView, CartRepository2>(view, repository) {

    /**
     * Set only by a successful loadStore. Once it is non-null, isStoreLoaded passes even inside a
     * store.
     */
    private var store: StoreNew? = null
    /**
     * submitCheckout reads this field's postal code, so that value is null whenever the logged-in
     * flag was unset at assignment.
     */
    var defaultAddress: UserAddress? = null
        set(userDefaultAddress) {
            // An address is kept only while the logged-in flag is set; assigning without it
            // stores null instead.
            field = if (isLoggedInFlagSet()) userDefaultAddress else null
        }

    /**
     * Holds the latest non-null emission from the repository's breadcrumb stream, replaced as a
     * whole each time.
     */
    val breadcrumbs = mutableListOf<Breadcrumb>()

    /**
     * Declared nullable but only assigned false or true. It becomes true when submitCheckout is
     * called inside a store before the store has loaded.
     */
    private var needsRefresh: Boolean? = false

    /**
     * Marks the view active before either load starts. The first call to setActive(false) happens
     * only after a checkout request completes.
     */
    init {
        view.setActive(true)
        loadBreadcrumbs()
        loadStore()
    }

    // Inside a store, checkout has to wait until the store has been loaded
    private fun isStoreLoaded(): Boolean {
        // Example: outside a store this returns true even when store is null. Inside a store it
        // returns false until loadStore succeeds.
        return !isInsideStore() || store != null
    }

    private fun showNoInternetIfOffline() {
        val errorView: ErrorDialogView? = view

        // Shown only when the view reports no network.
        if (errorView != null && !errorView.isNetworkAvailable()) {
            errorView.showInfoRes(R.string.app_no_internet_connection_label)
        }
    }

    fun loadStore() {
        val insideStore: String = repository?.appPreferences?.insideStore ?: ""

        // Returns early when the inside-store preference is missing or not a valid store id.
        if (!isValidStoreId(insideStore)) return

        // The work runs on the io scheduler and results are delivered on the ui scheduler. If
        // repository is null, track receives null.
        track(repository?.getStore(insideStore)
            ?.subscribeOn(schedulers.io())
            ?.observeOn(schedulers.ui())
            ?.subscribe({ storeNew ->
                store = storeNew

                // A deferred submit leads only to showCheckoutStarted; the search is not started
                // again here, and the flag is left as it is.
                if (needsRefresh == true) {
                    view?.showCheckoutStarted()
                }
            }, {
                Logger.instance.logError(it)
            }))
    }

    fun loadBreadcrumbs() {
        val breadcrumbsDisposable = repository
            ?.breadcrumbsFlow
            ?.subscribeOn(schedulers.io())
            ?.observeOn(schedulers.ui())
            ?.subscribe({
                // Null emissions leave the current list untouched.
                it?.let {
                    breadcrumbs.clear()
                    breadcrumbs.addAll(it)
                }
            }, {
                Logger.instance.logError(it)
            })

        // A disposable exists only when both repository and its flow are non-null.
        if (breadcrumbsDisposable != null) {
            track(breadcrumbsDisposable)
        }
    }

    /**
     * Starts the delivery search for the given checkout. If the store is not ready, it only
     * records that a submit was requested.
     */
    fun submitCheckout(context: Context, checkout: NewCheckoutResponse, fulfillerRemoteData: FulfillerRemoteData?, userAddress: UserAddress?) {
        // This is only a notice; the request below still runs while offline.
        showNoInternetIfOffline()

        if (isStoreLoaded()) {
            view?.setActive(true)
            view?.resetCountdown()
            // Clears any earlier deferred request, since this call goes ahead now.
            needsRefresh = false

            scope.launch {
                try {
                    // A null access token is sent as an empty string.
                    val searchDeliveryResponse = checkoutRepository.searchDelivery(accessToken ?: "", checkout, userAddress, defaultAddress?.postalCode)
                    // The raw search result is combined with the checkout and fulfiller data by
                    // ScenarioUtils before it is shown.
                    view?.showNewScenario(ScenarioUtils.prepareScenario(searchDeliveryResponse, checkout, fulfillerRemoteData))
                    view?.setActive(false)
                } catch (e: Throwable) {
                    // The busy state is cleared first for every failure, whether or not an error
                    // message follows.
                    view?.setActive(false)

                    if (e is HttpException) {
                        var jsonObject: JSONObject? = null
                        val errorBodyString = e.response()?.errorBody()?.string()

                        var error = ""

                        // A body that is not valid JSON leaves jsonObject null, so no message is
                        // shown.
                        if (errorBodyString != null) jsonObject = runCatching { JSONObject(errorBodyString) }.getOrNull()

                        if (jsonObject != null) {
                            if (jsonObject.has("error") && jsonObject.has("error_description")) {
                                // UUIDs found in the description are treated as SKUs of the order
                                // items that caused the error.
                                val skus = jsonObject.getString("error_description").toString().findUuids()

                                if (skus.isNotEmpty()){
                                    // The matching item names are joined and inserted into the
                                    // out-of-stock message, separated by newlines.
                                    val names = checkout.order?.items?.let {
                                        ScenarioUtils.joinNamesBySkus(it, skus)
                                    }

                                    error = context.formatPrefixed(
                                        R.string.app_alert_out_of_stock_label,
                                        names!!,
                                        "\n"
                                    )
                                } else error = jsonObject.getString("error_description").toString()

                                view?.showError(error)
                            } else {
                                // Without an "error" key, the description is shown as is. With
                                // neither key, nothing is shown.
                                if (jsonObject.has("error_description"))
                                    view?.showError(jsonObject.getString("error_description").toString())
                            }
                        }
                    }

                    // Every failure is printed and logged, including those that are not HTTP
                    // errors.
                    e.printStackTrace()
                    Logger.instance.logError(e)
                }
            }
        } else {
            needsRefresh = true
        }
    }

    /**
     * Completes the checkout. The body sends scenario_id and, for each shipping, shipping_id, the
     * first offer's id and a container list with container_id, delivery_id and delivery_slot_id.
     */
    fun continueShopping(
        checkoutId: String,
        scenarioResponse: NewScenarioResponse,
        selectedDeliveryMethodNew: Map<AdditionDeliveryRequest, SelectedDeliveryOptions>,
        orderId: String
    ) {
        showNoInternetIfOffline()

        view?.setActive(true)
        Logger.instance.log("btnContinueShoppingAPI Call")

        val continueShopping = repository
            ?.completeCheckout(accessToken ?: "", checkoutId, JsonObject().apply {
                addProperty("scenario_id", scenarioResponse.scenarioId)
                add("shippings", JsonArray().also { parentArray ->
                    scenarioResponse.shippings?.forEach { shipping ->
                        parentArray.add(JsonObject().also { jsonObject ->
                            jsonObject.addProperty("shipping_id", shipping.shippingId)
                            // Only the first offer of each shipping is sent; any others are
                            // ignored.
                            jsonObject.addProperty("offer_id", shipping.offers?.firstOrNull()?.offerId)
                            jsonObject.add("containers", JsonArray().also { containersArray ->
                                shipping.offers?.firstOrNull()?.containers?.forEach { offerContainers ->
                                    containersArray.add(JsonObject().also { containersObject ->
                                        containersObject.addProperty("container_id", offerContainers.containerId)

                                        // Key of the delivery option the user picked for this container, if any
                                        val keyToFind = AdditionDeliveryRequest().apply {
                                            this.checkoutId = checkoutId
                                            this.scenarioId = scenarioResponse.scenarioId
                                            this.shippingId = shipping.shippingId
                                            this.offerId = shipping.offers?.firstOrNull()?.offerId
                                            this.containerId = offerContainers.containerId
                                        }

                                        // When the user made no choice for this container, its
                                        // first delivery and that delivery's first slot are sent.
                                        if (selectedDeliveryMethodNew.keys.find { it == keyToFind } == null) {
                                            val deliveryData = offerContainers.deliveries?.firstOrNull()
                                            containersObject.addProperty("delivery_id", deliveryData?.deliveryId)
                                            containersObject.addProperty(
                                                "delivery_slot_id",
                                                deliveryData?.deliverySlots?.firstOrNull()?.deliverySlotId
                                            )
                                        } else {
                                            // Fetches the same matching key again so its stored
                                            // options can be read from the map.
                                            val selectedKey = selectedDeliveryMethodNew.keys.first { it == keyToFind }
                                            val selectedOptionsDelivery = selectedDeliveryMethodNew[selectedKey]

                                            selectedOptionsDelivery?.let {
                                                // For home delivery, its id and its first slot are
                                                // sent.
                                                if (it.homeDelivery != null) {
                                                    containersObject.addProperty("delivery_id", it.homeDelivery!!.deliveryId)
                                                    containersObject.addProperty(
                                                        "delivery_slot_id",
                                                        it.homeDelivery!!.deliverySlots?.firstOrNull()?.deliverySlotId
                                                    )
                                                }

                                                // If both options are set, this block runs second
                                                // and overwrites the home values, because
                                                // addProperty replaces an existing member. If no
                                                // container delivery has the key's deliveryId, null
                                                // values are sent.
                                                if (it.otherDelivery != null) {
                                                    val deliveryData = offerContainers.deliveries?.firstOrNull {
                                                        it.deliveryId == selectedKey.deliveryId
                                                    }

                                                    containersObject.addProperty("delivery_id", deliveryData?.deliveryId)
                                                    containersObject.addProperty(
                                                        "delivery_slot_id",
                                                        deliveryData?.deliverySlots?.firstOrNull()?.deliverySlotId
                                                    )
                                                }
                                            }
                                        }
                                    })
                                }
                            })
                        })
                    }
                })
            })
            ?.subscribeOn(schedulers.io())
            ?.observeOn(schedulers.ui())
            ?.subscribe({
                // A null result returns before setActive(false) or any view update.
                if (it == null) return@subscribe

                Logger.instance.log("btnContinueShoppingAPI Success")
                view?.setActive(false)

                // Values missing from the response fall back to the ids passed in by the caller.
                val checkoutIdFromResponse: String = it.checkoutId ?: checkoutId
                val orderIdFromResponse: String = it.order?.orderId ?: orderId
                // This is true if any container in any shipping has the shelf-service fulfillment
                // type. Null shipping or container lists count as false.
                val hasShelfService: Boolean = it.order?.shippings?.any {
                    it.containers?.any {
                        it.delivery?.fulfillmentType == DeliveryType.SHELF_SERVICE.value
                    } ?: false
                } ?: false

                view?.showOrderCompleted(checkoutIdFromResponse, orderIdFromResponse, hasShelfService, it)
            }, {
                view?.setActive(false)
                Logger.instance.log("btnContinueShoppingAPI Failed")

                if (it is HttpException) {
                    var jsonObject: JSONObject? = null
                    val errorBodyString = it.response()?.errorBody()?.string()

                    if (errorBodyString != null) {
                        jsonObject = runCatching { JSONObject(errorBodyString) }.getOrNull()
                    }

                    // Unlike submitCheckout, there is no out-of-stock lookup here; only the raw
                    // description is shown.
                    if (jsonObject != null && jsonObject.has("error_description")) {
                        view?.showError(jsonObject.getString("error_description").toString())
                    }
                }

                it?.printStackTrace()
                Logger.instance.logError(it)
            })

        // The subscription, or null when repository is null, is passed to track.
        track(continueShopping)
    }
}
