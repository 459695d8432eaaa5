/*
 * Runs a return in two steps. submitReturn stores the order, the ids and the chosen offer, works
 * out the refund totals from the return lines, and shows a summary. confirmReturn then sends those
 * stored values to the repository in a coroutine and reports the confirmed return id.
 * confirmReturn must come after submitReturn, because it reads lateinit fields that only
 * submitReturn sets. Confirmation errors are reported and shown as a generic message, and loading
 * is cleared either way.
 */
package app.returns2

import app.base.BasePresenter
import app.returns3.ReturnMethod2
import app.util.AppUtils
import app.util.reportError
import kotlinx.coroutines.launch
import orderhistory.OrderItemViewState
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.oneReturn.ReturnLine
import sg.torrodex.app.common.data.dto.oneReturn.ReturnOffer
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.PurchaseHistoryNewItem
import sg.torrodex.app.common.repo.OneReturnRepository

class ReturnPresenter(view: ReturnView, repository: OneReturnRepository) : BasePresenter<ReturnView, OneReturnRepository>(view, repository) {
    /**
     * These four are set only by submitReturn, and reading one before that throws.
     */
    lateinit var order: PurchaseHistoryNewItem
    lateinit var returnId: String
    lateinit var containerId: String
    lateinit var selectedMethod: ReturnOffer
    private val countryList = repository.remoteConfigCountryDataList

    fun submitReturn(order: PurchaseHistoryNewItem, returnId: String, containerId: String, returnItems: List<ReturnLine>, method: ReturnOffer) {
        this.order = order
        this.returnId = returnId
        this.containerId = containerId

        this.selectedMethod = method
        val locale = AppUtils.parseLocale(countryList.firstOrNull { it.currencyCode == order.currencyCode }?.currencyLocale)
        var totalPrices = 0.0
        var refundDeliveryFee = 0.0
        // Two lines give totalPrices 24 and refundDeliveryFee 4: one of 20 with adjustment 2 and
        // shipping 4, and one of 6 with no adjustment or shipping.
        returnItems.forEach {
            totalPrices += it.estimatedAmount - it.estimatedItemAdjustment
            refundDeliveryFee += it.estimatedShippingFeeAmount
        }
        // The return fee is taken off as stored, or 0 when there is none; a fee of 2 with the totals
        // above gives 26.
        val estimatedRefund = totalPrices + refundDeliveryFee - (method.applicableReturnFee?.cost?.amount ?: 0.0)

        // Lines whose itemId has no match in the order are dropped from the rows, though they
        // still counted toward the totals above.
        val items = returnItems.mapNotNull { line ->
            order.findItemWithId(line.itemId)?.let { item ->
                val item2 = OrderItemViewState.create(item, locale).copy(quantity = line.quantity, refundedQuantity = 0)
                val refundReason = line.reason
                // A null or empty reasonInfo is shown as "-".
                val refundComment = if (!line.reasonInfo.isNullOrEmpty()) {
                    line.reasonInfo
                } else "-"

                ReturnItemRow(item2, refundReason, refundComment, line.compensation ?: "")
            }
        }

        view?.showReturnSummary(
            ReturnSummary(
                items, ReturnMethod2.fromValue(method.type),
                method.applicableReturnFee?.cost?.amount?.let { AppUtils.formatPrice(it) },
                AppUtils.formatPrice(totalPrices),
                if (refundDeliveryFee > 0) AppUtils.formatPrice(refundDeliveryFee) else "-",
                AppUtils.formatPrice(estimatedRefund)
            )
        )
    }


    fun confirmReturn() {
        scope.launch {
            view?.setLoading(true)
            try {
                repository?.submitReturn(order, returnId, containerId, selectedMethod)
                view?.showReturnConfirmed(returnId)
            } catch (e: Exception) {
                e.reportError()
                view?.showErrorRes(R.string.app_error_occured_try_again_label)
            }
            view?.setLoading(false)
        }
    }
}
