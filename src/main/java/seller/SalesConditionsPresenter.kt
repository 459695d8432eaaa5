/*
 * Loads a shop's sales conditions from the repository in a coroutine and reduces each localized
 * list to one string for the current app language before passing the result to the view. Loading
 * is switched on before the fetch and off in finally, whether the fetch succeeds or throws.
 */
package seller

import app.base.BasePresenter
import app.util.getAppLanguageTag
import app.util.reportError
import kotlinx.coroutines.launch
import sg.torrodex.app.common.data.dto.onepartner.LocalizedStringDto
import sg.torrodex.app.common.repo.CartProductRepository

class SalesConditionsPresenter(
    view: SalesConditionsView,
    private val productRepository: CartProductRepository

) : BasePresenter<SalesConditionsView, CartProductRepository>(view, productRepository) {

    private val locale: String
        get() = getAppLanguageTag()

    /**
     * Takes the first entry whose locale equals the app language tag; a null list or no match
     * gives an empty string, e.g. entries for "en" and "fr" under tag "de" give "".
     */
    private fun findLocalizedValue(data: List<LocalizedStringDto>?): String {
        return data?.firstOrNull { it.locale == locale }?.value.orEmpty()
    }

    fun loadSalesConditions(shopId: String) {
        if (showOfflineIfNeeded()) return

        scope.launch {
            try {
                view?.setLoading(true)

                val shop = productRepository.fetchShop(shopId)
                val sc = shop.salesConditions

                val dto = SalesConditionsUiState(
                    guaranteeModality = findLocalizedValue(sc.guaranteeModality),
                    refundModality = findLocalizedValue(sc.refundModality),
                    returnModality = findLocalizedValue(sc.returnModality),
                    returnFees = findLocalizedValue(sc.returnFees),
                    carriersDeliveryTimes = findLocalizedValue(sc.carriersDeliveryTimes),
                    returnDelay = findLocalizedValue(sc.returnDelay)
                )

                view?.showSalesConditions(dto)

            } catch (error: Throwable) {
                error.reportError()
                error.showError()
            } finally {
                view?.setLoading(false)
            }
        }
    }
}
