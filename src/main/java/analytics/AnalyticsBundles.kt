/*
 * These extension functions turn product, cart and order objects of several shapes into Android
 * Bundles of item-level analytics parameters, and read campaign parameters out of URLs.
 * itemsToBundleList is the entry point: it sends each element to the converter for its type,
 * offsets positions by a start index, and writes a summed or given total into the parent Bundle.
 * Category names come from a caller list, the item itself, or category URLs via
 * categoryPathFromUrls, and all of them go through putCategories. The applyBreadcrumbs,
 * applyAdditionalAttributes and applyShippingTiers functions change items in place, so they must
 * run before conversion for those fields to show up.
 */
package analytics

import android.net.Uri
import android.os.Bundle
import app.extensions.toArrayList
import app.order.delivery.DeliveryType
import sg.torrodex.app.App
import sg.torrodex.app.common.data.dto.FulfillerRemoteData
import sg.torrodex.app.common.data.dto.NewCartItem
import sg.torrodex.app.common.data.dto.NewCartResponse
import sg.torrodex.app.common.data.dto.NewCheckoutOrder
import sg.torrodex.app.common.data.dto.algolia.AlgoliaProductResponse
import sg.torrodex.app.common.data.dto.decashop.ArticleNew
import sg.torrodex.app.common.data.dto.decashop.AssociatedProducts
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import sg.torrodex.app.common.data.dto.orderCompleted.Order
import sg.torrodex.app.common.data.dto.userCartObjects.CartItem
import sg.torrodex.app.common.data.entity.AlgoliaSearchResponse
import sg.torrodex.app.common.data.entity.Breadcrumb
import sg.torrodex.app.common.data.entity.LocalCartItem

/**
 * Builds the item Bundle mostly from additionalAttributes. Price uses salePrice only when the sale
 * flag is exactly true, and missing prices become 0.0. Quantity falls back to 1 when it is null,
 * zero or negative. Value is priceInfo.amount as given, not price times quantity. Categories come
 * from the comma-separated attribute string when it is non-empty, and otherwise from the item's
 * own categories list.
 */
fun NewCartItem.newCartItemToBundle(index: Int?, needToAddIndex: Boolean? = null): Bundle {
    val item = Bundle()
    item.putString("item_id", additionalAttributes?.modelId)
    item.putString("affiliation", additionalAttributes?.sellerName?.lowercase())
    item.putString("item_brand", additionalAttributes?.brand?.lowercase())
    item.putString("item_name", name?.lowercase())
    // Variant and supermodel are written only when variation is non-null. For example, size "42",
    // variation "Blue" and modelId "8500" give item_variant "42 + blue : 8500" and item_supermodel
    // "Blue : 8500", because only the variant is lowercased.
    additionalAttributes?.variation?.let { variation ->
        item.putString(
            "item_variant",
            ("${additionalAttributes?.size} + $variation : ${additionalAttributes?.modelId}").lowercase()
        )
        item.putString(
            "item_supermodel",
            "$variation : ${additionalAttributes?.modelId}"
        )
    }
    // The index key is written only when the caller asks for it and an index exists.
    // itemsToBundleList asks for it only for cart event types.
    if (needToAddIndex == true && index != null) {
        item.putInt("index", index)
    }
    if (priceInfo?.sale == true) {
        item.putDouble("price", priceInfo?.salePrice ?: 0.00)
    } else {
        item.putDouble("price", priceInfo?.unitPrice ?: 0.00)
    }
    item.putInt("quantity", quantity?.takeIf { it >= 1 } ?: 1)
    item.putDouble("value", priceInfo?.amount ?: 0.00)
    if (!additionalAttributes?.categories.isNullOrEmpty()) {
        // The split does no trimming, so "Men, Shoes" passes " Shoes" to putCategories, which
        // turns the space into a hyphen and stores "-shoes".
        additionalAttributes?.categories?.split(",")?.toMutableList()?.putCategories(item)
    } else {
        categories.putCategories(item)
    }
    // These fields are present only after applyAdditionalAttributes or a matching breadcrumb has
    // set them.
    shippingTier?.let { item.putString("shipping_tier", it) }
    origin?.let { item.putString("shopping_tools_origin", it) }
    label?.let { item.putString("shopping_tools_label", it) }
    detail?.let { item.putString("shopping_tools_detail", it) }
    return item
}

/**
 * Categories come from the caller list when it is non-empty, and otherwise from categoriesUrl
 * through categoryPathFromUrls. Quantity below 1 is reported as 1. Value is price times
 * totalQuantity, with zero treated as 1: price 10.0 and totalQuantity 3 give 30.0.
 */
fun AlgoliaProductResponse.algoliaProductToBundle(
    index: Int?,
    categories: List<String>?,
    needToAddIndex: Boolean? = null,
    type: EventType,
    params: Map<String, Any?>?
): Bundle {
    val item = Bundle()
    item.putString("item_id", modelId)
    item.putString("affiliation", partnerName?.lowercase())
    item.putString("item_brand", brand?.lowercase())
    item.putString("item_name", webLabel?.lowercase())
    // Only the first size is used, and a missing size or color becomes "N/A". For example, size
    // ["M","L"], a null color and modelId "123" give "m + n/a : 123".
    item.putString("item_variant", "${size?.getOrNull(0) ?: "N/A"} + ${color ?: "N/A"} : $modelId".lowercase())
    item.putString("item_supermodel", "${color ?: "N/A"} : $modelId")
    if (needToAddIndex == true && index != null) {
        item.putInt("index", index)
    }
    item.putDouble("price", price)
    item.putInt("quantity", if (totalQuantity < 1) 1 else totalQuantity)
    item.putDouble("value", (price * (if (totalQuantity == 0) 1 else totalQuantity)))
    if (categories?.isNotEmpty() == true) {
        categories.putCategories(item)
    } else {
        categoriesUrl?.categoryPathFromUrls()?.putCategories(item)
    }
    // Extra params are merged only for ecommerce event types. They are written last, so a key such
    // as "price" in params replaces the value computed above. Null values are skipped. Any value
    // that is not a String, Int, Double, Long or Float must be a list of CartItem, because it is
    // cast to one and stored as a serializable ArrayList.
    if (type in AnalyticsEvent.ecommerceEventTypes()) {
        params?.forEach {
            when (it.value) {
                null -> Unit
                is String -> item.putString(it.key, it.value as String)
                is Int -> item.putInt(it.key, it.value as Int)
                is Double -> item.putDouble(it.key, it.value as Double)
                is Long -> item.putLong(it.key, it.value as Long)
                is Float -> item.putFloat(it.key, it.value as Float)
                else -> item.putSerializable(it.key, (it.value as MutableList<CartItem>).toArrayList())
            }
        }
    }
    return item
}

/**
 * Quantity is always reported as 1 and value as the single priceNow. itemsToBundleList, by
 * contrast, adds priceNow times quantity to the running total. Categories come only from the
 * article's own list, which applyBreadcrumbsToArticle may have replaced.
 */
fun ArticleNew.articleToBundle(
    index: Int?,
    needToAddIndex: Boolean? = null,
    type: EventType,
    params: Map<String, Any?>?
): Bundle {
    val item = Bundle()
    item.putString("item_id", modelId)
    item.putString("affiliation", partnerName?.lowercase())
    item.putString("item_brand", brand?.brandName?.lowercase())
    item.putString("item_name", name?.lowercase())
    // The variant is the text after the last " - " in the name, or the whole name when there is
    // none. "Trail shoe - Black" gives "Black".
    val variant = name.split(" - ").last()
    item.putString("item_variant", "$itemSize + $variant : $modelId".lowercase())
    item.putString("item_supermodel", "$variant : $modelId")
    if (needToAddIndex == true && index != null) {
        item.putInt("index", index)
    }
    item.putDouble("price", priceNow)
    item.putInt("quantity", 1)
    item.putDouble("value", priceNow)
    categories.putCategories(item)
    if (type in AnalyticsEvent.ecommerceEventTypes()) {
        params?.forEach {
            when (it.value) {
                null -> Unit
                is String -> item.putString(it.key, it.value as String)
                is Int -> item.putInt(it.key, it.value as Int)
                is Double -> item.putDouble(it.key, it.value as Double)
                is Long -> item.putLong(it.key, it.value as Long)
                is Float -> item.putFloat(it.key, it.value as Float)
                else -> item.putSerializable(it.key, (it.value as MutableList<CartItem>).toArrayList())
            }
        }
    }
    return item
}

/**
 * Affiliation and brand are read from the first entry of items, so items must not be empty.
 * Variant and supermodel are written only when at least one sticker exists, using the first
 * sticker's color and the first item's size.
 */
fun AssociatedProducts.associatedProductsToBundle(
    index: Int?,
    categories: List<String>?,
    needToAddIndex: Boolean?,
    type: EventType,
    params: Map<String, Any?>?
): Bundle {
    val item = Bundle()
    item.putString("item_id", modelId)
    item.putString("item_name", webLabel?.lowercase())
    item.putString("affiliation", items[0].partnerName?.lowercase())
    item.putString("item_brand", items[0].brand?.brandName?.lowercase())
    if (stickers.isNotEmpty()) {
        item.putString("item_supermodel", "${stickers[0].color} : $modelId")
        item.putString("item_variant", "${items[0].size} + ${stickers[0].color} : $modelId".lowercase())
    }
    if (needToAddIndex == true && index != null) {
        item.putInt("index", index)
    }
    item.putDouble("price", price?.priceNow ?: 0.00)
    item.putInt("quantity", 1)
    item.putDouble("value", price?.priceNow ?: 0.00)
    if (categories?.isNotEmpty() == true) {
        categories.putCategories(item)
    } else {
        categoriesUrl?.categoryPathFromUrls()?.putCategories(item)
    }
    if (type in AnalyticsEvent.ecommerceEventTypes()) {
        params?.forEach {
            when (it.value) {
                null -> Unit
                is String -> item.putString(it.key, it.value as String)
                is Int -> item.putInt(it.key, it.value as Int)
                is Double -> item.putDouble(it.key, it.value as Double)
                is Long -> item.putLong(it.key, it.value as Long)
                is Float -> item.putFloat(it.key, it.value as Float)
                else -> item.putSerializable(it.key, (it.value as MutableList<CartItem>).toArrayList())
            }
        }
    }
    return item
}

/**
 * Categories come only from the argument, with no URL fallback. Variant fields are written only
 * when businessColors is non-null. An empty colors list gives "N/A", and a missing items list
 * gives size "N/A".
 */
fun ProductResponseNew.productToBundle(
    index: Int?,
    categories: List<String>?,
    needToAddIndex: Boolean? = null,
    type: EventType,
    params: Map<String, Any?>?
): Bundle {
    val item = Bundle()
    item.putString("item_id", modelId)
    item.putString("affiliation", sellerName?.lowercase())
    item.putString("item_brand", brand?.brandName?.lowercase())
    item.putString("item_name", webLabel?.lowercase())
    businessColors?.let { properties ->
        val itemSize = if (!items.isNullOrEmpty()) items!![0].itemSize else "N/A"
        if (properties.isNotEmpty()) {
            item.putString("item_variant", "$itemSize + ${properties[0].value} : $modelId".lowercase())
            item.putString("item_supermodel", "${properties[0].value} : $modelId")
        } else {
            item.putString("item_variant", "$itemSize + N/A : $modelId".lowercase())
            // Unlike the branch above, this supermodel value is also lowercased.
            item.putString("item_supermodel", "N/A : $modelId".lowercase())
        }
    }
    if (needToAddIndex == true && index != null) {
        item.putInt("index", index)
    }
    item.putDouble("price", price?.priceNow ?: 0.00)
    // Quantity is stored as a Long here, where the other converters store an Int. A null or sub-1
    // totalQuantity becomes 1, so null gives 1L and 5 gives 5L.
    item.putLong("quantity", if ((totalQuantity ?: 0) < 1) 1 else totalQuantity ?: 0)
    item.putDouble("value", price?.priceNow ?: 0.00)
    categories?.putCategories(item)
    if (type in AnalyticsEvent.ecommerceEventTypes()) {
        params?.forEach {
            when (it.value) {
                null -> Unit
                is String -> item.putString(it.key, it.value as String)
                is Int -> item.putInt(it.key, it.value as Int)
                is Double -> item.putDouble(it.key, it.value as Double)
                is Long -> item.putLong(it.key, it.value as Long)
                is Float -> item.putFloat(it.key, it.value as Float)
                else -> item.putSerializable(it.key, (it.value as MutableList<CartItem>).toArrayList())
            }
        }
    }
    return item
}

/**
 * Cart items take no params and no event type. Value is the current price times quantity, with
 * zero treated as 1: 19.9 and 2 give 39.8. Null entries in categories are dropped before
 * numbering, so they do not use up a category slot.
 */
fun CartItem.cartItemToBundle(index: Int?, needToAddIndex: Boolean? = null): Bundle {
    val item = Bundle()
    item.putString("item_id", modelId)
    item.putString("affiliation", partnerName?.lowercase())
    item.putString("item_brand", brand?.lowercase())
    item.putString("item_name", itemName?.lowercase())
    itemColor?.let {
        item.putString("item_variant", "$itemSize + ${itemColor} : $modelId".lowercase())
        item.putString("item_supermodel", "${itemColor} : $modelId")
    }
    if (needToAddIndex == true && index != null) {
        item.putInt("index", index)
    }
    item.putDouble("price", itemCurrentPrice)
    item.putInt("quantity", if (itemQuantity < 1) 1 else itemQuantity)
    item.putDouble("value", (itemCurrentPrice * (if (itemQuantity == 0) 1 else itemQuantity)))
    categories.filterNotNull().putCategories(item)
    shippingTier?.let { item.putString("shipping_tier", it) }
    return item
}

/**
 * Value here is the price alone, not multiplied by quantity. A color that is either null or empty
 * becomes "N/A", whereas algoliaProductToBundle replaces only a null color.
 */
fun AlgoliaSearchResponse.searchResponseToBundle(
    index: Int?,
    categories: List<String>?,
    needToAddIndex: Boolean? = null,
    type: EventType,
    params: Map<String, Any?>?
): Bundle {
    val item = Bundle()
    item.putString("item_id", modelId)
    item.putString("affiliation", partnerName?.lowercase())
    item.putString("item_brand", brand?.lowercase())
    item.putString("item_name", webLabel?.lowercase())
    item.putString("item_variant", "${size?.getOrNull(0) ?: "N/A"} + ${if (color.isNullOrEmpty()) "N/A" else color} : $modelId".lowercase())
    item.putString("item_supermodel", "${if (color.isNullOrEmpty()) "N/A" else color} : $modelId")
    if (needToAddIndex == true && index != null) {
        item.putInt("index", index)
    }
    item.putDouble("price", price)
    item.putInt("quantity", totalQuantity?.takeIf { it >= 1 } ?: 1)
    item.putDouble("value", price)
    if (categories?.isNotEmpty() == true) {
        categories.putCategories(item)
    } else {
        categoriesUrl?.categoryPathFromUrls()?.putCategories(item)
    }
    if (type in AnalyticsEvent.ecommerceEventTypes()) {
        params?.forEach {
            when (it.value) {
                null -> Unit
                is String -> item.putString(it.key, it.value as String)
                is Int -> item.putInt(it.key, it.value as Int)
                is Double -> item.putDouble(it.key, it.value as Double)
                is Long -> item.putLong(it.key, it.value as Long)
                is Float -> item.putFloat(it.key, it.value as Float)
                else -> item.putSerializable(it.key, (it.value as MutableList<CartItem>).toArrayList())
            }
        }
    }

    return item
}

/**
 * A non-null categories argument takes precedence over the item's own list. The shopping-tools
 * fields come from applyBreadcrumbsToLocalItem and are written only when set.
 */
fun LocalCartItem.localCartItemToBundle(
    index: Int?,
    categories: List<String>? = null,
    needToAddIndex: Boolean? = null
): Bundle {
    val item = Bundle()
    item.putString("item_id", modelId)
    item.putString("affiliation", partnerName?.lowercase())
    item.putString("item_brand", brand?.lowercase())
    item.putString("item_name", itemName?.lowercase())
    itemColor?.let {
        item.putString("item_variant", "$itemSize + ${itemColor} : $modelId".lowercase())
        item.putString("item_supermodel", "${itemColor} : $modelId")
    }
    if (needToAddIndex == true && index != null) {
        item.putInt("index", index)
    }
    item.putDouble("price", itemCurrentPrice)
    item.putInt("quantity", if (itemQuantity < 1) 1 else itemQuantity)
    item.putDouble("value", (itemCurrentPrice * (if (itemQuantity == 0) 1 else itemQuantity)))
    (categories ?: this.categories)?.putCategories(item)
    shippingTier?.let { item.putString("shipping_tier", it) }
    origin?.let { item.putString("shopping_tools_origin", it) }
    label?.let { item.putString("shopping_tools_label", it) }
    detail?.let { item.putString("shopping_tools_detail", it) }
    return item
}

/**
 * Converts every known element and returns the Bundles in list order. It also writes "value" into
 * parent, plus "item_in_stock" for a viewed ProductResponseNew. Positions start at index: with
 * index 10, three items get 10, 11 and 12. Elements of unlisted types produce no Bundle and add
 * nothing to the total.
 */
fun List<Any>.itemsToBundleList(
    parent: Bundle,
    index: Int,
    type: EventType,
    categories: List<String>? = null,
    checkoutTotal: Double? = null,
    params: Map<String, Any?>? = null
): ArrayList<Bundle> {
    val list = mutableListOf<Bundle>()
    // For the running total, catalogue products add one unit price, cart items and articles add
    // current price times quantity, and NewCartItem adds its amount.
    var total = 0.00
    // The position counts every element, so an element of an unlisted type still uses up an index
    // number.
    this.forEachIndexed { position, item ->
        when (item) {
            is AlgoliaProductResponse -> {
                total += item.price
                item.algoliaProductToBundle(
                    position + index,
                    categories,
                    type in AnalyticsEvent.cartEventTypes(),
                    type,
                    params
                ).run { list.add(this) }
            }
            is ProductResponseNew -> {
                total += item.price?.priceNow ?: 0.00
                item.productToBundle(
                    position + index,
                    categories,
                    type in AnalyticsEvent.cartEventTypes(),
                    type,
                    params
                ).run { list.add(this) }

                // With several products in one VIEW_ITEM list, the last product's availability is
                // the one left in parent.
                if (type == EventType.VIEW_ITEM) {
                    parent.putString("item_in_stock", item.availablity)
                }
            }
            is AlgoliaSearchResponse -> {
                total += item.price
                item.searchResponseToBundle(
                    position + index,
                    categories,
                    type in AnalyticsEvent.cartEventTypes(),
                    type,
                    params
                ).run { list.add(this) }
            }
            is AssociatedProducts -> {
                total += item.price?.priceNow ?: 0.00
                item.associatedProductsToBundle(
                    position + index,
                    categories,
                    type in AnalyticsEvent.cartEventTypes(),
                    type,
                    params
                ).run { list.add(this) }
            }
            is LocalCartItem -> {
                total += item.itemCurrentPrice * item.itemQuantity
                item.localCartItemToBundle(
                    position + index,
                    categories,
                    type in AnalyticsEvent.cartEventTypes()
                ).run { list.add(this) }
            }
            is CartItem -> {
                total += item.itemCurrentPrice * item.itemQuantity
                item.cartItemToBundle(
                    position + index,
                    type in AnalyticsEvent.cartEventTypes()
                ).run { list.add(this) }
            }
            is ArticleNew -> {
                total += item.priceNow * item.quantity
                item.articleToBundle(
                    position + index,
                    type in AnalyticsEvent.cartEventTypes(),
                    type,
                    params
                ).run { list.add(this) }
            }
            is NewCartItem -> {
                total += item.priceInfo?.amount ?: 0.00
                item.newCartItemToBundle(
                    position + index,
                    type in AnalyticsEvent.cartEventTypes()
                ).run { list.add(this) }
            }
        }
    }
    // Only a null checkoutTotal falls back to the computed sum, so a passed 0.0 is reported as
    // 0.0.
    if (checkoutTotal != null) {
        parent.putDouble("value", checkoutTotal)
    } else {
        parent.putDouble("value", total)
    }
    return list.toArrayList()
}

/**
 * Drops every bracket from the list's string form, including brackets inside elements. ["a","b"]
 * gives "a, b".
 */
fun List<String>.categoriesToString() = this.toString().replace("]", "").replace("[", "")

// Short URLs are reported whole; long ones are reduced to their tracking parameters.
fun String.buildCampaignSummary(): String {
    // Only these exact query names are reported. Any other name is ignored even when the marker
    // check below passed, so a long URL can produce an empty string.
    val params = arrayListOf<String>(
        "gclid",
        "dclid",
        "utms",
        "utm_id",
        "utm_source",
        "utm_medium",
        "utm_campaign",
        "utm_term",
        "utm_content"
    )
    val url = Uri.parse(this)
    var res = ""
    // The markers are searched as substrings of the whole string, including the path, not just the
    // query names.
    if (!this.contains("utms") && !this.contains("gclid") && !this.contains("dclid") && !this.contains(
            "utm_"
        )
    ) return "not defined"

    // A URL of 97 characters or fewer is returned as "dr=" followed by the full string.
    if (this.length > 97) {
        var value = ""
        url.queryParameterNames.forEach { name ->
            if (params.contains(name)) {
                val paramValue = url.getQueryParameter(name)
                // Tracked pairs are joined with "&" in query order. For example, utm_source=news
                // and utm_medium=email give "utm_source=news&utm_medium=email".
                res += "${if (res.isNotEmpty()) "&" else ""}$name=${paramValue}"
                value += "${if (value.isNotEmpty()) ", " else ""}$paramValue"
            }
        }
        // When the joined pairs exceed 100 characters, only the values are kept, joined with ", ",
        // as in "news, email".
        if (res.length > 100) {
            res = value
        }
    } else {
        res = "dr=${this}"
    }
    return res
}

/**
 * Returns null unless the string contains "gclid", "dclid" or "utm_". The Bundle can still come
 * back empty when those markers appear only outside the query.
 */
fun String.campaignParamsToBundle(): Bundle? {
    val params = arrayListOf<String>(
        "gclid",
        "dclid",
        "utms",
        "utm_id",
        "utm_source",
        "utm_medium",
        "utm_campaign",
        "utm_term",
        "utm_content"
    )
    val url = Uri.parse(this)
    var bundle: Bundle? = null
    if (this.contains("gclid") || this.contains("dclid") || this.contains("utm_")) {
        bundle = Bundle()
        url.queryParameterNames.forEach { name ->
            if (params.contains(name)) {
                val paramValue = url.getQueryParameter(name)
                // Both click-id names map to "aclid", so when both are present the later one in
                // query order wins. "utms" passes the name filter but has no branch, so it is
                // dropped.
                when (name) {
                    "dclid", "gclid" -> { bundle?.putString("aclid", paramValue) }
                    "utm_source" -> { bundle?.putString("source", paramValue) }
                    "utm_medium" -> { bundle?.putString("medium", paramValue) }
                    "utm_campaign" -> { bundle?.putString("campaign", paramValue) }
                    "utm_term" -> { bundle?.putString("term", paramValue) }
                    "utm_content" -> { bundle?.putString("content", paramValue) }
                    "utm_id" -> { bundle?.putString("cp1", paramValue) }
                }
            }
        }
    }
    return bundle
}

// Collects distinct path segments of the category URLs, keeping at most four and dropping the last one.
fun List<String>.categoryPathFromUrls(): List<String> {
    var i = 0
    val cats = linkedSetOf<String>()
    while (i < this.size) {
        cats.addAll(
            this[i].substring(1, this[i].length).replace(".html", "").split("/")
        )
        // Reading stops once five distinct segments are collected.
        if (cats.size >= 5) break
        else i++
    }
    // Five or more segments keep the first four, and fewer keep all but the last. An empty input
    // gives -1 and so an empty list.
    i = if (cats.size > 5) 4 else cats.size - 1
    return mutableListOf<String>().apply {
        if (i > -1) {
            addAll(cats.toMutableList().subList(0, i))
        }
    }.toList()
}

/**
 * The first category is stored under "item_category" and later ones under "item_category" followed
 * by their one-based position. Does nothing for an empty list.
 */
fun List<String>.putCategories(bundle: Bundle) {
    takeIf { it.isNotEmpty() }?.let {
        it.forEach { category ->
            val suffix = if (it.indexOf(category) == 0) "" else (it.indexOf(category) + 1).toString()

            // " & " is replaced before the single "&" and spaces, so "Bags & Packs" becomes
            // "bags-packs" instead of "bags---packs".
            bundle.putString(
                "item_category" + suffix, category.lowercase()
                    .replace(" & ", "-")
                    .replace("&", "-")
                    .replace(" ", "-")
            )
        }
    }
}

/**
 * Updates each supported item in place with its matching breadcrumb, and silently skips elements
 * of any other type. Call it before itemsToBundleList for the categories and shopping-tools fields
 * to be reported.
 */
fun List<Any>.applyBreadcrumbs(breadcrumbs: List<Breadcrumb>) {
    this.forEach {
        when (it) {
            is CartItem -> {
                it.applyBreadcrumbsToCartItem(breadcrumbs)
            }
            is NewCartItem -> {
                it.applyBreadcrumbsToNewCartItem(breadcrumbs)
            }
            is LocalCartItem -> {
                it.applyBreadcrumbsToLocalItem(breadcrumbs)
            }
            is ArticleNew -> {
                it.applyBreadcrumbsToArticle(breadcrumbs)
            }
            else -> {}
        }
    }
}

/**
 * Always overwrites all four fields. When additionalAttributes is null, categories becomes an
 * empty list and the other three become null.
 */
fun NewCartItem.applyAdditionalAttributes() {
    categories = additionalAttributes?.categories?.split(",")?.toMutableList() ?: mutableListOf()
    origin = additionalAttributes?.origin
    detail = additionalAttributes?.detail
    label = additionalAttributes?.breadCrumbLabel
}

fun NewCartItem.applyBreadcrumbsToNewCartItem(breadcrumbs: List<Breadcrumb>) {
    // Takes the first breadcrumb with a non-empty modelId matching the item's attribute modelId.
    // With no match, the item is left unchanged.
    val breadcrumb = breadcrumbs.firstOrNull {
        it.modelId != "" && (additionalAttributes?.modelId == it.modelId)
    }
    breadcrumb?.let {
        categories = breadcrumb.categories?.split(",")?.toMutableList() ?: mutableListOf()
        origin = breadcrumb.origin
        detail = breadcrumb.detail
        label = breadcrumb.label
    }
}

/**
 * Repeats the per-item mapping of applyAdditionalAttributes for every item in the response, and
 * does nothing when items is null. The two must change together so both paths report the same
 * fields.
 */
fun NewCartResponse.applyAdditionalAttributesToResponse() {
    items?.forEach {
        it.categories = it.additionalAttributes?.categories?.split(",")?.toMutableList() ?: mutableListOf()
        it.origin = it.additionalAttributes?.origin
        it.detail = it.additionalAttributes?.detail
        it.label = it.additionalAttributes?.breadCrumbLabel
    }
}

/**
 * For articles, only categories is taken from the matching breadcrumb.
 */
fun ArticleNew.applyBreadcrumbsToArticle(breadcrumbs: List<Breadcrumb>) {
    breadcrumbs.firstOrNull {
        it.modelId != "" && (modelId == it.modelId)
    }?.let {
        categories = it.categories?.split(",")?.toMutableList() ?: mutableListOf()
    }
}

fun CartItem.applyBreadcrumbsToCartItem(breadcrumbs: List<Breadcrumb>) {
    val breadcrumb = breadcrumbs.firstOrNull {
        it.modelId != "" && (modelId == it.modelId)
    }
    breadcrumb?.let {
        categories = breadcrumb.categories?.split(",")?.toMutableList() ?: mutableListOf()
        // Missing breadcrumb values are stored as empty strings on CartItem rather than as null.
        origin = breadcrumb.origin ?: ""
        detail = breadcrumb.detail ?: ""
        label = breadcrumb.label ?: ""
    }
}

fun LocalCartItem.applyBreadcrumbsToLocalItem(breadcrumbs: List<Breadcrumb>) {
    // No empty-modelId guard is applied here, unlike the other breadcrumb matchers. A matched
    // breadcrumb with no categories leaves categories null rather than empty.
    val breadcrumb = breadcrumbs.find { modelId == it.modelId }
    breadcrumb?.let {
        categories = breadcrumb.categories?.split(",")?.toMutableList()
        origin = breadcrumb.origin
        detail = breadcrumb.detail
        label = breadcrumb.label
    }
}

// Looks up the container holding each item and stores the label of its fulfillment type as the shipping tier.
fun Any.applyShippingTiers(fulfillerRemoteData: FulfillerRemoteData?) {
    // Items are matched by itemId. The first shipping whose containers hold the item is chosen,
    // and then the first such container within that shipping.
    if (this is Order) {
        this.items?.forEach { item ->
            val shipping = this.shippings?.firstOrNull { shipping ->
                shipping.containers?.any { container ->
                    container.items?.any { it.itemId == item.itemId } == true
                } == true
            }
            val container = shipping?.containers?.firstOrNull { container ->
                container.items?.any { it.itemId == item.itemId } == true
            }
            // The tier is the localized label for the container's fulfillment type. It is null
            // when no container matches, the type has no label resource, or no app context is
            // available.
            item.shippingTier = DeliveryType.getTypeLabelResOrNull(container?.delivery?.fulfillmentType)?.let { App.appContext()?.resources?.getString(it) }
        }
    } else if (this is NewCheckoutOrder) {
        this.items?.forEach { item ->
            val shipping = this.shippings?.firstOrNull { shipping ->
                shipping.containers?.any { container ->
                    container.items?.any { it.itemId == item.itemId } == true
                } == true
            }
            val container = shipping?.containers?.firstOrNull { container ->
                container.items?.any { it.itemId == item.itemId } == true
            }
            val type = container?.delivery?.fulfillmentType
            // Only these four fulfillment types get a tier, taken from the title of the fulfiller
            // option with the same type. Any other type, a missing option, or null
            // fulfillerRemoteData sets the tier to null.
            val shippingTiers = if ((type == DeliveryType.SHELF_SERVICE.value || type == DeliveryType.USER_DELIVERY.value || type == DeliveryType.STORE_DELIVERY.value || type == DeliveryType.STORE_PICKUP.value) && fulfillerRemoteData != null) {
                fulfillerRemoteData.options?.find {
                    it.type == container?.delivery?.fulfillmentType }?.title
            }
            else null
            item.shippingTier = shippingTiers
        }
    }

}
