package returnmethod

import app.base.BasePresenter
import app.util.AppUtils
import orderhistory.OrderItemViewState
import sg.torrodex.app.common.data.dto.oneReturn.ReturnScenarioResponse
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.PurchaseHistoryNewItem
import sg.torrodex.app.common.repo.OneReturnRepository

/**
 * Turns the return scenario into the method choice: the items of its first container and one
 * method per offer of a known type.
 */
class ReturnMethodPresenter(view: ReturnMethodView, repository: OneReturnRepository) :
    BasePresenter<ReturnMethodView, OneReturnRepository>(view, repository) {
    private val countryList = repository.remoteConfigCountryDataList

    var returnId: String? = null
        private set
    lateinit var returnContainer: ReturnMethodContainer
        private set

    fun initialize(order: PurchaseHistoryNewItem, scenario: ReturnScenarioResponse) {
        returnId = scenario.returnId
        val container = scenario.returnContainers.firstOrNull() ?: return

        val locale = AppUtils.parseLocale(countryList.firstOrNull { it.currencyCode == order.currencyCode }?.currencyLocale)
        // Lines whose item is not in the order get no row.
        val items = container.returnLines.mapNotNull { line ->
            order.findItemWithId(line.itemId)?.let { item ->
                OrderItemViewState.create(item, locale).copy(quantity = line.quantity, refundedQuantity = 0)
            }
        }

        // Offers of an unknown type are left out.
        val methods = container.returnOffers.mapNotNull { offer ->
            app.returns3.ReturnMethod2.fromValue(offer.type)?.let { type ->
                ReturnMethod2(offer.returnMethodId, type, offer.applicableReturnFee?.cost?.amount ?: 0.0)
            }
        }

        // The method the scenario already carries is preselected.
        val selected = methods.firstOrNull { method ->
            method.id == container.returnMethod?.returnMethodId
        }

        returnContainer = ReturnMethodContainer(
            container.returnContainerId,
            items,
            methods,
            selected,
            container.returnOffers,
            container.returnLines
        )
        view?.showReturnMethods(returnContainer)
    }
}
