/*
 * Sends analytics events and checks feature gates through Statsig, keeping one shared StatsigUser
 * that is changed in place and re-sent to the SDK. initialize must succeed first, because it sets
 * the enabled flag, and every logging, user-update and gate method returns early or false while
 * that flag is unset. The track methods turn nullable values into strings and pass them to
 * logEvent, which also writes the event and the current user to the app logger.
 */
package app.analytics

import android.app.Application
import app.util.ResourceException
import app.util.reportError
import com.google.gson.Gson
import com.statsig.androidsdk.Statsig
import com.statsig.androidsdk.StatsigOptions
import com.statsig.androidsdk.StatsigUser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import sg.torrodex.app.common.data.RemoteConfig
import sg.torrodex.app.common.data.dto.loginUser.UserCompleteInfo
import java.util.Locale

/**
 * Wrapper for Statsig that initializes it once, keeps the current user up to date,
 * logs analytics events and checks feature gates.
 * Every call is a no-op until initialization succeeded.
 */
class StatsigTracker(
    private val remoteConfig: RemoteConfig,
) {
    /**
     * The SupervisorJob means one failing block launched through runAsync does not cancel the
     * scope or blocks launched after it.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Appended to every gate name, so gates are looked up as, for example, notifyme_production.
     */
    private val environment by lazy {
        "production"
    }

    /**
     * Set only by a successful initialize and never cleared, so it guards every other call for the
     * tracker's lifetime.
     */
    private var enabled = false
    val isEnabled: Boolean
        get() = enabled

    /**
     * The same instance is passed to initialize and then changed by clearUser, updateLocale and
     * updateUser, each re-sending the whole object, so fields set by one method persist through
     * the others.
     */
    private val statsigUser by lazy { StatsigUser() }

    /**
     * Each call launches a separate coroutine, so blocks from different calls run in no guaranteed
     * order. The block gets the tracker both as its receiver and as its argument.
     */
    fun runAsync(action: suspend StatsigTracker.(StatsigTracker) -> Unit) {
        scope.launch { action.invoke(this@StatsigTracker, this@StatsigTracker) }
    }

    /**
     * category goes to Statsig.logEvent as its second argument next to the metadata map, and the
     * logger line includes the current user's fields, email among them.
     */
    fun logEvent(action: String, category: String, data: Map<String, String>) {
        if (!enabled)
            return
        Statsig.logEvent(action, category, data)
        Logger.instance.log("StatsigEvent::$action::$category::$data"+"\n"+describeUser(statsigUser))
    }

    fun trackPdpView(productId: String, productName: String?, productCategory: String?, productPrice: Double?) {
        logEvent(
            "pdp_view", "product_interaction",
            mapOf(
                "product_id" to productId,
                "product_name" to productName.eventValue(),
                "product_category" to productCategory.eventValue(),
                "product_price" to productPrice.eventValue(),
            )
        )
    }

    fun trackQuickAddToCartView(productId: String, productName: String?, productCategory: String?, productPrice: Double?) {
        logEvent(
            "qa2c_view", "product_interaction",
            mapOf(
                "product_id" to productId,
                "product_name" to productName.eventValue(),
                "product_category" to productCategory.eventValue(),
                "product_price" to productPrice.eventValue(),
            )
        )
    }

    fun trackAddToCart(productId: String, quantity: Int?, cartTotal: Double?, cartQuantity: Int?) {
        logEvent(
            "add_to_cart", "product_interaction",
            mapOf(
                "product_id" to productId,
                "quantity" to quantity.eventValue(),
                "total_cart_quantity" to cartQuantity.eventValue(),
                "cart_total" to cartTotal.eventValue(),
            )
        )
    }

    fun trackRemoveFromCart(productId: String, quantity: Int?, cartTotal: Double?, cartQuantity: Int?) {
        logEvent(
            "remove_from_cart", "product_interaction",
            mapOf(
                "product_id" to productId,
                "quantity" to quantity.eventValue(),
                "total_cart_quantity" to cartQuantity.eventValue(),
                "cart_total" to cartTotal.eventValue(),
            )
        )
    }

    /**
     * Items are serialized to a JSON array string because metadata values are strings; ids A and B
     * give [{"product_id":"A","quantity":1},{"product_id":"B","quantity":1}].
     */
    fun trackBundlePurchase(itemIds: List<String>, cartTotal: Double?) {
        // every bundle item is reported with a quantity of 1
        val items = itemIds.map { mapOf("product_id" to it, "quantity" to 1) }
        logEvent(
            "bundle_purchase", "product_interaction",
            mapOf(
                "items_updated" to Gson().toJson(items),
                "cart_total" to cartTotal.eventValue(),
            )
        )
    }

    fun trackCheckoutInitiate(cartQuantity: Int?, cartTotal: Double?) {
        logEvent(
            "checkout_initiate", "purchase",
            mapOf(
                "number_of_items" to cartQuantity.eventValue(),
                "total_price" to cartTotal.eventValue(),
            )
        )
    }

    /**
     * Shipping methods are joined with the default ", " separator, so home and store become "home,
     * store"; an empty set gives an empty string.
     */
    fun trackPurchaseComplete(orderId: String, orderTotal: Double?, shippingMethods: Set<String>) {
        logEvent(
            "purchase_complete", "purchase",
            mapOf(
                "order_id" to orderId,
                "total_order_value" to orderTotal.eventValue(),
                "shipping_method" to shippingMethods.joinToString(),
            )
        )
    }

    fun trackPageView(prevScreen: String, nextScreen: String) {
        logEvent(
            "page_view", "navigation",
            mapOf(
                "page_title" to nextScreen,
                "referrer_url" to prevScreen,
            )
        )
    }

    /**
     * Filters become a JSON object string such as {"size":["M"]}; resultCount is non-null, so it
     * is stringified directly.
     */
    fun trackSearch(query: String, resultCount: Int, filters: Map<String, List<String>>) {
        val filtersJson = Gson().toJson(filters)
        logEvent(
            "search", "navigation",
            mapOf(
                "search_query" to query,
                "number_of_results" to resultCount.toString(),
                "filters_used" to filtersJson,
            )
        )
    }

    /**
     * Clears identity and custom fields but keeps country and locale on the shared user.
     */
    suspend fun clearUser() {
        if (!enabled)
            return
        statsigUser.userID = null
        statsigUser.email = null
        statsigUser.custom = null
        Statsig.updateUser(statsigUser)
    }

    /**
     * Returns at once if already enabled; otherwise each call tries again. Any thrown error or
     * unsuccessful result is passed to reportError and leaves the tracker disabled.
     */
    suspend fun initialize(app: Application) {
        if (enabled) {
            return
        }
        runCatching {
            val result = Statsig.initialize(
                app,
                remoteConfig.getStatsigApiKey(),
                statsigUser,
                StatsigOptions(initTimeoutMs = 0L),
            )
            // A null result counts as failure, and the exception message then contains the text
            // null.
            if (result?.success == true) {
                enabled = true
            } else {
                val err = ResourceException("Statsig failed to initialize - ${result?.failureDetails?.exception}", cause = result?.failureDetails?.exception)
                err.reportError()
            }
        }.onFailure {
            it.reportError()
        }
    }

    /**
     * country is the locale's region code, an empty string for a language-only locale such as en;
     * locale is the BCP 47 tag, for example en-SG.
     */
    suspend fun updateLocale(locale: Locale) {
        if (!enabled)
            return
        statsigUser.country = locale.country
        statsigUser.locale = locale.toLanguageTag()
        Statsig.updateUser(statsigUser)
    }

    /**
     * custom is replaced whole, so gender is present only when sexe is non-null; a missing
     * personal-details object sets email to null and custom to an empty map.
     */
    suspend fun updateUser(user: UserCompleteInfo) {
        if (!enabled)
            return
        val additionalInfo = user.userPersonalDetails
        val custom = mutableMapOf<String, String>()
        val gender = additionalInfo?.sexe
        if (gender != null) {
            custom["gender"] = gender
        }
        statsigUser.userID = user.memberId
        statsigUser.email = additionalInfo?.email
        statsigUser.custom = custom
        Statsig.updateUser(statsigUser)
    }

    private fun withEnvironment(gate: String): String {
        return "${gate}_$environment"
    }

    private fun describeUser(user: StatsigUser): String {
        return "StatsigUser(userID=${user.userID}, email=${user.email}, country=${user.country}, locale=${user.locale}, custom=${user.custom})"
    }

    /**
     * Null becomes an empty string, so optional event fields are always present as keys; a null
     * price gives "" and 19.9 gives "19.9".
     */
    private fun Double?.eventValue(): String = this?.toString() ?: ""

    private fun Int?.eventValue(): String = this?.toString() ?: ""

    private fun String?.eventValue(): String = this ?: ""

    /**
     * Each read checks the gate again rather than caching the result.
     */
    val isNotifyMeEnabled: Boolean get() = checkGate(notifyMeGate)
    val isReturnFlowEnabled: Boolean get() = checkGate(returnFlowGate)
    val isStockCheckEnabled: Boolean get() = checkGate(stockCheckGate)

    private fun checkGate(gate: String): Boolean {
        return if (!enabled) {
            false // Always return false if Statsig is not enabled
        } else {
            Statsig.checkGate(gate)
        }
    }

    /**
     * Resolved on first gate check, for example storestockcheck_production.
     */
    private val stockCheckGate by lazy { withEnvironment("storestockcheck") }
    private val notifyMeGate by lazy { withEnvironment("notifyme") }
    private val returnFlowGate by lazy { withEnvironment("returnflow") }
}
