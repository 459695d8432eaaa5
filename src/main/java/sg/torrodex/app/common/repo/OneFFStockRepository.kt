/*
 * Checks stock for cart articles against the stock-check API and writes each article's available
 * quantity and fulfilment data back onto it. checkAvailability decides whether shelf stock
 * applies, using isScanEnabled for the ISO3 country and the selected store. It then calls
 * fetchStockAvailability, which picks fulfilment types, coordinates and radius and sends one
 * request per article built by buildStockRequests. Responses are matched back to articles and
 * filtered by findAvailableOption. fetchShelfStock is a separate path that asks only for shelf
 * service at the stored location. Both network calls subscribe on the io scheduler and are awaited
 * from coroutines.
 */
package sg.torrodex.app.common.repo

import api.ApiService
import app.order.delivery.DeliveryType
import app.util.appCountryCode
import app.util.getIso3Country
import app.util.getRadiusOrDefault
import app.util.getZoneId
import kotlinx.coroutines.rx2.await
import javax.inject.Inject
import sg.torrodex.app.App
import sg.torrodex.app.common.data.RemoteConfig
import sg.torrodex.app.common.data.dto.cart.OneFFAvailability
import sg.torrodex.app.common.data.dto.cart.OneFFAvailabilityOption
import sg.torrodex.app.common.data.dto.cart.OneFFAvailabilityResponse
import sg.torrodex.app.common.data.dto.cart.OneFFCoordinates
import sg.torrodex.app.common.data.dto.cart.StockAvailabilityRequest
import sg.torrodex.app.common.data.dto.cart.StockLocationContext
import sg.torrodex.app.common.data.dto.decashop.ArticleNew
import sg.torrodex.app.common.data.entity.StoreNew
import sg.torrodex.app.common.prefs.AppPreferences
import scheduler.SchedulerProvider

/**
 * Repository layer for OneFF stock availability requests.
 */
class OneFFStockRepository @Inject constructor(
    appPreferences: AppPreferences,
    apiService: ApiService,
    private val storeRepository: StoreRepository,
    private val remoteConfig: RemoteConfig,
    private val schedulers: SchedulerProvider,
) : Repository(appPreferences, apiService) {

    suspend fun checkAvailability(
        items: List<ArticleNew>,
        scanOnly: Boolean = false,
        excludeScan: Boolean = false,
    ): Boolean {
        val remoteConfigEnabled = isScanEnabled(getIso3Country())
        // The store is looked up only when scan is neither excluded nor disabled, so selectedStore
        // is also null whenever excludeScan is true.
        val selectedStore = if (excludeScan || !remoteConfigEnabled) null else storeRepository.getSelectedStore()

        // In scan-only mode with no usable store, every article is zeroed and no request is sent.
        if (scanOnly && (!remoteConfigEnabled || selectedStore == null)) {
            items.forEach { it.availablQuantity = 0 }
            return false
        }

        val responses = fetchStockAvailability(items, selectedStore, scanOnly = scanOnly)
        var available = false
        for (article in items) {
            // Articles are matched by unique id, and only the first availability is used; a
            // missing response ends with quantity 0 and empty ids.
            val response = responses.find { it.uniqueId == article.itemUniqueId }
            val availability = response?.availabilities?.firstOrNull()
            val option = availability?.let { findAvailableOption(it, article, selectedStore) }
            // The result is true as soon as any one article has a matching option.
            if (option != null) {
                available = true
            }
            article.availablQuantity = option?.quantity ?: 0
            article.toSetDataForOneFFAvailability(
                response?.skuId.orEmpty(),
                availability?.fulfillerId.orEmpty(),
                availability?.originId.orEmpty(),
                option,
            )
        }
        return available
    }

    suspend fun fetchStockAvailability(
        items: List<ArticleNew>,
        selectedStore: StoreNew?,
        scanOnly: Boolean = false,
    ): List<OneFFAvailabilityResponse> {
        // Scan-only asks for shelf service alone, a selected store allows every type, and without
        // a store shelf service is left out.
        val fulfillmentTypes = when {
            scanOnly -> listOf(DeliveryType.SHELF_SERVICE.value)
            selectedStore != null -> DeliveryType.listAllTypes()
            else -> DeliveryType.listTypesExceptShelf()
        }
        // In scan-only mode the coordinates come from the store address and are null without a
        // store; buildStockRequests then falls back.
        val latitude = if (scanOnly) selectedStore?.address?.latitude?.toString() else appPreferences.latitude
        val longitude = if (scanOnly) selectedStore?.address?.longitude?.toString() else appPreferences.longitude
        // The store-specific radius is used only in scan-only mode with a store; otherwise the
        // app-wide radius is used.
        val radius = if (scanOnly && selectedStore != null) {
            getRadiusOrDefault(selectedStore)
        } else {
            App.radius
        }
        val requests = buildStockRequests(latitude, longitude, radius, items, fulfillmentTypes)
        return apiService.addStockCheck(requests)
            .subscribeOn(schedulers.io())
            .await()
    }

    /**
     * Shelf-only stock responses for [items] at the current location.
     */
    suspend fun fetchShelfStock(items: List<ArticleNew>): List<OneFFAvailabilityResponse> {
        val requests = buildStockRequests(
            latitude = appPreferences.latitude,
            longitude = appPreferences.longitude,
            radius = App.radius,
            items = items,
            fulfillmentTypeList = listOf(DeliveryType.SHELF_SERVICE.value),
        )
        return apiService.addStockCheck(requests)
            .subscribeOn(schedulers.io())
            .await()
    }

    private fun buildStockRequests(
        latitude: String?,
        longitude: String?,
        radius: String,
        items: List<ArticleNew>,
        fulfillmentTypeList: List<String>,
    ): List<StockAvailabilityRequest> {
        // Each coordinate falls back from the given value to the last known location, then to
        // "0.0". For example, latitude "" with no last location becomes "0.0".
        val coordinates = OneFFCoordinates(
            latitude.takeIf { it.isNullOrEmpty().not() }
                ?: App.lastLocation?.latitude?.toString()
                ?: "0.0",
            longitude.takeIf { it.isNullOrEmpty().not() }
                ?: App.lastLocation?.longitude?.toString()
                ?: "0.0",
        )
        val affiliateId = appCountryCode()
        val context = StockLocationContext(
            coordinates,
            affiliateId,
            null,
            radius,
        )
        // One request per article, all sharing the same context and type list.
        return items.map { article ->
            StockAvailabilityRequest(
                fulfillmentTypeList,
                context,
                article.optionId,
                article.originId,
                article.skuId,
            )
        }
    }

    private fun findAvailableOption(
        availability: OneFFAvailability,
        article: ArticleNew,
        selectedStore: StoreNew?,
    ): OneFFAvailabilityOption? {
        // Takes the first option with the article's optionId and a positive quantity; a null
        // quantity counts as 0.
        val option = availability.fullfillmentOptions.firstOrNull { fulfillOption ->
            fulfillOption.optionId == article.optionId && (fulfillOption.quantity ?: 0) > 0
        }
        // When a store is selected and shelf service is the only type, the option must also list
        // the store's zone. For example, zoneIds ["A"] with store zone "B" gives null.
        if (selectedStore != null && availability.fullfillmentTypes.size == 1 &&
            availability.fullfillmentTypes.contains(DeliveryType.SHELF_SERVICE.value)
        ) {
            val zoneIds = option?.zoneIds
            if (option == null || !zoneIds.orEmpty().contains(getZoneId(selectedStore))) {
                return null
            }
        }
        return option
    }
}
