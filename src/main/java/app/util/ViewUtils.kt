/*
 * Android UI helpers that convert units, resolve theme attributes, build styled text, load images,
 * match stock availability to cart articles, map order statuses, route deeplinks, check
 * notification settings and show snackbars. The span builders share one pattern: record the
 * builder's length, append a segment, span from that start to the new length, and return an
 * immutable SpannedString. setResizableText, setClickableSpannable and ToggleLinkSpan form a loop:
 * the first measures and cuts the text, the second appends the toggle label and its link, and a
 * click on the link calls setResizableText again with the mode flipped. Several functions mutate
 * what they receive: countAvailableArticles writes into each article, moveModelToFront rewrites
 * bundle image URLs and list order, and moveFavoriteAddressToFront swaps list entries. ViewUtils
 * exposes the same helpers as plain static-style calls, often under several names for one
 * function.
 */
package app.util

import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.Html
import android.text.Layout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.StaticLayout
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.util.Base64
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.Dimension
import androidx.annotation.FontRes
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat

import app.auth.AuthManager
import app.auth.config.AdditionalInformation
import app.auth.config.Configuration
import app.auth.config.Environment2
import app.order.delivery.DeliveryType

import coil.ComponentRegistry
import coil.ImageLoader
import coil.decode.SvgDecoder
import coil.request.ImageRequest

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout

import java.math.RoundingMode
import java.net.URI
import java.text.DecimalFormat
import java.util.Collections
import java.util.Locale

import kotlin.math.roundToInt

import logging.Logger

import org.json.JSONArray

import sg.torrodex.app.App
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.bundle.BundleResponse
import sg.torrodex.app.common.data.dto.cart.OneFFAvailability
import sg.torrodex.app.common.data.dto.cart.OneFFAvailabilityOption
import sg.torrodex.app.common.data.dto.cart.OneFFAvailabilityResponse
import sg.torrodex.app.common.data.dto.cart.OneFFCoordinates
import sg.torrodex.app.common.data.dto.cart.StockAvailabilityRequest
import sg.torrodex.app.common.data.dto.cart.StockLocationContext
import sg.torrodex.app.common.data.dto.decashop.ArticleNew
import sg.torrodex.app.common.data.dto.loginUser.UserCompleteInfo
import sg.torrodex.app.common.data.entity.StoreNew
import sg.torrodex.app.common.data.entity.UserAddress
import sg.torrodex.app.login.LoginActivity

/**
 * Matches the 8-4-4-4-12 hexadecimal UUID layout in either letter case, unanchored, so it also
 * finds a UUID inside a longer path or sentence.
 */
private const val UUID_PATTERN = "[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}"

/**
 * Truncates with toInt, unlike Context.dpToPx, which rounds: 1 dp at density 2.625 gives 2 here
 * and 3 there.
 */
fun dpToPx(dp: Float, context: Context): Int {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        context.resources.displayMetrics
    ).toInt()
}

/**
 * The SP unit includes the user's font scale, so the result grows with the system text size; the
 * result is rounded, so 11 sp at a scaled density of 2.0 gives 22.
 */
fun Context.spToPx(value: Number): Int {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        value.toFloat(),
        resources.displayMetrics
    ).roundToInt()
}

/**
 * Returns the first UUID in the URI path when there is one. Otherwise it takes the last path
 * segment, drops ".html", turns hyphens into spaces and keeps the text after the last space:
 * "/p/shoe-red-8123.html" gives "8123". A null path becomes "" and yields "".
 */
fun String.extractPathId(): String {
    val path = Uri.parse(this).path
    val pattern = UUID_PATTERN.toRegex()
    // The UUID test runs on the untouched path because the other branch turns hyphens into spaces,
    // which would split a UUID apart.
    return if (pattern.containsMatchIn(path.orEmpty())) {
        path.orEmpty().let { pattern.find(it, 0)?.value }.orEmpty()
    } else {
        // With no "/" in the path, lastIndexOf returns -1, so the substring starts at 0 and the
        // whole path is used.
        path.orEmpty().substring(path.orEmpty().lastIndexOf("/") + 1, path.orEmpty().length).replace(".html", "").replace("-", " ").let {
            it.substring(it.lastIndexOf(" ") + 1, it.length)
        }
    }
}

/**
 * Resolves the source URI in this order: the deeplink argument, then the "deeplink" intent extra,
 * then the intent's data. It then hands the resulting path and source to the login screen and
 * finishes this activity.
 */
fun Activity.navigateFromDeeplink(storeName: String, name: String, deeplink: String?, hasTransitionAnimation: Boolean) {
    // Returns without starting anything once the activity is destroyed.
    if (isDestroyed)
        return
    var path: String? = null
    var deeplinkFrom: String? = null
    this.intent?.let { intent ->
        val data = when {
            !deeplink.isNullOrEmpty() -> Uri.parse(deeplink)
            intent.hasExtra("deeplink") -> Uri.parse(intent.getStringExtra("deeplink"))
            else -> intent.data
        }
        data?.let { uri ->
            if (uri.scheme.equals(getString(R.string.app_scheme), true)) {
                deeplinkFrom = uri.host
                // Prefers the intent's own data string over the resolved URI, even when the URI
                // came from the argument or the extra.
                path = intent.data?.toString() ?: uri.toString()
            } else {
                val lastPathSegment = uri.lastPathSegment
                val pathSegments = uri.pathSegments
                // For web links the first path segment names the source. With no segments, path
                // becomes lastPathSegment, which is then null, and deeplinkFrom stays null.
                if (!pathSegments.isNullOrEmpty() && pathSegments.size >= 1) {
                    deeplinkFrom = pathSegments.first()
                    path = uri.toString()
                } else
                    path = lastPathSegment
            }
        }
    }
    // Logged at error level with the resolved path and source so that both appear in the log
    // output.
    Logger.e("print navigation: deeplink", "${path}<--TYPE-->$deeplinkFrom")

    // The path and the source may both be null here when no URI could be resolved.
    startActivity(LoginActivity.createIntentWithDeepLink(this, storeName, name, path, deeplinkFrom, true))
    // overridePendingTransition runs after startActivity so it applies to this transition; the
    // pair (0, 0) turns the animation off.
    if (hasTransitionAnimation)
        this.overridePendingTransition(
            R.anim.nav_default_enter_anim,
            R.anim.nav_default_exit_anim
        )
    else this.overridePendingTransition(0, 0)
    // Finishes after the new activity has been started, so this activity leaves the back stack.
    finish()
}

/**
 * Returns every UUID in order of appearance, duplicates included, and an empty list when there is
 * none.
 */
fun String.findUuids(): List<String> {
    val pattern = UUID_PATTERN.toRegex()
    return if (pattern.containsMatchIn(this)) {
        pattern.findAll(this, 0).map {
            it.value
        }.toList()
    } else {
        listOf()
    }
}

/**
 * getString coerces non-string elements to their string form, and the list keeps the array's
 * order; an empty array gives an empty list.
 */
fun JSONArray.toStringList(): ArrayList<String> {
    val list = ArrayList<String>()
    for (i in 0 until this.length()) {
        list.add(this.getString(i))
    }
    return list
}

/**
 * "#.#" drops a trailing zero and CEILING rounds up toward positive infinity: 4.21f gives "4.3",
 * 3.0f gives "3" and -1.25f gives "-1.2". Separators follow the default locale.
 */
fun Float.fixDecimal() : String {
    val df = DecimalFormat("#.#")
    df.roundingMode = RoundingMode.CEILING
    return df.format(this)
}

/**
 * Walks only the direct children of the selected tab's view and makes each TextView single line;
 * text views nested deeper are left unchanged.
 */
fun TabLayout.setSingleLine(tab: TabLayout.Tab, isSelected: Boolean) {
    // Assumes the first child is the strip of tab views, indexed the same way as tab.position. A
    // non-ViewGroup child throws ClassCastException.
    val layout = this.getChildAt(0) as ViewGroup
    val tabLayout = layout.getChildAt(tab.position) as ViewGroup
    val tabChildCount = tabLayout.childCount
    var i = 0
    while (i < tabChildCount) {
        val tabViewChild = tabLayout.getChildAt(i)
        if (tabViewChild is TextView) {
            tabViewChild.setSingleLine()
        }
        i++
    }
}

/**
 * Unlike fixDecimal, "0.0" always keeps one decimal: 3.0f gives "3.0" and 4.21f gives "4.3", again
 * rounded up.
 */
fun Float.fixDecimalOneFormat() : String {
    val df = DecimalFormat("0.0")
    df.roundingMode = RoundingMode.CEILING
    return df.format(this)
}

/**
 * Uses the app locale's case rules, not the device default, so locale-specific letters map the
 * same way across the app.
 */
fun String.toUpperCaseLocale(): String {
    return uppercase(appLocale())
}

/**
 * For each article, finds the usable fulfillment option and writes its quantity, or 0, into the
 * article. It also stores the SKU and the first availability's fulfiller and origin ids, then
 * counts articles with positive stock. A null receiver gives 0.
 */
fun List<ArticleNew>?.countAvailableArticles(
    list: List<OneFFAvailabilityResponse>,
    isInsideStore: Boolean?,
    store: StoreNew?
): Int {
    var availableCount = 0

    this?.forEach { articleNew ->
        val optionAvailable =
            findFulfillmentOption(list, articleNew, isInsideStore, store)

        // Writing 0 when no option matches replaces any quantity left over from an earlier call.
        articleNew.availablQuantity = optionAvailable?.quantity ?: 0

        // The response is looked up again by unique id; when it is missing, the SKU, fulfiller and
        // origin fall back to empty strings.
        val oneFFResponse = list.find { it.uniqueId == articleNew.itemUniqueId }
        val availabilities = oneFFResponse?.availabilities
        val skuId = oneFFResponse?.skuId ?: ""
        val fulfillerId: String = availabilities?.firstOrNull()?.fulfillerId ?: ""
        val originId: String = availabilities?.firstOrNull()?.originId ?: ""

        articleNew.toSetDataForOneFFAvailability(
            skuId,
            fulfillerId,
            originId,
            optionAvailable
        )

        // Only a positive quantity counts, so an option with null or zero quantity leaves the
        // count unchanged.
        if ((optionAvailable?.quantity ?: 0) > 0) {
            availableCount++
        }
    }

    return availableCount
}

/**
 * Compares the first, second and last dot-separated parts as integers: "4.2.1" against "4.3.0" is
 * lower at the second part and gives true, while "4.3.5" against "4.3.0" gives false. Each version
 * needs at least two numeric parts; otherwise the indexing or toInt throws.
 */
fun isMaintenanceVersion(currentVersionName: String, maintenanceVersionName: String): Boolean {
    Logger.e("TAG_VERSION::-->CURRENT:<--CASE1-->${currentVersionName}")
    Logger.e("TAG_VERSION::-->MAINTENANCE:<--CASE1-->${maintenanceVersionName}")

    val caseCurrent = currentVersionName.split(".")
    val caseMain = maintenanceVersionName.split(".")

    val isLowerVersion = caseCurrent.first().toInt() < caseMain.first().toInt() ||

            (caseCurrent.first().toInt() == caseMain.first().toInt()
                    && (caseCurrent[1].toInt() < caseMain[1].toInt())) ||

            (caseCurrent.first().toInt() == caseMain.first().toInt()
                    && (caseCurrent[1].toInt() == caseMain[1].toInt()
                    && (caseCurrent.last().toInt() < caseMain.last().toInt())))

    Logger.e("TAG_VERSION::-->MAINTENANCE:COMPARE:${isLowerVersion}")

    // Identical strings also give true, so the current version itself counts as under maintenance.
    val isShowMaintenanceDialog = if (maintenanceVersionName == currentVersionName) true else isLowerVersion

    Logger.e("TAG_VERSION::-->MAINTENANCE:isShowMaintenanceDialog:${isShowMaintenanceDialog}")
    return isShowMaintenanceDialog
}

/**
 * Resolves the attribute through the context's theme and gives transparent when it does not
 * resolve.
 */
@ColorInt
fun Context.getThemeColor(@AttrRes attr: Int): Int {
    val typedArray = theme.obtainStyledAttributes(intArrayOf(attr))
    val color = typedArray.getColor(0, Color.TRANSPARENT)
    // The TypedArray is recycled right after the read, so it is not touched afterwards.
    typedArray.recycle()
    return color
}

@ColorInt
fun View.getThemeColor(@AttrRes attr: Int): Int {
    return this.context.getThemeColor(attr)
}

/**
 * The JvmName is needed because this function and the Context extension would both compile to
 * getThemeColor(Context, int) on the JVM.
 */
@ColorInt
@JvmName("getThemeColorOf")
fun getThemeColor(context: Context, @AttrRes attr: Int): Int = context.getThemeColor(attr)

/**
 * Renamed on the JVM for the same reason, since it clashes with the View extension's compiled
 * signature.
 */
@ColorInt
@JvmName("getThemeColorOfView")
fun getThemeColor(view: View, @AttrRes attr: Int): Int = view.getThemeColor(attr)

/**
 * ResourcesCompat.getFont may return null, and Typeface.DEFAULT then keeps the callers non-null.
 */
fun Context.getFontTypeface(@FontRes fontRes: Int): Typeface {
    return ResourcesCompat.getFont(this, fontRes) ?: Typeface.DEFAULT
}

/**
 * The constructor of TypefaceSpan that takes a Typeface needs API 28. Here the family name is
 * blank, and both paint hooks are overridden to apply the loaded font on any level, so measuring
 * and drawing use the same metrics.
 */
fun Context.createTypefaceSpan(@FontRes fontRes: Int): TypefaceSpan {
    val typeface = getFontTypeface(fontRes)
    return object : TypefaceSpan("") {
        override fun updateDrawState(ds: TextPaint) = applyTypeface(ds, typeface)
        override fun updateMeasureState(paint: TextPaint) = applyTypeface(paint, typeface)
        private fun applyTypeface(paint: Paint, tf: Typeface) {
            // With no typeface on the paint, the expression is always 0 because Typeface.NORMAL is
            // 0. Otherwise the bold and italic bits of the font already applied, for example by an
            // outer StyleSpan, are faked on top of the new font so they are not lost in the swap.
            val oldStyle = paint.typeface?.style ?: (tf.style.inv() and Typeface.NORMAL)
            if (oldStyle and Typeface.BOLD != 0) paint.isFakeBoldText = true
            if (oldStyle and Typeface.ITALIC != 0) paint.textSkewX = -0.25f
            paint.typeface = tf
        }
    }
}

/**
 * The dimension comes back in pixels, already scaled by the theme's resources, and is 0 when the
 * attribute does not resolve.
 */
fun Context.getThemeDimension(@AttrRes attr: Int): Float {
    val typedArray = theme.obtainStyledAttributes(intArrayOf(attr))
    val dimension = typedArray.getDimension(0, 0f)
    typedArray.recycle()
    return dimension
}

@Dimension
fun View.getThemeDimension(@AttrRes attr: Int): Float {
    return this.context.getThemeDimension(attr)
}

/**
 * Returns null when the attribute does not point at a drawable.
 */
fun Context.getThemeDrawable(@AttrRes attr: Int): Drawable? {
    val typedArray = theme.obtainStyledAttributes(intArrayOf(attr))
    val drawable = typedArray.getDrawable(0)
    typedArray.recycle()
    return drawable
}

fun View.getThemeDrawable(@AttrRes attr: Int): Drawable? {
    return this.context.getThemeDrawable(attr)
}


/**
 * Matches a response by uniqueId against the article's itemUniqueId, takes the first matching
 * response only, and returns its first availability or null.
 */
fun findAvailability(
    stockResponse: List<OneFFAvailabilityResponse>,
    articleNew: ArticleNew
): OneFFAvailability? {
    val response = stockResponse.find { it.uniqueId == articleNew.itemUniqueId }
    val availabilities = response?.availabilities
    return if (!availabilities.isNullOrEmpty()) {
        availabilities.first()
    } else null
}

/**
 * True only when the first availability has an option with this id and a positive quantity, and at
 * least one availability lists the shelf service type. A null optionId matches only options whose
 * id is null too.
 */
fun hasShelfServiceOption(
    stockResponse: List<OneFFAvailabilityResponse>,
    articleNew: ArticleNew,
    optionId: String?
): Boolean {
    val response = stockResponse.find { it.uniqueId == articleNew.itemUniqueId }
    val availabilities = response?.availabilities
    return if (!availabilities.isNullOrEmpty()) {
        val optionAvailable =
            availabilities.first().fullfillmentOptions.any { it.optionId == optionId && (it.quantity ?: 0) > 0 }
        if (optionAvailable) {
            availabilities.any { it.fullfillmentTypes.contains(DeliveryType.SHELF_SERVICE.value) }
        } else false
    } else false
}

/**
 * Unlike findFulfillmentOption, this does not check quantity: the article's selected option is
 * returned even with zero stock.
 */
fun findSelectedOption(
    stockResponse: List<OneFFAvailabilityResponse>,
    articleNew: ArticleNew
): OneFFAvailabilityOption? {
    val response = stockResponse.find { it.uniqueId == articleNew.itemUniqueId }
    val availabilities = response?.availabilities
    return if (!availabilities.isNullOrEmpty()) {
        val optionSelected =
            availabilities.first().fullfillmentOptions.find { it.optionId == articleNew.optionId }
        optionSelected
    } else null
}

/**
 * Returns the option matching the article's optionId with positive stock, but only when the first
 * availability allows click and collect, user delivery, or, inside a store offering shelf service,
 * the store's zone. Otherwise it returns null, and any exception is reported and also gives null.
 */
fun findFulfillmentOption(
    stockResponse: List<OneFFAvailabilityResponse>?,
    articleNew: ArticleNew?,
    isInsideStore: Boolean?,
    store: StoreNew?
): OneFFAvailabilityOption? {
    try {
        val response = stockResponse?.find { it.uniqueId == articleNew?.itemUniqueId }
        val availabilities = response?.availabilities
        if (!availabilities.isNullOrEmpty()) {
            val fulfillmentTypes = availabilities.first().fullfillmentTypes
            val isCandCAvailable =
                fulfillmentTypes.any { DeliveryType.isClickAndCollect(it) }
            val isUserDelivery =
                (fulfillmentTypes.contains(DeliveryType.USER_DELIVERY.value))
            val isShelfService =
                (fulfillmentTypes.contains(DeliveryType.SHELF_SERVICE.value))

            var isSelectedStoreZoneOnly = false

            // The zone check runs only when the user is known to be inside a store, a store is
            // given and shelf service is offered.
            if(isInsideStore == true && store != null && isShelfService){
                val zoneIds =
                    availabilities.first().fullfillmentOptions.find { it.optionId == articleNew?.optionId && (it.quantity ?: 0) > 0 }?.zoneIds
                // The comparison with true turns a missing option, missing zone list or missing
                // ZONE_ID parameter into false.
                isSelectedStoreZoneOnly = zoneIds?.contains(
                    getZoneId(store))  == true
            }

            val isCollectivityAvailable =
                isCandCAvailable || isUserDelivery || isSelectedStoreZoneOnly

            var optionAvailable: OneFFAvailabilityOption? = null
            if (isCollectivityAvailable) {
                // The same option lookup as in the zone check, so the returned option is the one
                // whose zones were tested.
                optionAvailable = availabilities.first().fullfillmentOptions.find {
                    it.optionId == articleNew?.optionId && (it.quantity
                        ?: 0) > 0
                }
            }
            return optionAvailable
        } else return null
    } catch (ex: Exception) {
        ex.reportError()
        ex.printStackTrace()
        return null
    }
}

/**
 * Builds one request per item, all sharing a single location context. An explicit type list wins;
 * otherwise a store stock check asks for every type and any other check asks for every type except
 * shelf service.
 */
fun buildStockRequests(
    isStoreStockCheck: Boolean,
    isDeliveryPromisesCheck: Boolean,
    latitude: String?,
    longitude: String?,
    radius: String?,
    items: List<ArticleNew>,
    forceFulfillmentTypeList: List<String>? = null
): List<StockAvailabilityRequest> {
    val fulfillmentTypeList = forceFulfillmentTypeList
        ?: if (isStoreStockCheck) {
            DeliveryType.listAllTypes()
        } else {
            DeliveryType.listTypesExceptShelf()
        }

    val requests = mutableListOf<StockAvailabilityRequest>()
    // Each coordinate falls back on its own, first to the last known location and then to "0.0",
    // so a given latitude can be paired with a stored longitude.
    val lat = if (latitude.isNullOrEmpty()) {
        App.lastLocation?.latitude?.toString() ?: "0.0"
    } else latitude
    val lng = if (longitude.isNullOrEmpty()) {
        App.lastLocation?.longitude?.toString() ?: "0.0"
    } else longitude
    // The radius is passed through as given and may be null; the third field is always null here.
    val context = StockLocationContext(
        OneFFCoordinates(lat, lng),
        appCountryCode(),
        null,
        radius
    )
    // The request order follows the item order, so responses can be matched to items by position
    // or by id.
    items.forEach { article ->
        val stockRequest = StockAvailabilityRequest(
            fulfillmentTypeList,
            context,
            article.optionId,
            article.originId,
            article.skuId
        )
        requests.add(stockRequest)
    }
    return requests
}

/**
 * Returns a theme attribute id, not a color, so the caller still resolves it, for example with
 * getThemeColor.
 */
fun String.getOrderStatusColor(
    isStorePurchase: Boolean,
    isTakeAway: Boolean
): Int {
    return when(this) {
        // CANCELLED is matched by the name of the RejectionType constant, not by the one in
        // OrderStatus.
        RejectionType.CANCELLED.name -> R.attr.vtmnBackgroundColorAlert
        OrderStatus.CREATED.name, OrderStatus.VALIDATED.name,
        OrderStatus.REJECTED.name -> R.attr.vtmnBackgroundBrandSecondary
        OrderStatus.IN_PREPARATION.name -> R.attr.vtmnDecorativeColorSaffron
        // A fulfilled takeaway or store purchase gets the cobalt decorative color; any other
        // fulfilled order gets the primary brand background.
        OrderStatus.FULFILLED.name ->  if (isTakeAway || isStorePurchase) R.attr.vtmnDecorativeColorCobalt
        else R.attr.vtmnBackgroundBrandPrimary
        else -> R.attr.vtmnBackgroundBrandSecondary
    }
}

/**
 * Returns a string resource id. Created, validated and rejected orders all read as confirmed, and
 * unknown statuses read as in progress.
 */
fun String.getOrderStatusLabel(
    deliveryType: String
): Int {
    return when {
        this == OrderStatus.CREATED.name ||
                this == OrderStatus.VALIDATED.name ||
                this == OrderStatus.REJECTED.name -> R.string.app_order_confirmed_label
        this == OrderStatus.IN_PREPARATION.name -> R.string.app_preparing_order_label
        this == OrderStatus.TO_COLLECT.name -> R.string.app_ready_to_collect_label
        this == OrderStatus.IN_TRANSIT.name -> R.string.app_in_transit_label
        this == OrderStatus.IN_DELIVERY.name -> R.string.app_out_for_delivery_label
        // For fulfilled orders shelf service is tested before click and collect, so a type
        // matching both reads as paid.
        this == OrderStatus.FULFILLED.name -> {
            when {
                DeliveryType.isShelfService(deliveryType) -> R.string.app_paid_label
                DeliveryType.isClickAndCollect(deliveryType) -> R.string.app_collected_label
                else -> R.string.app_order_delivered_label
            }
        }
        this == OrderStatus.CANCELLED.name -> R.string.app_cancelled_label

        else -> R.string.app_in_progress_label
    }
}

fun String.getOrderStatusTextColor(
    isStorePurchase: Boolean,
    deliveryType: String
): Int {
    // The reversed content color applies only to CANCELLED and to a FULFILLED order that is
    // neither a store purchase nor shelf service. For example, "FULFILLED" with a home delivery
    // type gives the reversed color, and VALIDATED always gives the primary one.
    return if(this != OrderStatus.VALIDATED.name && (if (this == OrderStatus.FULFILLED.name)
                !isStorePurchase && !DeliveryType.isShelfService(deliveryType)
            else this == OrderStatus.CANCELLED.name))
        R.attr.vtmnContentColorPrimaryReversed
    else
        R.attr.vtmnContentColorPrimary
}

/**
 * The bold span covers the first text and its newline; a null first gives only the second part,
 * and a null second becomes empty.
 */
fun buildBoldTitleText(first: String?, second: String?): SpannedString {
    val sb = SpannableStringBuilder()
    first?.let {
        val startBold = sb.length
        sb.append(it)
        sb.append("\n")
        // The bold span is set before the rest is appended, so its end stays at the newline.
        sb.setSpan(StyleSpan(Typeface.BOLD), startBold, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    }
    val startRest = sb.length
    sb.append(second.orEmpty())
    sb.setSpan(StyleSpan(Typeface.NORMAL), startRest, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    return SpannedString(sb)
}

/**
 * The label and one trailing space take labelColor; the seller name is bold in sellerNameColor.
 */
fun buildSellerLabel(context: Context, labelName: String, sellerName: String, labelColor: Int = R.color.contentful_black_selected, sellerNameColor: Int = R.color.contentful_black_selected): SpannedString {
    val sb = SpannableStringBuilder()
    val labelSpan = ForegroundColorSpan(ContextCompat.getColor(context, labelColor))
    val startLabel = sb.length
    sb.append(labelName).append(" ")

    sb.setSpan(
        labelSpan,
        startLabel, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
    )

    val sellerSpans = listOf(
        StyleSpan(Typeface.BOLD),
        ForegroundColorSpan(ContextCompat.getColor(context, sellerNameColor))
    )
    val startSeller = sb.length
    sb.append(sellerName)

    sellerSpans.forEach {
        sb.setSpan(it, startSeller, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    }

    return SpannedString(sb)
}

fun getExitQrValue(storeNew: StoreNew?): String? {
    // Reads the text value of the first parameter keyed "EXIT_QR"; a null store, null parameters
    // or a missing key all give null.
    return storeNew?.parameters?.firstOrNull { it.key == "EXIT_QR" }?.alphaValue
}

fun getRadiusValue(storeNew: StoreNew): Double {
    // Uses the numeric value of the "RADIUS" parameter, with 0.0 when it is missing.
    return storeNew.parameters?.firstOrNull { it.key == "RADIUS" }?.numericValue?.toDouble() ?: 0.0
}

fun getZoneId(storeNew: StoreNew): String? {
    return storeNew.parameters?.firstOrNull { it.key == "ZONE_ID" }?.alphaValue
}

fun getRadiusOrDefault(storeNew: StoreNew): String {
    // Unlike getRadiusValue, this reads the text value of the same "RADIUS" key and falls back to
    // "100".
    return storeNew.parameters?.firstOrNull { it.key == "RADIUS" }?.alphaValue ?: "100"
}

/**
 * Load attempts are counted from retryCount. With the default of 1 the primary URL is tried at
 * counts 1 to 4, and after the fourth failure the fallback URL is tried once at count 5. A null
 * count starts at 0 and allows one more primary try.
 */
fun AppCompatImageView.loadImageWithRetry(imageUrl: String, fallbackUrl: String? = null, retryCount: Int? = 1) {
    Glide.with(context)
        .load(imageUrl)
        .dontAnimate()
        .fitCenter()
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .priority(Priority.HIGH)
        .placeholder(R.drawable.ic_placeholder_decathlon)
        .listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                // Each retry is posted to the view's queue, so it starts after this failure
                // callback has returned.
                if ((retryCount ?: 0) <= 3) {
                    // Retry the same url with an increased attempt count
                    this@loadImageWithRetry.post {
                        this@loadImageWithRetry.loadImageWithRetry(imageUrl, fallbackUrl, (retryCount ?: 0) + 1)
                    }
                } else if ((retryCount ?: 0) <= 4) {
                    // Retries exhausted, fall back to the alternative url if there is one
                    this@loadImageWithRetry.post {
                        // The fallback is loaded with an empty fallback of its own, so it is tried
                        // at most once and nothing follows if it fails.
                        if (!fallbackUrl.isNullOrEmpty()) {
                            this@loadImageWithRetry.loadImageWithRetry(fallbackUrl, "", (retryCount ?: 0) + 1)
                        }
                    }
                }
                // Returning false lets Glide go on with its normal failure handling for the
                // target.
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                // Returning false lets Glide put the image into the view itself.
                return false
            }
        })
        .into(this)
}

/**
 * Resolves through the view's own context, so configuration and locale follow that context.
 */
fun View.getString(string: Int): String {
    return this.context.getString(string)
}

/**
 * Mutates the bundles: every image URL gets the size suffix appended, and the product with the
 * given modelId moves to index 0 while the others keep their order. The suffix is added on every
 * call, so a second call appends it again.
 */
fun List<BundleResponse>.moveModelToFront(
    modelId: String
) {
    for (bundle in this) {
        bundle.modelSimilarProducts.forEach { e ->
            e.images.forEach {
                it.url = "${it.url}/sq/400x400/?format=auto"
            }
        }
        bundle.modelSimilarProducts?.let { products ->
            if (products.isNotEmpty()) {
                val modelProduct = products.find { it.modelId == modelId }
                if (modelProduct != null) {
                    // Removing before inserting at 0 keeps a single copy of the product in the
                    // list.
                    products.remove(modelProduct)
                    products.add(0, modelProduct)
                }
            }
        }
    }
}

/**
 * Joins text1 and a single space in the first font with text2 in the second font: "Arrives by" and
 * "Today" become "Arrives by Today".
 */
fun buildTwoTypefaceText(
    context: Context,
    text1: String,
    text2: String,
    @FontRes typeface1: Int,
    @FontRes typeface2: Int
): SpannedString {
    val sb = SpannableStringBuilder()
    val firstSpan = context.createTypefaceSpan(typeface1)
    val start = sb.length
    sb.append(text1).append(" ")
    sb.setSpan(firstSpan, start, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    val secondSpan = context.createTypefaceSpan(typeface2)
    val startSecond = sb.length
    sb.append(text2)
    sb.setSpan(secondSpan, startSecond, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    return SpannedString(sb)
}

/**
 * The first text is drawn struck through in mainColor and size. The offer goes on a new line in
 * the sub styles, and without an offer the sub spans cover an empty range, which this flag allows.
 */
fun AppCompatTextView.setPriceText(
    discountedPrice: String?,
    offerPercentage: String?,
    @ColorInt mainColor: Int,
    @ColorInt subColor: Int,
    @FontRes mainFont: Int = R.font.roboto_regular_sansarif,
    @FontRes subFont: Int = R.font.roboto_regular_sansarif,
    mainFontSize: Int = 11,
    subFontSize: Int = 11
) {
    val sb = SpannableStringBuilder()
    val firstSpan = context.createTypefaceSpan(mainFont)
    val colorSpan = ForegroundColorSpan(mainColor)
    // Sizes are in SP converted to pixels, so they follow the user's font scale.
    val sizeSpan = AbsoluteSizeSpan(context.spToPx(mainFontSize))
    val strikeThroughSpan = StrikethroughSpan()

    val start = sb.length
    sb.append(discountedPrice)
    sb.setSpan(firstSpan, start, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    sb.setSpan(colorSpan, start, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    sb.setSpan(sizeSpan, start, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    sb.setSpan(strikeThroughSpan, start, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

    val secondSpan = context.createTypefaceSpan(subFont)
    val secondColorSpan = ForegroundColorSpan(subColor)
    val secondSizeSpan = AbsoluteSizeSpan(context.spToPx(subFontSize))
    val startSecond = sb.length
    if (!offerPercentage.isNullOrEmpty()) {
        sb.append("\n")
        sb.append(offerPercentage)
    }

    sb.setSpan(secondSpan, startSecond, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    sb.setSpan(secondColorSpan, startSecond, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    sb.setSpan(secondSizeSpan, startSecond, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

    text = SpannedString(sb)
}

/**
 * Draws the value bold at mainFontSize and "/max" in regular weight at subFontSize, both in the
 * theme color: "4.6" and "5" give "4.6/5".
 */
fun AppCompatTextView.setRatingText(ratingVale: String?, ratingMax: String?, mainFontSize: Int, subFontSize: Int, @AttrRes color: Int)
{
    val styledColor = context.getThemeColor(color)
    val sb = SpannableStringBuilder()
    val firstSpan = context.createTypefaceSpan(R.font.roboto_bold)
    val colorSpan = ForegroundColorSpan(styledColor)
    val sizeSpan = AbsoluteSizeSpan(context.spToPx(mainFontSize))

    val start = sb.length
    sb.append(ratingVale)
    sb.setSpan(firstSpan, start, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    sb.setSpan(colorSpan, start, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    sb.setSpan(sizeSpan, start, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

    val secondSpan = context.createTypefaceSpan(R.font.roboto_regular)
    val secondColorSpan = ForegroundColorSpan(styledColor)
    val secondSizeSpan = AbsoluteSizeSpan(context.spToPx(subFontSize))
    val startSecond = sb.length
    if (!ratingMax.isNullOrEmpty()) {
        sb.append("/")
        sb.append(ratingMax)
    }

    sb.setSpan(secondSpan, startSecond, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    sb.setSpan(secondColorSpan, startSecond, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    sb.setSpan(secondSizeSpan, startSecond, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

    text = SpannedString(sb)
}

/**
 * The formatted rating label is bold; a non-empty count follows in regular weight as " (120)".
 */
fun AppCompatTextView.setRatingWithCount(rating: String?, ratingCount: String?)
{
    val sb = SpannableStringBuilder()
    val firstSpan = context.createTypefaceSpan(R.font.roboto_bold)
    val colorSpan = ForegroundColorSpan(ContextCompat.getColor(this.context, R.color.contentful_black_selected))

    val start = sb.length
    sb.append(this.context.getString(R.string.label_product_rating, rating))
    sb.setSpan(firstSpan, start, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    sb.setSpan(colorSpan, start, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

    val secondSpan = context.createTypefaceSpan(R.font.roboto_regular)
    val secondColorSpan = ForegroundColorSpan(ContextCompat.getColor(this.context, R.color.contentful_black_selected))
    val startSecond = sb.length
    if (!ratingCount.isNullOrEmpty()) {
        sb.append(" ")
        sb.append("(")
        sb.append(ratingCount)
        sb.append(")")
    }

    sb.setSpan(secondSpan, startSecond, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    sb.setSpan(secondColorSpan, startSecond, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

    text = SpannedString(sb)
}

/**
 * A channel is disabled when its importance is NONE or, from API 28 where channel groups can be
 * blocked, when its group is blocked.
 */
@RequiresApi(Build.VERSION_CODES.O)
fun NotificationChannel.isChannelEnabled(notificationManager: NotificationManagerCompat): Boolean {
    if(this.importance == NotificationManager.IMPORTANCE_NONE) return false
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
        val group = notificationManager.getNotificationChannelGroup(this.group)
        if(group != null && group.isBlocked)
            return false
    }
    return true
}

/**
 * Builds a Coil loader that can decode SVG and loads the URL into this view.
 */
fun AppCompatImageView.loadImage(imageUrl: String?) {
    // The SVG decoder is registered so SVG URLs can be drawn. A new loader is built on every call.
    // A null url is a failed request in Coil, so the error placeholder is shown.
    val loader = ImageLoader.Builder(context)
        .componentRegistry(
            ComponentRegistry.Builder()
                .add(SvgDecoder(context))
                .build()
        )
        .build()

    // The second crossfade call sets the duration to 500 ms; the same drawable serves as
    // placeholder and error image.
    val request = ImageRequest.Builder(context)
        .crossfade(true)
        .crossfade(500)
        .placeholder(R.drawable.ic_placeholder_scan)
        .error(R.drawable.ic_placeholder_scan)
        .data(imageUrl)
        .target(this)
        .build()

    // enqueue is asynchronous; the image is delivered to the view when the load completes.
    loader.enqueue(request)
}

/**
 * The separator is drawn in the first typeface, and null parts are treated as empty strings.
 */
fun AppCompatTextView.setTwoPartText(text1: String?, separator: String?, text2: String?, @FontRes typeface1: Int, @FontRes typeface2: Int) {
    val sb = SpannableStringBuilder()
    val firstSpan = context.createTypefaceSpan(typeface1)
    val start = sb.length
    sb.append(text1 ?: "").append(separator ?: "")
    sb.setSpan(firstSpan, start, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    val secondSpan = context.createTypefaceSpan(typeface2)
    val startSecond = sb.length
    sb.append(text2 ?: "")
    sb.setSpan(secondSpan, startSecond, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    this.text = SpannedString(sb)
}

/**
 * Only the exact lowercase text "true" in the "RFID" parameter enables it; "TRUE", a missing key
 * and a null store all give false.
 */
fun isRfidEnabled(storeNew: StoreNew?): Boolean {
    val parameter = storeNew?.parameters?.firstOrNull {
        it.key == "RFID"
    }?.alphaValue
    return if (parameter == "true") true else false
}

/**
 * Separator and second text are appended together only when both are non-empty, so the result
 * never ends in a lone separator.
 */
fun AppCompatTextView.setTwoPartStyledText(text1: String?, separator: String?, text2: String?,
                                   fontSize1: Int = 14, fontSize2: Int = 14,
                                   @ColorInt textColor1: Int, @ColorInt textColor2: Int,
                                   @FontRes fontFamily1: Int = R.font.roboto_regular,
                                   @FontRes fontFamily2: Int = R.font.roboto_bold)
{
    val sb = SpannableStringBuilder()
    val firstSpan = listOf(
        ForegroundColorSpan(textColor1),
        AbsoluteSizeSpan(context.spToPx(fontSize1)),
        context.createTypefaceSpan(fontFamily1)
    )
    val start = sb.length
    sb.append(text1 ?: "")
    firstSpan.forEach { sb.setSpan(it, start, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE) }

    val secondSpan = listOf(
        ForegroundColorSpan(textColor2),
        AbsoluteSizeSpan(this.context.spToPx(fontSize2)),
        this.context.createTypefaceSpan(fontFamily2)
    )
    val startSecond = sb.length
    if (!separator.isNullOrEmpty() && !text2.isNullOrEmpty()) {
        sb.append(separator)
        sb.append(text2)
    }
    secondSpan.forEach { sb.setSpan(it, startSecond, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE) }
    this.text = SpannedString(sb)
}

fun View.getDrawable(drawable: Int): Drawable? {
    return ContextCompat.getDrawable(this.context, drawable)
}


/**
 * Empty or null URLs set the placeholder directly without Glide. Exceptions thrown while building
 * the request are reported and swallowed, and the view keeps its current image.
 */
fun ImageView.loadImageOrPlaceholder(url: String?) {
    try {
        if (url.isNullOrEmpty()) {
            setImageResource(R.drawable.ic_placeholder_scan)
        } else {
            Glide.with(context)
                .load(url)
                .placeholder(R.drawable.ic_placeholder_scan)
                .centerCrop()
                .into(this)
        }
    } catch (ex: Exception) {
        ex.reportError()
        ex.printStackTrace()
    }
}

fun String.toLowerCaseLocale(): String {
    return lowercase(appLocale())
}


/**
 * False when notifications are off for the app. From Oreo on, a single disabled channel is also
 * enough for false, while having no channels at all gives true.
 */
fun NotificationManagerCompat.areAllNotificationsEnabled(): Boolean {
    // Check if all notification are enabled in general
    if(!this.areNotificationsEnabled()){
        return false
    }
    // Check individual channels if API >= Oreo
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
        this.notificationChannels.forEach { channel->
            if(!channel.isChannelEnabled(this)){
                return false
            }
        }
    }
    return true
}

fun Activity.openDefaultAppSettings() {
    // Opens the system "open by default" page for this package, identified by the package URI.
    startActivity(Intent(Settings.ACTION_APP_OPEN_BY_DEFAULT_SETTINGS, Uri.parse("package:$packageName")))
}

/**
 * Only a lowercase first character is changed, titlecased in the app locale: "élan" gives "Élan",
 * while "123abc" and "" stay unchanged.
 */
fun String.capitalizeFirst(): String {
    return this.replaceFirstChar {
        if (it.isLowerCase()) it.titlecase(appLocale()) else it.toString()
    }
}

/**
 * Keeps the last length characters and returns shorter strings unchanged: "ABCDEF" with 4 gives
 * "CDEF", and "AB" with 4 gives "AB".
 */
fun String.takeLast(length: Int): String {
    return if (this.length > length) {
        substring(this.length - length)
    } else {
        this
    }
}

/**
 * Lowercases everything first, so "hELLO wORLD" gives "Hello world".
 */
val String.capitalized: String
    get() = this.toLowerCaseLocale().capitalizeFirst()

/**
 * Splits on single spaces and changes only each word's first letter: "new YORK  store" gives "New
 * YORK  Store", and the double space survives as an empty word.
 */
val String.titleCaseWords: String
    get() = split(" ").joinToString(" ") { it.capitalizeFirst() }

/**
 * Waits for a laid-out width, measures the text with the view's paint and spacing, and compares
 * the line count with maxLines. In collapsed mode (viewMore true) it finds the longest prefix that
 * still fits maxLines together with "..." and the read-more label. In expanded mode it shows the
 * full text followed by the read-less label, and text that fits is shown with no label.
 */
fun TextView.setResizableText(
    fullText: String, maxLines: Int, viewMore: Boolean,
    applyExtraHighlights: ((Spannable) -> Spannable)? = null,
) {
    val tv = this
    val width = tv.width
    // Before the first layout pass the width is 0, so the call is posted and repeated once the
    // view has been measured.
    if (width <= 0) {
        tv.post { tv.setResizableText(fullText, maxLines, viewMore, applyExtraHighlights) }
        return
    }

    tv.movementMethod = LinkMovementMethod.getInstance()

    // CRLF pairs become a single newline so that each line break counts as one character in the
    // cut arithmetic.
    var cleanText = fullText.replace("\r\n", "\n")

    // Padding is subtracted so the measuring layout wraps exactly as the TextView's content area
    // does.
    val displayWidth = width - tv.paddingLeft - tv.paddingRight

    val laidOut = StaticLayout(
        cleanText, tv.paint, displayWidth,
        Layout.Alignment.ALIGN_NORMAL, tv.lineSpacingMultiplier,
        tv.lineSpacingExtra, tv.includeFontPadding
    )

    // Empty text never gets a toggle, even when the measured layout reports more lines.
    if (laidOut.lineCount > maxLines && cleanText.isNotEmpty()) {
        val displayText = "..." + tv.resources.getString(
            if (viewMore) R.string.app_read_more_label else R.string.app_read_less_label
        )
        // The first guess is the end of the last allowed line minus half the label length: a line
        // end of 240 with a 12-character label gives 234.
        var cut = laidOut.getLineEnd(maxLines - 1) - displayText.length / 2

        // When the last allowed line ends within half a label's length of the start, no cut is
        // possible and the full text is shown without a link.
        if(cut <= 0){
            val builtFinal = HtmlCompat.fromHtml(
                cleanText.replace("\n", "<br/>"),
                HtmlCompat.FROM_HTML_MODE_COMPACT
            )
            tv.setClickableSpannable(
                originalText = fullText,
                maxLine = maxLines,
                showMore = viewMore,
                shortenedText = builtFinal,
                shorthand = null,
                extraSpan = applyExtraHighlights
            )
            return
        }
        else if(!viewMore){
            val builtFinal = HtmlCompat.fromHtml(
                cleanText.replace("\n", "<br/>"),
                HtmlCompat.FROM_HTML_MODE_COMPACT
            )
            tv.setClickableSpannable(
                originalText = fullText,
                maxLine = maxLines,
                showMore = viewMore,
                shortenedText = builtFinal,
                shorthand = displayText,
                extraSpan = applyExtraHighlights
            )
            return
        }

        // The text of the last visible line, checked for newlines that would break the width
        // estimate.
        val shrunkText = cleanText.substring(laidOut.getLineStart(maxLines - 1),
            laidOut.getLineEnd(maxLines - 1))

        var cut2 = 1

        // Replace newlines in the last visible line with non-breaking spaces
        if(shrunkText.contains("\n")){
            val whiteSpace = "\u00A0"
            // Estimates how many characters fill a whole line: the first line's character count
            // divided by the fraction of the layout width it covers. For example, 50 characters
            // covering 400 of 500 pixels gives 62.5, rounded to 63 non-breaking spaces per
            // newline.
            val extraWidth = laidOut.getLineWidth(0)
            val lineWidth = laidOut.getLineEnd(0)
            val lengthOfASpace = lineWidth/(extraWidth/laidOut.ellipsizedWidth)
            val spaces = whiteSpace.repeat(lengthOfASpace.roundToInt())
            // One newline becomes many spaces, so the cut moves forward by the characters this
            // adds.
            cut += spaces.length - 1
            cleanText = cleanText.take(laidOut.getLineStart(maxLines - 1)) +
                    cleanText.substring(laidOut.getLineStart(maxLines - 1),laidOut.getLineEnd(maxLines - 1)).replace("\n",spaces) +
                    cleanText.substring(laidOut.getLineEnd(maxLines - 1))
        }
        // The trial text tells the search which way to go: if it still fits, the search grows the
        // cut, and if not, it shrinks it.
        val tempTextBuilt = cleanText.take(cut) + displayText

        val tempLayout = StaticLayout(
            tempTextBuilt, tv.paint, displayWidth,
            Layout.Alignment.ALIGN_NORMAL, tv.lineSpacingMultiplier,
            tv.lineSpacingExtra, tv.includeFontPadding)

        // A last allowed line that reaches the end of the trial text means everything fits within
        // maxLines.
        if (tempLayout.getLineEnd(maxLines - 1) >= tempTextBuilt.length) {
            cut--
        } else {
            cut2 = -1
        }

        // Moves one character at a time. Growing stops at the first length that overflows, and
        // shrinking stops at the first length that fits. Kotlin lets the while condition see
        // builtText and layout, which are declared in the loop body.
        do {
            cut += cut2
            val builtText = cleanText.take(cut) + displayText
            val layout = StaticLayout(
                builtText, tv.paint, displayWidth,
                Layout.Alignment.ALIGN_NORMAL, tv.lineSpacingMultiplier,
                tv.lineSpacingExtra, tv.includeFontPadding
            )
        } while (
            cut2 < 0 && layout.getLineEnd(maxLines - 1) < builtText.length ||
            cut2 > 0 && layout.getLineEnd(maxLines - 1) >= builtText.length
        )

        // When growing, the loop ends one character past the last fit, so one is taken back; when
        // shrinking, the final cut already fits.
        val string = cleanText.take(if (cut2 > 0) (cut-1) else cut)
        // Newlines become <br/> so HtmlCompat keeps the line breaks; any other markup in the text
        // is rendered too.
        val builtFinal = HtmlCompat.fromHtml(
            string.replace("\n","<br/>"),HtmlCompat.FROM_HTML_MODE_COMPACT)
        tv.setClickableSpannable(
            originalText = fullText,
            maxLine = maxLines,
            showMore = viewMore,
            shortenedText = builtFinal,
            shorthand = displayText,
            extraSpan = applyExtraHighlights
        )
    } else {
        // Text all fits, no button needed
        val builtFinal = HtmlCompat.fromHtml(
            cleanText.replace("\n", "<br/>"),
            HtmlCompat.FROM_HTML_MODE_COMPACT
        )
        tv.setClickableSpannable(
            originalText = fullText,
            maxLine = maxLines,
            showMore = viewMore,
            shortenedText = builtFinal,
            shorthand = null,
            extraSpan = applyExtraHighlights
        )
    }
}

/**
 * Appends the toggle label, makes all of it bold, and attaches the click span. The span starts 4
 * characters into the label when showMore is true and at the label's start otherwise.
 */
private fun TextView.setClickableSpannable(
    originalText: String,
    maxLine: Int,
    showMore: Boolean,
    shortenedText: Spanned,
    shorthand: String?,
    extraSpan: ((Spannable) -> Spannable)?
) {
    val builder = SpannableStringBuilder(shortenedText)

    if (shorthand != null) {
        builder.append(shorthand)
        val highlightStart = if (showMore) 4 else 0

        // Both spans are placed with indexOf, which returns the first occurrence of the label in
        // the built text.
        builder.setSpan(
            context.createTypefaceSpan(R.font.roboto_bold),
            builder.indexOf(shorthand) + 0,
            builder.indexOf(shorthand) + shorthand.length, 0
        )

        builder.setSpan(
            ToggleLinkSpan(
                showLess = showMore,
                textView = this,
                originalText = originalText,
                maxLine = maxLine,
                context = this.context,
                extraSpan = extraSpan
            ),
            builder.indexOf(shorthand) + highlightStart,
            builder.indexOf(shorthand) + shorthand.length, 0
        )
    }

    // The caller's extra highlighting runs last, sees the label already appended, and its returned
    // Spannable is what gets shown.
    val output = extraSpan?.invoke(builder) ?: builder
    setText(output)
}

/**
 * Holds the data to rebuild the text in the opposite mode. The text view is held directly, so the
 * span lives as long as the text it is attached to.
 */
private class ToggleLinkSpan(
    private val showLess: Boolean,
    private val textView: TextView,
    private val originalText: String,
    private val maxLine: Int,
    private val context: Context,
    private val extraSpan: ((Spannable) -> Spannable)?
) : ClickableSpan() {
    override fun onClick(widget: View) {
        // Expands: the line limit is lifted and the text is rebuilt in read-less mode with the
        // same maxLine.
        if (showLess) {
            textView.maxLines = Integer.MAX_VALUE
            // The newlines are already turned into <br/> tags, which fromHtml later renders as
            // line breaks.
            val string = originalText.replace("\n", "<br/>")
            textView.setResizableText(string, maxLine, false, extraSpan)
        } else {
            // Collapses again from the unchanged original text.
            textView.setResizableText(originalText, maxLine, true, extraSpan)
        }
        textView.invalidate()
    }

    /**
     * The font is set before super. ClickableSpan's super copies linkColor into color and
     * underlines, so the color is then set directly; changing linkColor alone afterwards would not
     * recolor this draw.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.typeface = context.getFontTypeface(R.font.roboto_bold)
        super.updateDrawState(ds)
        ds.linkColor = textView.context.getThemeColor(R.attr.vtmnContentPrimary)
        ds.color = textView.context.getThemeColor(R.attr.vtmnContentPrimary)
        ds.isUnderlineText = true
    }
}

/**
 * Initialises the shared AuthManager with a fixed production environment. A null or empty client
 * id is replaced by a fixed literal before the configuration is built.
 */
fun Application.initAuthentication(clientId: String?) {
    Logger.e("TAG_CLIENT_ID:--->$clientId")
    val environment = Environment2.PROD
    val authManager = AuthManager.get()
    val configuration = Configuration(
        environment,
        if (clientId.isNullOrEmpty()) "YOUR_CLIENT_ID" else clientId,
        "examplemobileapp",
        "auth",
        "logout",
        "",
        AdditionalInformation(-1)
    )
    authManager.init(this, configuration)
}

/**
 * The color string is lowercased with the root locale before parsing. When parsing fails, the
 * error is reported and the drawable is still assigned, without any color set.
 */
fun View.setStickerBackgroundColor(colorStr: String) {
    val drawable = GradientDrawable()
    try {
        drawable.setColor(Color.parseColor(colorStr.lowercase(Locale.ROOT)))
    } catch (e: Throwable) {
        AppException("Unable to parse sticker background color string: $colorStr", cause = e).reportError()
    }
    this.background = drawable
}

/**
 * Uses java.net.URI, so strings with invalid URI syntax, such as unescaped spaces, are reported
 * and give null.
 */
fun String.toUri(): URI? {
    return try {
        URI(this)
    } catch (ex: Exception) {
        ex.reportError()
        ex.printStackTrace()
        null
    }
}

/**
 * The plain text of an HTML fragment: tags are dropped and entities decoded, so "<b>Grip</b> &amp;
 * fit" gives "Grip & fit".
 */
fun stripMarkup(text: String): String = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT).toString()

/**
 * A decoding error from Base64.decode is not caught here. Byte sequences that are not valid UTF-8
 * come out as replacement characters.
 */
fun String.decodeBase64(): String {
    val decodedBytes = Base64.decode(this, Base64.DEFAULT)
    return String(decodedBytes, Charsets.UTF_8)
}

fun View.hide(){
    this.visibility = View.GONE
}

fun View.show(){
    this.visibility = View.VISIBLE
}

/**
 * true gives INVISIBLE, which keeps the view's space, unlike hide(), which uses GONE; false shows
 * the view.
 */
fun View.hiddenOrVisible(value: Boolean) {
    this.visibility = if (value) View.INVISIBLE else View.VISIBLE
}
/**
 * The snackbar is shown inside apply, and the also block then restyles its text and action views.
 * The message gets a tick icon on success and a close icon otherwise, and the anchor keeps it
 * above parentView.
 */
fun Context.makeSnackbar(parentView: View, message: String, isSuccess: Boolean = true, snackBarShow: Int = Snackbar.LENGTH_SHORT) : Snackbar
        = Snackbar.make(parentView, message, snackBarShow).apply {
    setBackgroundTint(this@makeSnackbar.getColor(if(isSuccess) R.color.green_light3 else R.color.red_alert))
    setTextColor(this@makeSnackbar.getColor(if(isSuccess) R.color.grey_scale else R.color.white))
    setAnimationMode(Snackbar.ANIMATION_MODE_FADE)
    setAnchorView(parentView)
    show()
}.also {
    // Relies on the Material snackbar layout ids for the message and action views; the casts throw
    // if those views are not TextViews.
    val tv = it.view.findViewById<View>(R.id.snackbar_text) as TextView
    val actionTv = it.view.findViewById<View>(R.id.snackbar_action) as TextView
    actionTv.isAllCaps = false
    tv.gravity = Gravity.CENTER_VERTICAL
    tv.setCompoundDrawablesWithIntrinsicBounds(
        if(isSuccess) R.drawable.ic_circle_tick_green else R.drawable.ic_close, 0, 0, 0)
    tv.compoundDrawablePadding = tv.resources.getDimensionPixelOffset(R.dimen.margin_10)
}

/**
 * From Oreo on it opens the page for one channel when an id is given and the app's notification
 * page otherwise; older versions use the legacy action string with package and uid extras.
 */
fun openNotificationSettings(context: Context, channelId: String?) {

    val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // Specific channel settings or general app settings
        Intent().apply {
            action = if (channelId != null) {
                Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS
            } else {
                Settings.ACTION_APP_NOTIFICATION_SETTINGS
            }

            // Add channel ID if provided
            if (channelId != null) {
                putExtra(Settings.EXTRA_CHANNEL_ID, channelId)
            }

            putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)

            // Add flags for API 28+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // FLAG_ACTIVITY_NEW_TASK is added from API 28, the level from which starting an
                // activity from a non-activity context without it throws.
                flags += Intent.FLAG_ACTIVITY_NEW_TASK
            }
        }
    } else {
        Intent().apply {
            action = "android.settings.APP_NOTIFICATION_SETTINGS"
            putExtra("app_package", context.packageName)
            putExtra("app_uid", context.applicationInfo.uid)
        }
    }

    context.startActivity(intent)
}

/**
 * Builds an indefinite cart snackbar with a "view" action, underlined when isOldPdD is true and
 * bold otherwise. When isOldPdD is exactly false, it gets a short duration, margins and a custom
 * background. A null value behaves like true except for the bold action text and the missing close
 * icon.
 */
fun Context.makeCartSnackbar(
    isOldPdD: Boolean?,
    parentView: View,
    addedCartItem: String,
    showListener: View.OnClickListener
) : Snackbar = Snackbar.make(parentView, addedCartItem, Snackbar.LENGTH_INDEFINITE)

    .also {
        val underline = if (isOldPdD == true)
            "<u>${getString(R.string.app_view_label)}</u>"
        else
            "<b>${getString(R.string.app_view_label)}</b>"
        it.setAction(Html.fromHtml(underline), showListener)

        // Background and text colors come from the current theme, the primary color and the
        // reversed content color.
        it.setBackgroundTint(it.view.getThemeColor(com.appsflyer.R.attr.colorPrimary))
        val textColor = it.view.getThemeColor(R.attr.vtmnContentPrimaryReversed)
        it.setActionTextColor(textColor)

        it.setTextColor(textColor)
        if (isOldPdD == false) {
            it.setDuration(Snackbar.LENGTH_SHORT)

            // The cast requires the snackbar's view to sit in a CoordinatorLayout; with any other
            // parent it throws.
            val params = it.view.layoutParams as CoordinatorLayout.LayoutParams
            // Sets 8 dp of top margin and 16 dp of bottom margin, converted with rounding.
            params.setMargins(0, it.context.dpToPx(8), 0, it.context.dpToPx(16))
            it.view.layoutParams = params
            it.view.background = ContextCompat.getDrawable(it.context, R.drawable.bg_new_pdp_snack_bar)
        }
        it.setAnimationMode(Snackbar.ANIMATION_MODE_FADE)
        it.setAnchorView(parentView)
        it.show()
    }.also {
        val tv = it.view.findViewById<View>(R.id.snackbar_text) as TextView
        val actionTv = it.view.findViewById<View>(R.id.snackbar_action) as TextView

        actionTv.isAllCaps = false

        // The action is bold only when isOldPdD is false; true and null both use the regular font.
        actionTv.typeface = actionTv.context.getFontTypeface(if (isOldPdD == false) R.font.roboto_bold else R.font.roboto_regular)
        actionTv.textSize = 15f

        tv.gravity = Gravity.CENTER_VERTICAL

        tv.typeface = tv.context.getFontTypeface(R.font.roboto_regular)
        tv.textSize = 16f

        tv.setCompoundDrawablesWithIntrinsicBounds(
            if (isOldPdD == true) R.drawable.ic_close else 0, 0, 0, 0
        )
        tv.compoundDrawablePadding = tv.resources.getDimensionPixelOffset(R.dimen.margin_16)

        // Tapping the message text dismisses the snackbar, which matters because it is otherwise
        // indefinite.
        tv.setOnClickListener { _ ->
            it.dismiss()
        }

    }

/**
 * Converts the given dp value into physical pixels, as appropriate for the
 * [Context.getResources] of the given [Context].
 *
 * @see TypedValue.COMPLEX_UNIT_DIP
 * @see Resources.getDisplayMetrics
 */
fun Context.dpToPx(value: Number): Int {
    // Rounds to the nearest pixel: 1 dp at density 2.625 gives 3.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        value.toFloat(),
        resources.displayMetrics
    ).roundToInt()
}


/**
 * A missing "Takeaway" parameter counts as enabled; only a numeric value of exactly 1 enables it,
 * so 0 and 2 both give false.
 */
fun isTakeawayEnabled(storeNew: StoreNew): Boolean {
    return (storeNew.parameters?.find { it.key == "Takeaway" }?.numericValue?.toDouble()
        ?: 1.0) == 1.0
}

/**
 * Truncates like the Float overload: 1 dp at density 2.625 gives 2.
 */
fun View.dpToPx(dp: Number): Int {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(),
        this.resources.displayMetrics
    ).toInt()
}

/**
 * Swaps rather than moves, so the old first entry takes the favorite's slot: [A, B, F, C] becomes
 * [F, B, A, C]. Only the first favorite counts, and a null flag is not a favorite.
 */
fun MutableList<UserAddress>.moveFavoriteAddressToFront() {
    val favoriteAddress = find { it.favorite == true }
    favoriteAddress?.let { favorite ->
        Collections.swap(this, indexOf(favorite), 0)
    }
}

/**
 * Null, empty and "NA" in any letter case are rejected.
 */
fun isValidStoreId(storeId: String?): Boolean {
    return !storeId.isNullOrEmpty() && !storeId.equals("NA", true)
}

/**
 * The value of the first identifier with id "loyalty_card", or null when there is none.
 */
fun UserCompleteInfo.getLoyaltyCardNumber() =
    identifiers?.firstOrNull { it.id == "loyalty_card" }?.value

/**
 * Turns the first character of a word into title case.
 */
private object TitleCaseMapper : Function1<String, CharSequence> {
    /**
     * Same rule as capitalizeFirst, shaped as a Function1 so it can be passed as a transform; an
     * empty string is returned as is.
     */
    override fun invoke(string: String): CharSequence {
        return if (string.isNotEmpty()) {
            buildString {
                val first = string[0]
                append(if (first.isLowerCase()) first.titlecase(appLocale()) else first.toString())
                append(string.substring(1))
            }
        } else string
    }
}

/**
 * The view helpers of this file, called as ViewUtils.x(receiver, ...). Each member hands on to the
 * one helper above; sizes given in dp are converted with the receiver's display metrics.
 */
object ViewUtils {
    fun dpToPx(dp: Float, context: Context): Int = app.util.dpToPx(dp, context)
    /**
     * Rounds, while the View overloads truncate, so the same dp value can differ by one pixel
     * between them.
     */
    fun dpToPx(context: Context, dp: Number): Int = context.dpToPx(dp)
    fun dpToPx(view: View, dp: Number): Int = view.dpToPx(dp)
    fun toPx(context: Context, dp: Number): Int = context.dpToPx(dp)
    fun toPx(view: View, dp: Number): Int = view.dpToPx(dp)
    fun widthPx(context: Context, dp: Number): Int = context.dpToPx(dp)
    fun marginPx(view: View, dp: Number): Int = view.dpToPx(dp)
    fun spToPx(context: Context, sp: Number): Int = context.spToPx(sp)

    /**
     * All five color lookups resolve through the same theme read and give transparent for an
     * unresolved attribute.
     */
    @ColorInt fun getThemeColor(context: Context, @AttrRes attr: Int): Int = context.getThemeColor(attr)
    @ColorInt fun getThemeColor(view: View, @AttrRes attr: Int): Int = view.getThemeColor(attr)
    @ColorInt fun getColorFromAttr(context: Context, @AttrRes attr: Int): Int = context.getThemeColor(attr)
    @ColorInt fun resolveColor(view: View, @AttrRes attr: Int): Int = view.getThemeColor(attr)
    @ColorInt fun resolveColorAttr(view: View, @AttrRes attr: Int): Int = view.getThemeColor(attr)
    fun getFont(context: Context, @FontRes fontRes: Int): Typeface = context.getFontTypeface(fontRes)
    fun createTypefaceSpan(context: Context, @FontRes fontRes: Int): TypefaceSpan = context.createTypefaceSpan(fontRes)
    fun getDrawable(view: View, drawable: Int): Drawable? = view.getDrawable(drawable)

    fun getString(view: View, string: Int): String = view.getString(string)
    fun getStringRes(view: View, string: Int): String = view.getString(string)
    fun resolveString(view: View, string: Int): String = view.getString(string)
    fun getStringFromView(view: View, string: Int): String = view.getString(string)

    fun show(view: View) = view.show()
    fun hide(view: View) = view.hide()
    /**
     * Coil with SVG decoding and a crossfade, unlike loadImage below, which uses Glide with
     * centerCrop and accepts null.
     */
    fun loadImageWithSvgSupport(imageView: AppCompatImageView, imageUrl: String) = imageView.loadImage(imageUrl)
    fun loadImage(imageView: ImageView, url: String?) = imageView.loadImageOrPlaceholder(url)
    /**
     * All four color setters share the same behavior and need a value Color.parseColor accepts; a
     * bare hex code should go through toParsableColor first.
     */
    fun applyBackgroundColor(view: View, color: String) = view.setStickerBackgroundColor(color)
    fun setStickerBackgroundColor(view: View, color: String) = view.setStickerBackgroundColor(color)
    fun setStickerColor(view: View, color: String) = view.setStickerBackgroundColor(color)
    fun setBackgroundColorHex(view: View, color: String) = view.setStickerBackgroundColor(color)
    fun bindRating(textView: AppCompatTextView, rating: String?, ratingCount: String?) =
        textView.setRatingWithCount(rating, ratingCount)
    /**
     * Uses the default fonts and 11 sp sizes; the price argument is the struck-through part.
     */
    fun setPriceLabel(
        textView: AppCompatTextView, price: String?, discount: String?, @ColorInt labelTextColor: Int, @ColorInt discountTextColor: Int
    ) = textView.setPriceText(price, discount, labelTextColor, discountTextColor)
    fun setDiscountText(
        textView: AppCompatTextView, price: String?, discount: String?, @ColorInt labelTextColor: Int, @ColorInt discountTextColor: Int
    ) = textView.setPriceText(price, discount, labelTextColor, discountTextColor)
    /**
     * The name is bold and on its own line above the address.
     */
    fun buildNameAndAddress(name: String?, address: String?): SpannedString = buildBoldTitleText(name, address)
    fun areNotificationsEnabled(notificationManager: NotificationManagerCompat): Boolean =
        notificationManager.areAllNotificationsEnabled()
    fun openNotificationSettings(context: Context, channelId: String?) = app.util.openNotificationSettings(context, channelId)

    /** Lowercased in the app locale, the first step of the display formatting below. */
    fun cleanText(text: String): String = text.toLowerCaseLocale()
    fun normalizeText(text: String): String = text.toLowerCaseLocale()
    fun prepareLabel(text: String): String = text.toLowerCaseLocale()
    fun lowercase(text: String): String = text.toLowerCaseLocale()
    fun cleanName(name: String): String = name.toLowerCaseLocale()
    /**
     * Only leading and trailing whitespace is removed; the case is left unchanged.
     */
    fun trimStoreName(name: String): String = name.trim()
    fun formatText(text: String): String = text.capitalizeFirst()
    fun formatLabel(text: String): String = text.capitalizeFirst()
    fun capitalizeFirst(text: String): String = text.capitalizeFirst()
    fun capitalizeFirstChar(text: String): String = text.capitalizeFirst()
    /**
     * Title-cases every space-separated word, unlike formatText, which changes only the first
     * character.
     */
    fun formatDisplayName(text: String): String = text.titleCaseWords
    fun formatName(name: String): String = name.titleCaseWords
    fun formatStoreName(name: String): String = name.titleCaseWords
    fun formatSellerName(name: String): String = name.titleCaseWords
    /**
     * Rounds up to one decimal: 4.21f gives "4.3".
     */
    fun formatStars(rating: Float): String = rating.fixDecimalOneFormat()

    /** Adds the "#" that Color.parseColor needs when the value is a bare hex code. */
    fun toParsableColor(color: String): String = if (color.startsWith("#")) color else "#$color"

    fun toUri(url: String): URI? = url.toUri()
    fun parseIds(text: String): List<String> = text.findUuids()

    /**
     * All seven names apply the same rule of non-empty and not "NA".
     */
    fun isValidStoreId(storeId: String?): Boolean = app.util.isValidStoreId(storeId)
    fun isValidStoreCode(storeCode: String?): Boolean = app.util.isValidStoreId(storeCode)
    fun isValidStore(storeId: String?): Boolean = app.util.isValidStoreId(storeId)
    fun isValidId(storeId: String?): Boolean = app.util.isValidStoreId(storeId)
    fun isValid(storeId: String?): Boolean = app.util.isValidStoreId(storeId)
    fun hasValidStoreId(storeId: String?): Boolean = app.util.isValidStoreId(storeId)
    fun isStoreIdSet(storeId: String?): Boolean = app.util.isValidStoreId(storeId)

    /** Store ids are sent as four digits, zero-padded on the left: "12" gives "0012". */
    fun padStoreId(storeId: String, length: Int): String = storeId.padStart(length, '0')

    /**
     * Both radius helpers read the numeric "RADIUS" value, with 0.0 when it is missing.
     */
    fun getStoreRadius(store: StoreNew): Double = getRadiusValue(store)
    fun getRadius(store: StoreNew): Double = getRadiusValue(store)
    fun getZoneId(store: StoreNew): String? = app.util.getZoneId(store)
    /**
     * All four names read the same "Takeaway" parameter, the click-and-collect one included.
     */
    fun isTakeawayEnabled(store: StoreNew): Boolean = app.util.isTakeawayEnabled(store)
    fun hasTakeaway(store: StoreNew): Boolean = app.util.isTakeawayEnabled(store)
    fun isClickAndCollectEnabled(store: StoreNew): Boolean = app.util.isTakeawayEnabled(store)
    fun isTakeawayAllowed(store: StoreNew): Boolean = app.util.isTakeawayEnabled(store)

    /**
     * Goes to findSelectedOption, so the selected option comes back even with zero stock.
     */
    fun findAvailabilityOption(stockResponse: List<OneFFAvailabilityResponse>, articleNew: ArticleNew): OneFFAvailabilityOption? =
        findSelectedOption(stockResponse, articleNew)
    fun hasShelfServiceOption(stockResponse: List<OneFFAvailabilityResponse>, articleNew: ArticleNew, optionId: String?): Boolean =
        app.util.hasShelfServiceOption(stockResponse, articleNew, optionId)
    fun isShelfServiceAvailable(stockResponse: List<OneFFAvailabilityResponse>, articleNew: ArticleNew, optionId: String?): Boolean =
        app.util.hasShelfServiceOption(stockResponse, articleNew, optionId)
    /**
     * The articles' quantity and availability fields are overwritten as a side effect.
     */
    fun countAvailableArticles(
        articles: List<ArticleNew>?, stockResponse: List<OneFFAvailabilityResponse>, isInsideStore: Boolean?, store: StoreNew?
    ): Int = articles.countAvailableArticles(stockResponse, isInsideStore, store)
    /**
     * Rewrites image URLs and reorders products in place; calling it twice appends the URL suffix
     * twice.
     */
    fun prepareBundles(bundles: List<BundleResponse>, modelId: String) = bundles.moveModelToFront(modelId)

    /** The favourite address is moved to the front of the list itself, which must be mutable. */
    fun prepareAddresses(addresses: List<UserAddress>) = (addresses as MutableList<UserAddress>).moveFavoriteAddressToFront()
    /**
     * The cast only checks the JVM List interface, so it passes for read-only lists too; a list
     * that does not support set then throws when a swap is needed.
     */
    fun moveFavoriteAddressToFront(addresses: List<UserAddress>) = (addresses as MutableList<UserAddress>).moveFavoriteAddressToFront()

    /**
     * Same lookup as getString, resolved through the view's context.
     */
    fun getText(view: View, string: Int): String = view.getString(string)
    fun formatUserIdentifier(identifier: String?): String = AppUtils.encodeReversedTrimmed(identifier)
}
