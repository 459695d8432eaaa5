/*
 * Loads one return's detail in a coroutine, caches it in the repository and shows it to the view
 * as a selected, collapsed entry. Prices use the locale of the country whose currency matches the
 * order. Loading is switched on before the fetch and off after it, whether the fetch succeeds or
 * fails. Any failure is reported and shown as a generic error message.
 */
package app.returns2

import app.base.BasePresenter
import app.util.AppUtils
import app.util.reportError
import kotlinx.coroutines.launch
import app.model.ReturnViewState
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.PurchaseHistoryNewItem
import sg.torrodex.app.common.repo.OneReturnRepository

class RefundPresenter(view: RefundView, private val orderRepository: OneReturnRepository) :
    BasePresenter<RefundView, OneReturnRepository>(view, orderRepository) {
    private val countryList = orderRepository.remoteConfigCountryDataList

    fun loadRefundItem(order: PurchaseHistoryNewItem, returnId: String) {

        scope.launch {
            view?.setLoading(true)
            try {
                val returnOrder = orderRepository.loadReturnDetail(order, returnId)
                // New returns go first: an existing list gets the return inserted at index 0,
                // otherwise a one-item list is created.
                if (orderRepository.cachedReturns != null) {
                    orderRepository.cachedReturns?.add(0, returnOrder)
                } else {
                    orderRepository.cachedReturns = mutableListOf(returnOrder)
                }

                // If no country matches the order's currency code, parseLocale receives null.
                val locale = AppUtils.parseLocale(countryList.firstOrNull { it.currencyCode == order.currencyCode }?.currencyLocale)
                view?.showRefundItem(ReturnViewState.fromOrderReturn(returnOrder, "", locale).apply {
                    expanded = false
                    selected = true
                })
            } catch (t: Throwable) {
                t.reportError()
                view?.showErrorRes(R.string.app_error_occured_try_again_label)
            }
            view?.setLoading(false)
        }
    }
}
