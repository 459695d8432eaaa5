package returnmethod

import orderhistory.OrderItemViewState
import sg.torrodex.app.common.data.dto.oneReturn.ReturnLine
import sg.torrodex.app.common.data.dto.oneReturn.ReturnOffer

/**
 * The return container being sent: its items, the methods to choose from and the offers and lines
 * the submit screen needs. selectedMethod is changed by the screen.
 */
class ReturnMethodContainer(
    val id: String,
    val items: List<OrderItemViewState>,
    val methods: List<ReturnMethod2>,
    var selectedMethod: ReturnMethod2?,
    val returnOffers: List<ReturnOffer>,
    val returnLines: List<ReturnLine>
)
