package purchasehistory

/**
 * Which purchase history the list shows. value is the type the API expects; the store list is
 * requested as "OFFLINE", as in PurchaseHistoryFragment2.TabType.
 */
enum class OrderFilter(val value: String) {
    ONLINE("ONLINE"), STORE("OFFLINE")
}
