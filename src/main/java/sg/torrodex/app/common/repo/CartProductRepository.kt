/*
 * Enriches a cart response with product details, sizes and colour alternatives. enrichCart gathers
 * each item's model id, then fetchAvailability loads those models and their colour-option models
 * through fetchProducts and sends every size item to the stock repository. fillSizeAndColors then
 * fills each cart item's size list, selected size and colour list. fetchProducts reads through
 * productCache, so running fetchAvailability first lets most later lookups skip the network.
 */
package sg.torrodex.app.common.repo

import api.ApiService
import app.util.getAppLanguageTag
import sg.torrodex.app.common.data.dto.NewCartItem
import sg.torrodex.app.common.data.dto.NewCartResponse
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import sg.torrodex.app.common.data.dto.onepartner.OnePartnerShopDto
import sg.torrodex.app.common.data.entity.StoreNew
import sg.torrodex.app.common.prefs.AppPreferences

class CartProductRepository(
    appPreferences: AppPreferences,
    apiService: ApiService,
    private val availabilityRepository: OneFFStockRepository
) : Repository(appPreferences, apiService) {

    /**
     * Evaluated on first use, which is the first fetchProducts call that finds uncached ids.
     */
    private val shopId by lazy {
        getApiKeyProduct()
    }

    private val itemTypes = listOf("SIGN_KIT", "PRODUCT")

    /**
     * Keyed by model id; the shown code only adds entries, so a model fetched once is reused for
     * this repository's lifetime.
     */
    private val productCache = mutableMapOf<String, ProductResponseNew>()

    private suspend fun fetchAvailability(
        modelIds: List<String>,
        inStore: StoreNew?,
        isForScanPayOnly: Boolean
    ) {
        if (modelIds.isEmpty()) return

        val products = fetchProducts(modelIds)

        val colorModelIds = products
            .flatMap { it.colorOptions ?: emptyList() }
            .mapNotNull { it.modelId }
            .distinct()

        val colorProducts = fetchProducts(colorModelIds)

        // A model that is both a cart product and another product's colour option appears once, so
        // its items are not checked twice.
        val allModels = (products + colorProducts).distinctBy { it.modelId }

        val allItems = allModels.flatMap { it.items ?: emptyList() }

        availabilityRepository.checkAvailability(allItems)
    }

    private suspend fun fetchProducts(modelIds: List<String>): List<ProductResponseNew> {
        // Only uncached ids go to the API: with A cached, asking for [A, B] requests just [B].
        val missing = modelIds.filterNot(productCache::containsKey)

        if (missing.isNotEmpty()) {
            apiService.getProductModels(
                shopId = shopId,
                merchantId = getMerchantIdForCountry(),
                lang = getAppLanguageTag(),
                modelIds = missing
            ).forEach {
                productCache[it.modelId] = it
            }
        }

        // Keeps the order of the requested ids and drops any the API did not return, so [A, B]
        // with B missing yields [A].
        return modelIds.mapNotNull { productCache[it] }
    }

    private suspend fun fillSizeAndColors(cartItems: List<NewCartItem>) {
        for (cartItem in cartItems) {
            val modelId = cartItem.additionalAttributes?.modelId ?: continue

            val products = fetchProducts(listOf(modelId))
            val productModel = products.firstOrNull() ?: continue

            val sizeList = productModel.items ?: continue

            cartItem.sizeList = sizeList

            // If no size matches the item's unique id, the size list stays set but the colour list
            // is left untouched.
            val userSize =
                sizeList.find { it.itemUniqueId == cartItem.itemUniqueId } ?: continue

            cartItem.userSelectedSize = userSize

            // The item's own colour leads the list; it is in stock when the chosen size has a
            // quantity above zero.
            val currentColor = ProductResponseNew.ColorOptions().apply {
                this.modelId = modelId
                this.variant = cartItem.additionalAttributes?.variation
                this.hasStockAvailableForSize = userSize.availablQuantity > 0
            }

            val colorsList = mutableListOf(currentColor)

            val colors = productModel.colorOptions ?: emptyList()

            val alternateColors = colors
                .distinctBy { it.modelId }
                .mapNotNull { color ->

                    val colorModelId = color.modelId ?: return@mapNotNull null

                    val colorProducts = fetchProducts(listOf(colorModelId))

                    val colorProduct = colorProducts.firstOrNull() ?: return@mapNotNull null

                    val sizes = colorProduct.items ?: return@mapNotNull null

                    // A colour is offered only if its model has the same size label as the user's
                    // size; its stock flag is overwritten on that colour option.
                    val matchingSize =
                        sizes.find { it.itemSize == userSize.itemSize }

                    matchingSize?.let {
                        color.hasStockAvailableForSize = it.availablQuantity > 0
                        color
                    }
                }

            colorsList += alternateColors

            cartItem.colorsList = colorsList
        }
    }

    suspend fun enrichCart(
        cart: NewCartResponse,
        inStore: StoreNew?,
        isForScanPayOnly: Boolean
    ) {

        // A cart with no item list is left unchanged.
        val items = cart.items ?: return

        val modelIds = items.mapNotNull { it.additionalAttributes?.modelId }

        fetchAvailability(modelIds, inStore, isForScanPayOnly)

        fillSizeAndColors(items)
    }

    suspend fun fetchShop(shopId: String): OnePartnerShopDto =
        apiService.getPartnerShop(shopId)
}
