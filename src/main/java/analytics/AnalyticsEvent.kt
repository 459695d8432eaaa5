package analytics

import analytics.page.PageViewParams
import android.os.Bundle
import app.analytics2.AnalyticsTracker
import sg.torrodex.app.App

/**
 * An event for the analytics tracker: its name and its parameters. Values may be String, Int,
 * Long, Double, Boolean, or, for "items", a list of item bundles.
 *
 * The factories that return nothing build the event and hand it to the app's
 * [AnalyticsTracker] at once; signUpEvent and floorEvent return the event for the screen to post.
 */
class AnalyticsEvent(name: String, params: HashMap<String, Any>?) :
    app.analytics2.AnalyticsEvent(name, params) {

    companion object {

        /** Types whose items report their position in the list ("index"). */
        fun cartEventTypes(): List<EventType> = listOf(
            EventType.SELECT_ITEM,
            EventType.VIEW_LIST_ITEM,
            EventType.ADD_TO_CART,
            EventType.REMOVE_FROM_CART,
        )

        /** Types whose items also carry the item params of [EventParams] (shopping tools, quantity). */
        fun ecommerceEventTypes(): List<EventType> = listOf(
            EventType.SELECT_ITEM,
            EventType.VIEW_ITEM,
            EventType.VIEW_LIST_ITEM,
            EventType.ADD_TO_CART,
            EventType.REMOVE_FROM_CART,
        )

        fun screenView(params: PageViewParams) {
            track(AnalyticsEvent("screen_view", params.toBundle().toParams()))
        }

        fun selectItem(item: Any, index: Int, params: EventParams) =
            logItemEvent(item, index, params.apply { type = EventType.SELECT_ITEM })

        fun viewItem(item: Any, index: Int?, categories: List<String>?, params: EventParams) =
            logItemEvent(item, index ?: 0, params.apply { type = EventType.VIEW_ITEM }, categories)

        fun viewItemList(item: Any, index: Int, params: EventParams) =
            logItemEvent(item, index, params.apply { type = EventType.VIEW_LIST_ITEM })

        fun addToCart(item: Any, index: Int, params: EventParams) =
            logItemEvent(item, index, params.apply { type = EventType.ADD_TO_CART })

        fun removeFromCart(item: Any, index: Int, params: EventParams) =
            logItemEvent(item, index, params.apply { type = EventType.REMOVE_FROM_CART })

        fun addPaymentInfo(items: Any, index: Int, params: EventParams) =
            logItemEvent(items, index, params.apply { type = EventType.ADD_PAYMENT_INFO })

        fun paymentValidated(items: Any, index: Int, params: EventParams) =
            logItemEvent(items, index, params.apply { type = EventType.PAYMENT_VALIDATED })

        fun purchase(items: Any, index: Int, params: EventParams) =
            logItemEvent(items, index, params.apply { type = EventType.PURCHASE })

        /** Logs the cart event named by params.type. */
        fun logCartEvent(item: Any, index: Int, params: EventParams) = logItemEvent(item, index, params)

        /**
         * Logs the event named by params.type for one item or a list of items; index is the
         * position of the first one. Without a type nothing is logged.
         */
        fun logItemEvent(items: Any, index: Int, params: EventParams, categories: List<String>? = null) {
            val type = params.type ?: return
            val list: List<Any> = if (items is List<*>) items.filterNotNull() else listOf(items)
            val parent = Bundle()
            val itemBundles = list.itemsToBundleList(parent, index, type, categories, params.checkoutTotal, params.itemParams())
            val values = parent.toParams()
            params.eventParams().forEach { (key, value) -> if (value != null) values[key] = value }
            values["items"] = itemBundles
            track(AnalyticsEvent(type.value, values))
        }

        /** A search with its term and whether it found anything (same keys as the page view). */
        fun search(term: String, hasResults: Boolean) =
            track(AnalyticsEvent("search", hashMapOf<String, Any>(
                "search_term" to term,
                "search_has_results" to if (hasResults) "yes" else "no"
            )))

        fun signUpEvent(method: String, identity: String?): AnalyticsEvent =
            AnalyticsEvent("sign_up", hashMapOf<String, Any>("method" to method).apply {
                identity?.let { put("identity", it) }
            })

        fun floorEvent(bannerType: String?, bannerName: String?): AnalyticsEvent =
            AnalyticsEvent("floor_click", hashMapOf<String, Any>().apply {
                bannerType?.let { put("banner_type", it) }
                bannerName?.let { put("banner_name", it) }
            })

        /** Hands the event to the app's tracker; without an application context it is dropped. */
        private fun track(event: AnalyticsEvent) {
            App.appContext()?.let { AnalyticsTracker.getInstance(it).trackEvent(event) }
        }

        @Suppress("DEPRECATION")
        private fun Bundle.toParams(): HashMap<String, Any> {
            val values = HashMap<String, Any>()
            keySet().forEach { key -> get(key)?.let { values[key] = it } }
            return values
        }
    }
}
