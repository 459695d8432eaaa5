/*
 * Builds a ReturnOrder from one of two return sources: a change request plus a map from method
 * type to method details, or a stored return detail. Both paths check each return line against the
 * order's fulfillments to find a delivery and one of its line items, turn matches into
 * ReturnItems, and add up money amounts. Both then derive a RefundStatus from approved and
 * rejected quantities, and pass the method type and its detail blocks to a shared private helper
 * that chooses the ReturnOption subtype. The object keeps no state between calls.
 */
package returns.mapping

import app.order.delivery.RefundStatus
import app.order.delivery.ReturnApprovalStatus
import app.order.delivery.ReturnItem
import app.order.delivery.ReturnOrder
import app.returns3.ReturnMethod2
import app.returns3.ReturnOption
import sg.torrodex.app.common.data.dto.oneReturn.ChangeRequest
import sg.torrodex.app.common.data.dto.oneReturn.ContactCenterDetail
import sg.torrodex.app.common.data.dto.oneReturn.MethodDetail
import sg.torrodex.app.common.data.dto.oneReturn.ReturnDetail
import sg.torrodex.app.common.data.dto.oneReturn.ReturnMethod
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.Delivery
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.Fulfillment
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.PurchaseHistoryNewItem

/**
 * Mapper for creating ReturnOrder from different data sources
 */
object RefundMapper {

    /**
     * Create ReturnOrder from change request data and order details
     */
    fun fromChangeRequest(
        order: PurchaseHistoryNewItem,
        orderChangeRequest: ChangeRequest,
        methodTypeToMethodDetail: Map<String, ReturnMethod>
    ): ReturnOrder {
        val returnItems = mutableListOf<ReturnItem>()
        // These hold whichever fulfillment and delivery matched most recently, so the seller and
        // delivery fee on the result come from the last matched line.
        var refundFulfillment: Fulfillment? = null
        var refundDelivery: Delivery? = null
        var refundableShippingFee = 0.0
        var refundableAmount = 0.0
        
        // Map return items
        for (orderChangeRequestItem in orderChangeRequest.returnData?.lineItems ?: emptyList()) {
            // Lines with no delivery reference are skipped: they create no item and add no
            // amounts.
            val deliveryReference = orderChangeRequestItem.deliveryReference ?: continue
            
            // Find matching delivery and line item
            order.fulfillments?.forEach { fulfillment ->
                fulfillment.deliveries?.forEach { delivery ->
                    if (delivery.reference == deliveryReference) {
                        // The scan does not stop at the first match, so if several deliveries
                        // share a reference, the last one in fulfillment order is kept. If nothing
                        // matches, the values from the previous line are kept.
                        refundFulfillment = fulfillment
                        refundDelivery = delivery
                    }
                }
            }
            
            // Matching uses the change request line's own reference against the delivery's line
            // items. A line with no match is dropped.
            val deliveryLineItem = refundDelivery?.lineItems?.find {
                it.reference == orderChangeRequestItem.reference
            } ?: continue
            
            // A missing reference becomes an empty id and a missing quantity becomes 0, which adds
            // nothing to either status quantity.
            val returnItem = ReturnItem(
                data = deliveryLineItem,
                id = orderChangeRequestItem.reference ?: "",
                status = orderChangeRequestItem.statusCode,
                returnQuantity = orderChangeRequestItem.quantity ?: 0,
                rejectedReasonCode = orderChangeRequestItem.rejected?.reasonCode
            )
            
            returnItems.add(returnItem)
            
            // Add to refundable amounts if approved
            if (returnItem.status == ReturnApprovalStatus.Approved.value) {
                // Only approved lines add to the refund totals. For example, an approved line with
                // adjusted amount 20.0 and shipping 2.5 adds 20.0 and 2.5, while rejected or
                // pending lines add nothing.
                refundableAmount += orderChangeRequestItem.getEstimatedAdjustedAmount()
                refundableShippingFee += orderChangeRequestItem.getEstimatedShippingFeeAmount()
            }
        }
        
        // Map return method
        val returnMethod = orderChangeRequest.returnData?.method?.typeCode?.let { methodType ->
            val methodDetails = methodTypeToMethodDetail[methodType]
            // If the type code has no entry in the map, every detail argument is null. Home pickup
            // and pickup deposit still yield an option, but store deposit and contact center yield
            // null.
            createReturnMethodOption(
                methodType,
                methodDetails?.homePickupDetail,
                methodDetails?.pickupDepositDetail,
                methodDetails?.storeDepositDetail,
                methodDetails?.contactCenterDetail
            )
        }
        
        // Determine refund status based on return items
        val approvedQuantity = returnItems.filter {
            it.status == ReturnApprovalStatus.Approved.value
        }.sumOf { it.returnQuantity }
        
        val rejectedQuantity = returnItems.filter {
            it.status == ReturnApprovalStatus.Rejected.value
        }.sumOf { it.returnQuantity }
        
        // The order of the branches matters. For example, approved 2 and rejected 1 gives
        // PartiallyRefund, rejected only gives Rejected, and approved only gives Refunded. Zero
        // for both, such as all lines pending or no lines at all, gives Created.
        val status = when {
            rejectedQuantity > 0 && approvedQuantity > 0 -> RefundStatus.PartiallyRefund
            rejectedQuantity > 0 -> RefundStatus.Rejected
            approvedQuantity > 0 -> RefundStatus.Refunded
            else -> RefundStatus.Created
        }
        
        // productsTotal is the estimated amount minus the item adjustment, with either missing
        // counted as 0.0, so 50.0 and 5.0 give 45.0. The two refunded fields carry the
        // approved-only sums from the loop.
        return ReturnOrder(
            returnId = orderChangeRequest.returnData?.additionalAttributes?.fulfillerReturnContainerId,
            seller = refundFulfillment?.getFulfillerName(),
            status = status,
            productsTotal = (orderChangeRequest.returnData?.additionalAttributes?.estimatedAmount?.toDouble() ?: 0.0) -
                    (orderChangeRequest.returnData?.additionalAttributes?.estimatedItemAdjustmentAmount?.toDouble() ?: 0.0),
            deliveryFee = refundDelivery?.deliveryTotalFee ?: 0.0,
            estimatedDeliveryFee = orderChangeRequest.returnData?.additionalAttributes?.estimatedShippingFeeAmount?.toDouble() ?: 0.0,
            deliveryFeeRefunded = refundableShippingFee,
            productsRefunded = refundableAmount,
            items = returnItems,
            returnMethod = returnMethod
        )
    }
    
    /**
     * Create ReturnOrder from return detail data and order details
     */
    fun fromReturnDetail(
        order: PurchaseHistoryNewItem,
        returnDetail: ReturnDetail
    ): ReturnOrder {
        val returnItems = mutableListOf<ReturnItem>()
        var fulfillmentDelivery: Delivery? = null
        var fulfillment: Fulfillment? = null
        var refundedShippingFee = 0.0
        var refundedAmount = 0.0
        
        // Map return items
        val returnLines = returnDetail.returnContainers.firstOrNull()?.returnLines ?: emptyList()
        
        for (orderChangeRequestItem in returnLines) {
            // The container id is compared against delivery references to find the delivery for
            // this line.
            val deliveryReference = orderChangeRequestItem.containerId
            
            // Find matching delivery and line item
            order.fulfillments?.forEach { fulfillmentItem ->
                fulfillmentItem.deliveries?.forEach { delivery ->
                    if (delivery.reference == deliveryReference) {
                        fulfillment = fulfillmentItem
                        fulfillmentDelivery = delivery
                    }
                }
            }
            
            val deliveryLineItem = fulfillmentDelivery?.lineItems?.find {
                it.reference == orderChangeRequestItem.itemId
            } ?: continue
            
            val returnItem = ReturnItem(
                data = deliveryLineItem,
                id = orderChangeRequestItem.itemId ?: "",
                status = orderChangeRequestItem.status ?: ReturnApprovalStatus.Created.value,
                returnQuantity = orderChangeRequestItem.quantity
            )
            
            returnItems.add(returnItem)
            // Unlike the change request path, every matched line adds its amounts whatever its
            // status. For example, amount 30.0 with adjustment 3.0 adds 27.0.
            refundedAmount += orderChangeRequestItem.estimatedAmount - orderChangeRequestItem.estimatedItemAdjustment
            refundedShippingFee += orderChangeRequestItem.estimatedShippingFeeAmount
        }
        
        // Map return method
        val container = returnDetail.returnContainers.firstOrNull()
        // The method comes from the first container only, and its type field is passed straight to
        // the helper.
        val returnMethod = container?.returnMethod?.let { methodDetails ->
            createReturnMethodOption(
                methodDetails.type,
                methodDetails.homePickupDetail,
                methodDetails.pickupDepositDetail,
                methodDetails.storeDepositDetail,
                methodDetails.contactCenterDetail
            )
        }
        
        // Determine refund status based on return items
        val approvedQuantity = returnItems.filter {
            it.status == ReturnApprovalStatus.Approved.value
        }.sumOf { it.returnQuantity }
        
        val rejectedQuantity = returnItems.filter {
            it.status == ReturnApprovalStatus.Rejected.value
        }.sumOf { it.returnQuantity }
        
        val status = when {
            rejectedQuantity > 0 && approvedQuantity > 0 -> RefundStatus.PartiallyRefund
            rejectedQuantity > 0 -> RefundStatus.Rejected
            approvedQuantity > 0 -> RefundStatus.Refunded
            else -> RefundStatus.Created
        }
        
        // Here productsTotal and estimatedDeliveryFee take the summed line amounts, while both
        // refunded fields are always 0.0.
        return ReturnOrder(
            returnId = container?.fulfillerReturnContainerId,
            seller = fulfillment?.getFulfillerName(),
            status = status,
            productsTotal = refundedAmount,
            deliveryFee = fulfillmentDelivery?.deliveryTotalFee ?: 0.0,
            estimatedDeliveryFee = refundedShippingFee,
            deliveryFeeRefunded = 0.0,
            productsRefunded = 0.0,
            items = returnItems,
            returnMethod = returnMethod
        )
    }
    
    /**
     * Create appropriate ReturnOption based on method details
     */
    private fun createReturnMethodOption(
        methodType: String,
        homePickupDetail: MethodDetail?,
        pickupDepositDetail: MethodDetail?,
        storeDepositDetail: MethodDetail?,
        contactCenterDetail: ContactCenterDetail?
    ): ReturnOption? {
        // The branches are checked in order and the first match decides. An unrecognised method
        // type falls through to null.
        return when {
            methodType == ReturnMethod2.StoreDeposit.value -> {
                // This returns null from the whole function, not just from this branch, when the
                // store deposit detail is missing.
                if (storeDepositDetail == null) return null
                // Only the first display name's network URL is used. The value is null if the list
                // is empty or absent.
                val highTrafficStore = storeDepositDetail.displayNames?.getOrNull(0)?.networkDetailUrl
                ReturnOption.StoreOption(methodType, highTrafficStore)
            }
            methodType == ReturnMethod2.HomePickup.value -> {
                // Home pickup needs no detail, so it is built even when every detail argument is
                // null.
                ReturnOption.HomeOption(methodType)
            }
            methodType == ReturnMethod2.PickupDeposit.value -> {
                // Unlike store deposit, a missing pickup detail still produces an option, with a
                // null URL.
                val url = pickupDepositDetail?.displayNames?.getOrNull(0)?.networkDetailUrl
                ReturnOption.PickupOption(methodType, url)
            }
            // Contact center needs its detail to be present, otherwise it falls to the null
            // branch. A missing URL, phone or mail becomes an empty string.
            methodType == ReturnMethod2.ContactCenter.value && contactCenterDetail != null -> {
                val url = contactCenterDetail.displayNames?.getOrNull(0)?.contactUrl ?: ""
                val phone = contactCenterDetail.phone ?: ""
                val email = contactCenterDetail.mail ?: ""
                ReturnOption.ContactOption(methodType, url, phone, email)
            }
            else -> null
        }
    }
}
