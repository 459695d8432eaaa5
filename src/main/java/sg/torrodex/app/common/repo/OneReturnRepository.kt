package sg.torrodex.app.common.repo

import api.ApiService
import app.order.delivery.ReturnOrder
import com.google.gson.JsonObject
import kotlinx.coroutines.rx2.await
import returns.mapping.RefundMapper
import sg.torrodex.app.common.data.dto.oneReturn.OrderReturnableItemResponse
import sg.torrodex.app.common.data.dto.oneReturn.ReturnOffer
import sg.torrodex.app.common.data.dto.oneReturn.ReturnScenarioRequest
import sg.torrodex.app.common.data.dto.oneReturn.ReturnScenarioResponse
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.PurchaseHistoryNewItem
import sg.torrodex.app.common.prefs.AppPreferences

/**
 * An order and its returns. The last loaded order and returns are kept for the screens that follow
 * (order detail, return, refund).
 */
class OneReturnRepository(
    appPreferences: AppPreferences,
    apiService: ApiService
) : Repository(appPreferences, apiService) {

    var cachedOrder: PurchaseHistoryNewItem? = null

    var cachedReturns: MutableList<ReturnOrder>? = null

    suspend fun loadOrder(orderId: String): PurchaseHistoryNewItem =
        apiService.getPurchaseHistoryItem(appPreferences.loginAuthToken, apiKey, orderId).await()
            .also { cachedOrder = it }

    /**
     * The returns of [order], one per return change request, newest data from the server unless
     * cached returns exist and [forceRefresh] is false.
     */
    suspend fun loadReturns(order: PurchaseHistoryNewItem, forceRefresh: Boolean): List<ReturnOrder> {
        cachedReturns?.let { if (!forceRefresh) return it }
        val changeRequests = apiService.getOrderChangeRequests(appPreferences.loginAuthToken, apiKey, order.id)
        val methodsByType = apiService.getReturnMethods(appPreferences.loginAuthToken, apiKey, order.id)
            .associateBy { it.type }
        return changeRequests
            .filter { it.returnData != null }
            .map { RefundMapper.fromChangeRequest(order, it, methodsByType) }
            .toMutableList()
            .also { cachedReturns = it }
    }

    suspend fun loadReturnDetail(order: PurchaseHistoryNewItem, returnId: String): ReturnOrder =
        RefundMapper.fromReturnDetail(
            order,
            apiService.getReturnDetail(appPreferences.loginAuthToken, apiKey, returnId)
        )

    /** The items of [order] with how many of each can still be returned, and for which reasons. */
    suspend fun loadReturnableItems(order: PurchaseHistoryNewItem): OrderReturnableItemResponse =
        apiService.getReturnableItems(appPreferences.loginAuthToken, apiKey, order.id)

    /** Creates a return for the lines asked; the answer holds its containers and method offers. */
    suspend fun createReturnScenario(request: ReturnScenarioRequest): ReturnScenarioResponse =
        apiService.createReturnScenario(appPreferences.loginAuthToken, apiKey, request)

    /** Submits return [returnId] of [order] for container [containerId] with the chosen [method]. */
    suspend fun submitReturn(order: PurchaseHistoryNewItem, returnId: String, containerId: String, method: ReturnOffer) =
        apiService.submitReturn(
            appPreferences.loginAuthToken,
            apiKey,
            returnId,
            JsonObject().apply {
                addProperty("order_id", order.id)
                addProperty("return_container_id", containerId)
                addProperty("return_method_id", method.returnMethodId)
                addProperty("type", method.type)
            }
        )
}
