package app.model

import orderhistory.OrderItemViewState
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.Delivery

/**
 * One delivery of an order as the parcel card shows it. isActive marks the scan & pay delivery,
 * which the screen lists apart from the parcels.
 */
class ParcelState(
    val delivery: Delivery,
    val deliveryType: String?,
    val seller: String,
    val isActive: Boolean,
    val partnerLabel: String?,
    val isDelivered: Boolean,
    val eta: String?,
    val deliveryPlace: String?,
    val deliveryAddress: String?,
    val deliveryFee: String?,
    val items: List<OrderItemViewState>,
    val isWaitingForStorePickup: Boolean,
    val canDisplayQrCode: Boolean,
    val canCreateReturn: Boolean,
    val trackingLink: String?,
    val hasDocuments: Boolean,
    deliveryInfo: DeliveryInfoProvider,
    val isDecathlonPartner: Boolean,
    val eanCode: String?,
    val pickupStoreName: String?,
    val canScanExitQrCode: Boolean = false
) {
    val trackingSteps: List<OrderTrackingStatusViewState> = deliveryInfo.trackingSteps
    val isTrackingHidden: Boolean = deliveryInfo.isTrackingHidden

    var isExpanded: Boolean = false

    /** Filled by the store lookup for store-type deliveries that have an EAN. */
    var store: StoreViewState? = null

    val storeId: String?
        get() = store?.storeId

    /** The place shown for a store purchase: the looked-up store, else the pickup point. */
    val purchasePlace: String?
        get() = store?.storeName ?: pickupStoreName ?: seller
}
