/*
 * Declaration order sets SellerAdapter's rows and their positions: the summary first, the parcels
 * second.
 */
package app.purchasehistory.ui

enum class SellerViewType {
    ORDER_SUMMARY,
    PARCEL_ITEMS
}
