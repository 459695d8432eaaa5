/*
 * Builds the JSON bodies for the checkout delivery endpoints, sends each call through
 * `apiService`, and suspends until the Rx response arrives. `searchDelivery` splits the order's
 * items into up to two delivery groups, home delivery and shelf pickup at the selected store.
 * `buildDeliveryRequest` gives each group its shape, and `buildDeliveryAddress` loads the
 * country's address form before formatting the user address. Each public method applies
 * `subscribeOn(schedulers.io())` before `await`, so the request runs on the io scheduler while the
 * body is built on the caller's thread.
 */
package sg.torrodex.app.common.repo

import app.address.AddressFormatter
import app.order.delivery.DeliveryType
import app.util.appCountryCode
import app.util.getIso3Country
import app.util.reportError
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import api.ApiService
import kotlinx.coroutines.rx2.await
import sg.torrodex.app.App
import sg.torrodex.app.common.data.address.AddressFormFormat
import sg.torrodex.app.common.data.dto.NewCartItem
import sg.torrodex.app.common.data.dto.NewCheckoutResponse
import sg.torrodex.app.common.data.dto.NewScenarioResponse
import sg.torrodex.app.common.data.dto.NewStorePickupPoint
import sg.torrodex.app.common.data.entity.UserAddress
import sg.torrodex.app.common.prefs.AppPreferences
import scheduler.SchedulerProvider
import sg.torrodex.app.common.data.ApiResponse
import javax.inject.Inject

class DeliveryRepository @Inject constructor(
    private val storeRepository: StoreRepository,
    private val addressRepository: AddressRepository,
    appPreferences: AppPreferences,
    apiService: ApiService,
    private val schedulers: SchedulerProvider
) : Repository(
    appPreferences, apiService
) {
    /**
     * Skips the form-format load when the address has no country code. `buildUserJson` then
     * receives a null format, just as it does when the load fails.
     */
    private suspend fun buildDeliveryAddress(address: UserAddress): JsonObject {
        val formFormat: AddressFormFormat? = address.countryCode?.let { countryCode ->
            try {
                // Suspends until the format loads. This runs while the request body is built,
                // before subscribeOn moves the call to the io scheduler.
                addressRepository.loadFormFormat(countryCode)
            } catch (e: Exception) {
                // The failure is reported but not rethrown, so a delivery search still goes ahead
                // with a null form format.
                e.reportError()
                null
            }
        }

        val userProfile = UserAddress.getOrDefault(appPreferences.userEmail)

        return AddressFormatter.buildUserJson(
            address.countryCode,
            formFormat,
            address,
            userProfile
        )
    }

    /**
     * Returns null for an empty item list, so the callers' `?.run(::add)` adds no group at all
     * rather than a group with an empty items array.
     */
    private fun buildDeliveryRequest(
        deliveryItems: List<NewCartItem>,
        deliveryAddress: JsonObject?,
        lat: Double,
        lng: Double,
        postalCode: String?,
        fulfillmentTypes: List<String>
    ): JsonObject? = if (deliveryItems.isNotEmpty()) {
        // For example, two cart items produce an `items` array of two objects, each holding only
        // `item_id` and `quantity`.
        JsonObject().apply {
            add("items", JsonArray().apply {
                deliveryItems.forEach {
                    add(JsonObject().apply {
                        addProperty("item_id", it.itemId)
                        addProperty("quantity", it.quantity)
                    })
                }
            })
            add("fulfillment_types", JsonArray().apply {
                fulfillmentTypes.forEach { add(it) }
            })
            // When there is no address, the key is left out entirely rather than sent as JSON
            // null.
            deliveryAddress?.let { add("delivery_address", it) }
            add("location_context", JsonObject().apply {
                addProperty("country", appCountryCode())
                add("coordinates", JsonObject().apply {
                    addProperty("lat", lat)
                    addProperty("lng", lng)
                })
                addProperty("postal_code", postalCode)
                // The radius is sent as a Long, whatever numeric type `App.radius` has.
                addProperty("radius", App.radius.toLong())
            })
        }
    } else null

    /**
     * The `delivery` object names the chosen offer by its scenario, shipping, offer, container and
     * delivery ids. The merchant id is sent both as a call argument and inside this object.
     */
    suspend fun selectStorePickupPoint(
        authToken: String, checkoutId: String, scenarioId: String, shippingId: String,
        offerId: String, containerId: String, deliveryId: String,
        pickupPointId: String, serviceType: String, pickupPointDeliveryId: String
    ): ApiResponse<Void> = apiService.selectStorePickupPoint(
        authToken = authToken,
        oneCheckoutApiKey = getOneCheckoutApiKey(),
        merchantId = getMerchantIdForCountry(),
        checkoutId = checkoutId,
        body = JsonObject().apply {
            add("delivery", JsonObject().apply {
                addProperty("merchant_id", getMerchantIdForCountry())
                addProperty("scenario_id", scenarioId)
                addProperty("shipping_id", shippingId)
                addProperty("offer_id", offerId)
                addProperty("container_id", containerId)
                addProperty("delivery_id", deliveryId)
            })
            addProperty("pickup_point_id", pickupPointId)
            addProperty("service_type", serviceType)
            addProperty("pickup_point_delivery_id", pickupPointDeliveryId)
        }
    ).subscribeOn(schedulers.io()).await()

    /**
     * Returns the scenarios for up to two groups. The first holds items for non-shelf fulfillment,
     * and the second holds items picked up from the selected store's shelf.
     */
    suspend fun searchDelivery(
        authToken: String, checkout: NewCheckoutResponse,
        deliveryAddress: UserAddress?, defaultPostalCode: String?
    ): NewScenarioResponse = apiService.deliverySearch(
        authToken = authToken,
        oneCheckoutApiKey = getOneCheckoutApiKey(),
        merchantId = getMerchantIdForCountry(),
        checkoutId = checkout.checkoutId,
        body = JsonObject().apply {
            add("delivery_groups", JsonArray().apply {
                // An item stays in this group if it has delivery stock, or if it has store stock
                // and is not selected. With `hasDeliveryStock=false`, `hasStoreStock=true` and
                // `isSelected=false` it stays here. With `isSelected=true` it is dropped here and
                // picked up by the store filter below.
                checkout.order?.items?.filterNot { it.run { !hasDeliveryStock && (!hasStoreStock || isSelected) } }
                    ?.let {
                        // `buildDeliveryAddress` can suspend here because `apply` and `let` are
                        // inline. Coordinates fall back from stored preferences to the last known
                        // location and then to 0.0. For the Philippines the postal code chain is
                        // additional number, then postal code, then `defaultPostalCode`; elsewhere
                        // it is postal code, then `defaultPostalCode`.
                        buildDeliveryRequest(
                            deliveryItems = it,
                            deliveryAddress = deliveryAddress?.let { buildDeliveryAddress(it) },
                            lat = appPreferences.latitude?.toDouble()
                                ?: App.lastLocation?.latitude ?: 0.0,
                            lng = appPreferences.longitude?.toDouble()
                                ?: App.lastLocation?.longitude ?: 0.0,
                            // In the Philippines the additional number takes precedence over the postal code
                            postalCode = if (getIso3Country() == "PHL") deliveryAddress?.additionalData?.additionalNumber
                                ?: deliveryAddress?.postalCode
                            ?: defaultPostalCode
                            else deliveryAddress?.postalCode ?: defaultPostalCode,
                            fulfillmentTypes = DeliveryType.listTypesExceptShelf()
                        )
                    }?.run(::add)
                // The shelf group is only built when a store is selected. It then contains the
                // order items that have store stock and are selected.
                storeRepository.getSelectedStore()?.let { store ->
                    checkout.order?.items?.filter { it.hasStoreStock && it.isSelected }?.let {
                        // The store stands in for the delivery address. Its `eanCode` becomes the
                        // pickup point reference, and its name fills both the first and last name.
                        // The label `shelf` goes under additional attributes.
                        buildDeliveryRequest(
                            deliveryItems = it,
                            deliveryAddress = JsonObject().apply {
                                addProperty("pickup_point_reference", store.eanCode)
                                addProperty("first_name", store.name)
                                addProperty("last_name", store.name)
                                // Gson stores a null street or region as a JSON null entry, so the
                                // array always has two elements.
                                add("address_lines", JsonArray().apply {
                                    add(store.address?.street)
                                    add(store.address?.region)
                                })
                                addProperty("city", store.address?.city)
                                addProperty("postal_code", store.address?.postalCode)
                                addProperty("country_code", appCountryCode())
                                addProperty("phone", store.phoneNumber)
                                add("additional_attributes", JsonObject().apply {
                                    addProperty("label", "shelf")
                                })
                            },
                            lat = store.address?.latitude
                                ?: App.lastLocation?.latitude ?: 0.0,
                            lng = store.address?.longitude
                                ?: App.lastLocation?.longitude ?: 0.0,
                            postalCode = store.address?.postalCode ?: "",
                            fulfillmentTypes = listOf(DeliveryType.SHELF_SERVICE.value)
                        )
                    }?.run(::add)
                }
            })
        }
    ).subscribeOn(schedulers.io()).await()

    /**
     * Searches for pickup points around the stored coordinates for one delivery offer. Unlike
     * `searchDelivery`, it uses the `radius` passed in by the caller rather than `App.radius`. A
     * null `pickupPoints` in the response yields an empty list.
     */
    suspend fun searchStorePickupPoints(
        authToken: String,
        checkoutId: String,
        scenarioId: String,
        shippingId: String,
        offerId: String,
        containerId: String,
        deliveryId: String,
        radius: Long,
        postalCode: String? = null
    ): List<NewStorePickupPoint> = apiService.searchStorePickupPoints(
        authToken = authToken,
        oneCheckoutApiKey = getOneCheckoutApiKey(),
        merchantId = getMerchantIdForCountry(),
        checkoutId = checkoutId,
        body = JsonObject().apply {
            add("delivery", JsonObject().apply {
                addProperty("merchant_id", getMerchantIdForCountry())
                addProperty("scenario_id", scenarioId)
                addProperty("shipping_id", shippingId)
                addProperty("offer_id", offerId)
                addProperty("container_id", containerId)
                addProperty("delivery_id", deliveryId)
            })
            add("search_area", JsonObject().apply {
                add("coordinates", JsonObject().apply {
                    // Uses the same fallback as `searchDelivery`: stored preference, then last
                    // known location, then 0.0.
                    addProperty("lat", appPreferences.latitude?.toDouble() ?: App.lastLocation?.latitude ?: 0.0)
                    addProperty("lng", appPreferences.longitude?.toDouble()?: App.lastLocation?.longitude ?: 0.0)
                })
                addProperty("radius", radius)
                addProperty("country", appCountryCode())
                // `postal_code` is only added when the caller provides one; otherwise the search
                // area relies on coordinates, radius and country.
                postalCode?.let { addProperty("postal_code", it) }
            })
        }
    ).subscribeOn(schedulers.io()).await().pickupPoints ?: emptyList()
}
