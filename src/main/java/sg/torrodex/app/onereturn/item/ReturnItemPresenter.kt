/*
 * Loads one delivery's returnable items and turns the checked ones into a return request.
 * `loadReturnableItems` stores the order and checks the network. It then fetches items in a
 * coroutine, keeps those of the delivery that match an order line, and sends them to the view
 * split by remaining quantity. `isNextStepValid` and `createReturn` later read the check,
 * quantity, reason and compensation fields from those same item objects. `createReturn` therefore
 * needs a completed load, since it reads `order` and `items`. Both coroutines set loading on and
 * off around the call and report any `Throwable` as a generic error.
 */
package sg.torrodex.app.onereturn.item

import app.base.BasePresenter
import app.util.AppUtils
import app.util.reportError
import java.util.UUID
import kotlinx.coroutines.launch
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.oneReturn.OrderReturnableItem
import sg.torrodex.app.common.data.dto.oneReturn.ReturnLineRequest
import sg.torrodex.app.common.data.dto.oneReturn.ReturnScenarioRequest
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.Delivery
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.PurchaseHistoryNewItem
import sg.torrodex.app.common.repo.OneReturnRepository

/**
 * First step of a return: lists the returnable items of one delivery and creates the return from
 * the items, quantities, reasons and compensations chosen.
 */
class ReturnItemPresenter(view: ReturnItemView, private val orderRepository: OneReturnRepository) :
    BasePresenter<ReturnItemView, OneReturnRepository>(view, orderRepository) {
    /**
     * Read once, when the presenter is constructed.
     */
    private val countryList = orderRepository.remoteConfigCountryDataList

    /**
     * Assigned at the start of every load, even when offline. Reading it before the first load
     * throws.
     */
    lateinit var order: PurchaseHistoryNewItem
        private set
    /**
     * Comes from the response, or from the order when the response has none. It is sent as an
     * empty string if still null.
     */
    private var merchantId: String? = null
    /**
     * Replaced only by a successful load; a failed load keeps the previous list.
     */
    private var items: List<OrderReturnableItem> = emptyList()

    fun loadReturnableItems(order: PurchaseHistoryNewItem, delivery: Delivery) {
        this.order = order
        if (view?.isNetworkAvailable() == false) {
            view?.showMessageRes(R.string.app_no_internet_connection_label)
            return
        }

        scope.launch {
            view?.setLoading(true)
            try {
                val response = orderRepository.loadReturnableItems(order)
                // The filter below keeps an item only when its `containerId` equals the delivery
                // reference and its `itemId` resolves to an order line, which is attached as
                // `itemData`.
                merchantId = response.merchantId ?: order.merchantId
                // Only the items of the chosen delivery whose line is in the order are listed.
                items = response.items.orEmpty().filter { item ->
                    item.containerId == delivery.reference
                }.mapNotNull { item ->
                    item.itemId?.let { order.findItemWithId(it) }?.let { lineItem ->
                        item.apply { itemData = lineItem }
                    }
                }

                // Uses the first configured country whose currency code matches the order's. When
                // none matches, `parseLocale` receives null.
                val locale = AppUtils.parseLocale(countryList.firstOrNull { it.currencyCode == order.currencyCode }?.currencyLocale)
                // A null quantity counts as 0. For example, quantities 2, 0 and null give one
                // returnable item and two non-returnable ones.
                view?.showReturnableItems(
                    items.filter { (it.returnableQuantity ?: 0) > 0 },
                    items.filter { (it.returnableQuantity ?: 0) <= 0 },
                    locale
                )
            } catch (t: Throwable) {
                t.reportError()
                view?.showErrorRes(R.string.app_error_occured_try_again_label)
            }
            // Reached after both the success path and a caught failure, so the spinner is cleared
            // either way.
            view?.setLoading(false)
        }
    }

    /**
     * At least one item is checked, and every checked item has a reason and, when its reason
     * offers compensations, one of them.
     */
    fun isNextStepValid(): Boolean {
        val checked = items.filter { it.isReturnItemChecked }
        // For example, a checked item with reason X whose matching reason lists two compensations,
        // with none chosen, makes this false. With no compensations listed, the reason alone is
        // enough.
        return checked.isNotEmpty() && checked.all { item ->
            !item.reasonToReturn.isNullOrEmpty() &&
                (allowedCompensations(item).isEmpty() || !item.reasonToReturnCompensation.isNullOrEmpty())
        }
    }

    fun createReturn() {
        // Guards against a click that arrives while the button state is stale.
        if (!isNextStepValid()) return
        if (view?.isNetworkAvailable() == false) {
            view?.showMessageRes(R.string.app_no_internet_connection_label)
            return
        }

        // Each call draws a new UUID, so every press builds a request with a different id.
        val request = ReturnScenarioRequest(
            merchantId.orEmpty(),
            UUID.randomUUID().toString(),
            items.filter { it.isReturnItemChecked }.map { item ->
                ReturnLineRequest(
                    order.id.orEmpty(),
                    item.shippingId.orEmpty(),
                    item.containerId.orEmpty(),
                    item.itemId.orEmpty(),
                    item.sellerId.orEmpty(),
                    item.quantityToReturn,
                    item.reasonToReturn!!,
                    item.returnComments,
                    // A reason without compensations to choose from takes its first one, if any.
                    item.reasonToReturnCompensation ?: allowedCompensations(item).firstOrNull().orEmpty()
                )
            }
        )

        // The `!!` on `reasonToReturn` above holds because `isNextStepValid` required a non-empty
        // reason for every checked item.
        scope.launch {
            view?.setLoading(true)
            try {
                view?.showReturnScenario(orderRepository.createReturnScenario(request))
            } catch (t: Throwable) {
                t.reportError()
                view?.showErrorRes(R.string.app_error_occured_try_again_label)
            }
            view?.setLoading(false)
        }
    }

    /**
     * Matches the first applicable reason equal to the chosen one. A null reason or no match gives
     * an empty list.
     */
    private fun allowedCompensations(item: OrderReturnableItem): List<String> =
        item.applicableReasons?.firstOrNull { it.reason == item.reasonToReturn }?.allowedCompensations.orEmpty()
}
