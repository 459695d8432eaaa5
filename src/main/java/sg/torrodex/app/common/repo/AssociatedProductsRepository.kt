package sg.torrodex.app.common.repo

import api.ApiService
import app.util.getAppLanguageTag
import kotlinx.coroutines.rx2.await
import sg.torrodex.app.common.data.dto.decashop.AssociatedProducts
import sg.torrodex.app.common.prefs.AppPreferences

/** Products linked to a product model (accessories, sign kits). */
class AssociatedProductsRepository(
    appPreferences: AppPreferences,
    apiService: ApiService
) : Repository(appPreferences, apiService) {

    suspend fun getAssociatedProducts(modelCode: String): List<AssociatedProducts> =
        apiService.getAssociatedProducts(associationApiKey, getAppLanguageTag(), listOf(modelCode)).await()
}
