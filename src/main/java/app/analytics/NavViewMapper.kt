package app.analytics

import app.util.NavView

/**
 * Maps a navigation entry to the route reported as the page in page-view events, using the same
 * paths as the screens' own screen views. The entry's subId (the fragment class or screen id) is
 * looked up first, then its id (the activity class or screen id); only the simple class name
 * counts.
 */
object NavViewMapper {

    private val routes = mapOf(
        "OpeccoHomeFragment" to "/",
        "HomeSearchFragment" to "/s/all-sports",
        "RecentSearchNewFragment" to "/search",
        "RecentSearchFragment" to "/search",
        "HomeScanProductFragment" to "/scan",
        "SizeSheetFragment" to "/p/size",
        "SizeSelectionSheet" to "/p/size",
        "OneCheckoutFragment" to "/delivery",
        "OnePayFragment" to "/payment",
        "BillDetailNewFragment" to "/order_confirmation",
        "HomeUserAccountFragment" to "/my-account",
        "UserAccountDetailsKotlinFragment" to "/my-account/details",
        "ManageAddressFragment" to "/my-account/addresses",
        "PurchaseHistoryFragment" to "/my-account/order-history",
        "PurchaseHistoryFragment2" to "/my-account/order-history",
        "VIEW_SETTINGS_OPTIN_NOTIFICATIONS" to "/my-account/push-notification",
        "VIEW_SETTINGS_LOCATION_PERMISSION" to "/my-account/location-permission",
    )

    /** Returns null for a null entry or one with no route. */
    fun toRoute(view: NavView?): String? {
        if (view == null) return null
        return view.subId?.let { routes[it.substringAfterLast('.')] }
            ?: routes[view.id.substringAfterLast('.')]
    }
}
