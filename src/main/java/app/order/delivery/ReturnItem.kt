/*
 * Holds one delivery line chosen for return; quantity starts at zero and the rejection reason
 * fields start null.
 */
package app.order.delivery

import sg.torrodex.app.common.data.dto.purchaseHistoryNew.DeliveryLineItem

class ReturnItem(val data: DeliveryLineItem,
                 val id: String,
                 val status: String?,
                 var returnQuantity: Int = 0,
                 var rejectedReasonCode: String? = null,
                 var rejectedReasonComment: String? = null
)
