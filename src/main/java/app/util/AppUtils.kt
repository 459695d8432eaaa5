/*
 * Collects app-wide helpers in one singleton: locale-aware price, percentage and date formatting,
 * intent launchers for web pages, custom tabs, settings and the store, and turning category filter
 * trees into facet names. Most methods work only on their arguments; the locale-dependent ones
 * call appLocale() or getLocaleCode(), and the facet helpers share getFacetLabel for display text.
 * A few public mutable vars on the object hold state that any caller can read or change.
 * createCodeChallenge hashes a verifier such as the one generateCodeVerifier returns.
 */
package app.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Base64
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import androidx.fragment.app.Fragment
import app.log.capture
import androidx.browser.customtabs.CustomTabsIntent
import sg.torrodex.app.App
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.FacetName
import sg.torrodex.app.common.data.dto.FacetValue
import sg.torrodex.app.common.data.dto.FilterResponse
import sg.torrodex.app.common.data.dto.search.SearchRelevance
import sg.torrodex.app.common.data.dto.wcms.HomePageResponse
import sg.torrodex.app.common.data.entity.SportCategory
import sg.torrodex.app.home.account.WebViewActivity
import java.io.UnsupportedEncodingException
import java.math.RoundingMode
import java.net.URI
import java.net.URISyntaxException
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern
import kotlin.jvm.JvmStatic
import kotlin.math.pow
import kotlin.math.roundToInt

object AppUtils {

        /**
         * Plain mutable vars on the singleton, readable and writable from anywhere in the process;
         * nothing here synchronizes access to them.
         */
        var sessionReady = false
        var searchActive = false
        var imageTextLinkFloor: HomePageResponse.ImageTextLinkFloor? = null
        var isDarkMode: Boolean = false
        private val logTag: String = AppUtils::class.java.simpleName

        @JvmStatic
        fun isBlank(str: String?): Boolean {
            // Null, "" and strings made only of characters at or below ' ' count as blank, so "\t
            // \n" trims to empty and returns true.
            return str?.trim { it <= ' ' }?.isEmpty() ?: true
        }

        @JvmStatic
        fun copyFacetMap(original: HashMap<FacetName, List<FacetValue>>): HashMap<FacetName, MutableList<FacetValue>> {
            val facets = HashMap<FacetName, MutableList<FacetValue>>()
            original.forEach {
                facets[FacetName(it.key)] = ArrayList(it.value)
            }
            return facets
        }

        @Throws(URISyntaxException::class)
        fun normalizeUrl(url: String): String {
            val uri: URI = URI(url)
            return URI(uri.scheme, uri.authority, uri.path, null, uri.fragment).toString()
        }


        fun hideKeyboard(context: Context?, view: View) {
            // Hides the soft keyboard of the window that holds view; flag 0 asks for no special
            // hide behaviour.
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }

        fun isNetworkConnected(context: Context?): Boolean {
            val connectivityManager =
                context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // A network that is still connecting counts as connected, so true can be returned
            // before traffic flows.
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting
        }

        fun hasInvalidCharacters(name: String): Boolean {
            // The whole string must be 0 to 25 ASCII letters, whitespace or dots: "Ann Lee"
            // returns false, while "Ann-Lee" or a 26-letter name returns true. An empty string
            // matches and so returns false.
            val pattern = "^[\\sa-zA-Z.]{0,25}$"
            val pt: Pattern = Pattern.compile(pattern)
            val matcher: Matcher = pt.matcher(name)
            return !matcher.matches()
        }

        fun openWebPage(
            url: String?,
            name: String?,
            context: Context?,
            navViewId: String? = null
        ) {
            // Any failure building or starting the intent is printed and sent to capture instead
            // of thrown, so the caller gets no signal that nothing opened.
            try {
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtra("EXTRA_LINK_URL", url)

                if (!navViewId.isNullOrEmpty()) {
                    intent.putExtra("EXTRA_NAV_VIEW", navViewId)
                }

                // A link ending in .pdf overwrites the extra set above with an embedded
                // document-viewer URL that carries the original link as its url parameter, so the
                // web view loads a viewer page around the PDF.
                if (url?.endsWith(".pdf") == true) {
                    intent.putExtra("EXTRA_LINK_URL", "https://docs.google.com/gview?embedded=true&url=$url")
                }
                // A null name passes this test, because null.equals("") is false, and is stored as
                // a null extra; only an exact empty string is skipped.
                if (!name.equals("", ignoreCase = true)) {
                    intent.putExtra("EXTRA_NAME", name)
                }
                context?.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                capture(e)
            }
        }

        fun openCustomTab(
            url: String?,
            name: String,
            context: Context?,
        ) {
            // Returns quietly on a null context, before any intent is built.
            if (context == null) return

            try {
                val builder = CustomTabsIntent.Builder()
                // The toolbar takes the brand colour resolved from the context's theme attribute,
                // so it follows the current theme.
                builder.setToolbarColor(
                    ViewUtils.getColorFromAttr(
                        context,
                        R.attr.vtmnBackgroundColorBrandPrimary
                    )
                )

                val customTab = builder.build()
                customTab.launchUrl(context, Uri.parse(url))
            } catch (e: Exception) {
                // Fall back to the in-app web view
                val intent = Intent(context, WebViewActivity::class.java)
                // Falls back to the same extras openWebPage sets, but without its PDF viewer or
                // nav-view handling.
                intent.putExtra("EXTRA_LINK_URL", url)
                if (!name.equals("", ignoreCase = true)) {
                    intent.putExtra("EXTRA_NAME", name)
                }
                context.startActivity(intent)
            }
        }

        fun openAppSettings(activity: Fragment, reqCode: Int) {
            try {
                // The package name is written out here, whereas openPlayStore reads
                // context.packageName.
                val intent = Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:sg.torrodex.app")
                )
                // The result comes back to the fragment's onActivityResult under reqCode.
                activity.startActivityForResult(intent, reqCode)
            } catch (e: Exception) {
                e.reportError()
            }
        }

        fun openPlayStore(context: Context?) {
            if (context == null) return
            val appPackageName = context.packageName
            // Tries the store app's market scheme first; only if no activity handles it is the
            // error reported and the same listing opened as a web URL.
            try {
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$appPackageName")
                    )
                )
            } catch (e: ActivityNotFoundException) {
                e.reportError()
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                    )
                )
            }
        }

        /**
         * Returns null when obj is not a List, otherwise a new list with each element passed
         * through clazz.cast, which throws ClassCastException at the first element of another
         * type.
         */
        fun <T> castList(obj: Any?, clazz: Class<T>): List<T>? {
            val arr = ArrayList<T>()
            if (obj is List<*>) {
                for (o in obj)
                    arr.add(clazz.cast(o))
                return arr
            }

            return null
        }

        /**
         * Both formats use appLocale(), so weekday and month names in the output follow that
         * locale rather than the device's.
         */
        fun formatDate(dateStr: String?): String {
            val fmtIn = SimpleDateFormat("yyyy-MM-dd", appLocale())
            var date: Date? = null
            try {
                date = fmtIn.parse(dateStr)
            } catch (e: ParseException) {
                e.printStackTrace()
                capture(e)
            }

            val fmtOut = SimpleDateFormat("EEE, dd MMMM yyyy", appLocale())
            return fmtOut.format(date)
        }

        /**
         * removeAllCookies runs asynchronously with no callback; flush then asks the cookie store
         * to persist its current state.
         */
        fun clearCookies() {
            val cookieManager = CookieManager.getInstance()
            cookieManager.removeAllCookies(null)
            cookieManager.flush()
        }


        /**
         * Scales by densityDpi over the 160 dpi baseline, so 8 dp at 480 dpi gives 8 × 3 = 24 px;
         * the result is not rounded.
         */
        fun dpToPx(dp: Float, context: Context): Float {
            return dp * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
        }

        /**
         * find and replace must be non-null or !! throws. Every occurrence is replaced, and an
         * empty find matches everywhere, putting replace between every character.
         */
        fun replaceIfContains(find: String?, replace: String?, fullContent: String): String {
            if (fullContent.contains(find!!))
                return fullContent.replace(find, replace!!)
            return fullContent
        }

        /**
         * With a null locale the currency comes from the device default locale, while the fraction
         * rule below still reads the country of appLocale(); a given locale drives both.
         */
        fun formatPrice(amount: Double, locale: Locale? = null, withCurrency: Boolean = true): String =
            try {
                val formatter = if (locale == null) {
                    // android default currency - locale bases on device country that may not be the currency needed
                    NumberFormat.getCurrencyInstance(Locale.getDefault())
                } else {
                    NumberFormat.getCurrencyInstance(locale)
                }

                val countryCode = (locale ?: appLocale()).country
                // These countries show whole amounts without decimals, so 1500.0 prints no
                // fraction while 1500.5 still shows .5; all other countries always show two
                // decimals.
                if (countryCode in listOf("TH", "PH", "VN")) {
                    formatter.minimumFractionDigits = 0
                } else {
                    formatter.minimumFractionDigits = 2
                }

                formatter.maximumFractionDigits = 2
                if (withCurrency) {
                    formatter.format(amount)
                } else {
                    // Blanking the currency symbol needs the formatter to be a DecimalFormat; any
                    // other type throws here and lands in the catch. trim then removes spacing
                    // left where the symbol stood.
                    val decimalFormat = formatter as DecimalFormat
                    val decimalFormatSymbols = decimalFormat.decimalFormatSymbols
                    decimalFormatSymbols.currencySymbol = ""
                    decimalFormat.decimalFormatSymbols = decimalFormatSymbols
                    formatter.format(amount).trim()
                }
            } catch (e: Exception) {
                // On any failure the raw amount is shown after a dollar sign, so 12.5 gives
                // "$12.5".
                capture(e)
                "$${amount}"
            }

        fun formatPriceRounded(price: Double): String {
            return try {
                val symbols = DecimalFormatSymbols.getInstance(Locale.US)
                val df = DecimalFormat("#.##", symbols)
                df.roundingMode = RoundingMode.CEILING
                val roundedPrice = df.format(price)

                roundedPrice.toDouble().roundToInt().toString()
            } catch (e: Exception) {
                capture(e)
                price.roundToInt().toString()
            }
        }


        @Throws(UnsupportedEncodingException::class, NoSuchAlgorithmException::class)
        fun createCodeChallenge(codeVerifier: String): String {
            val bytes = codeVerifier.toByteArray(StandardCharsets.US_ASCII)
            val messageDigest = MessageDigest.getInstance("SHA-256")
            messageDigest.update(bytes, 0, bytes.size)
            val digest = messageDigest.digest()
            return Base64.encodeToString(digest, Base64.NO_PADDING or Base64.URL_SAFE or Base64.NO_WRAP)
        }

        /**
         * 32 random bytes encode to 43 URL-safe characters, within the 43 to 128 length PKCE
         * allows for a verifier.
         */
        fun generateCodeVerifier(): String {
            val secureRandom = SecureRandom()
            val bytes = ByteArray(32)
            secureRandom.nextBytes(bytes)
            return Base64.encodeToString(bytes, Base64.NO_PADDING or Base64.URL_SAFE or Base64.NO_WRAP)
        }

        /**
         * Both lists and every category's filters at each of the three levels must be non-null or
         * !! throws; only subCategories may be null, and deeper levels are not read. The HashSet
         * merges filters repeated across categories by FilterResponse equality, so the output
         * follows hash order, not category order.
         */
        fun collectFilters(
            sportCategories: List<SportCategory>?,
            genderCategories: List<SportCategory>?
        ): List<FacetName> {
            val allCategories = mutableListOf<SportCategory>()
            allCategories.addAll(sportCategories!!)
            allCategories.addAll(genderCategories!!)

            val filters = hashSetOf<FilterResponse>()
            allCategories.forEach { categoryLvl1 ->
                filters.addAll(categoryLvl1.filters!!)
                categoryLvl1.subCategories?.forEach { categoryLvl2 ->
                    filters.addAll(categoryLvl2.filters!!)
                    categoryLvl2.subCategories?.forEach { categoryLvl3 ->
                        filters.addAll(categoryLvl3.filters!!)
                    }
                }
            }
            return filters.map { it.toFacetName() }
        }

        /**
         * Sport categories come first, then gender categories, in a new list.
         */
        fun mergeCategories(
            sportCategories: List<SportCategory>,
            genderCategories: List<SportCategory>
        ): List<SportCategory> = sportCategories + genderCategories

        /**
         * Labels come from getFacetLabel, so each is null when no app context is available.
         */
        fun getDefaultFacetNames(): List<FacetName> =
            listOf(
                "brand",
                "color",
                "gender",
                "productNature",
                "price",
                "sport",
                "size"
            ).map { FacetName(it, getFacetLabel(it)) }

        /**
         * The query is stripped before searching for the last "c/". A parse failure or a URL
         * without "c/", where lastIndexOf gives -1 and substring throws, is reported and returns
         * an empty string.
         */
        fun extractCategoryId(deepLinkUrl: String): String {
            return try {
                val cleanedDeepLinkUrl = normalizeUrl(deepLinkUrl)
                val catVal = cleanedDeepLinkUrl.substring(cleanedDeepLinkUrl.lastIndexOf("c/"))
                catVal.substring(1)
            } catch (e: Exception) {
                e.reportError()
                ""
            }
        }

        /**
         * Null when appLocale() has no currency attached.
         */
        fun getCurrencySymbol() =
            NumberFormat.getCurrencyInstance(appLocale()).currency?.symbol

        /**
         * Only the listed densityDpi values map to fixed factors; every other value, including
         * 320, falls to 2.0, so this is not densityDpi / 160.
         */
        fun getDensityScale(context: Context): Float {
            val density = context.resources.displayMetrics.densityDpi
            return when (density) {
                120 -> 0.75f
                160 -> 1.0f
                213, 240 -> 1.5f
                360, 400, 420, 480 -> 3.0f
                560, 640 -> 4.0f
                else -> 2.0f
            }
        }

        /**
         * Reversing happens before trimming, so spaces at either end are removed. The bytes use
         * the platform default charset and standard, not URL-safe, Base64 without padding: "1234"
         * becomes "4321" and then "NDMyMQ".
         */
        fun encodeReversedTrimmed(cardNumber: String?): String {
            val reversedCard = StringBuilder(cardNumber).reverse().toString().trim { it <= ' ' }
            return Base64.encodeToString(reversedCard.toByteArray(), Base64.NO_PADDING or Base64.NO_WRAP)
        }

        /**
         * Names outside the seven known ones return null straight from the when; a missing app
         * context also yields null.
         */
        fun getFacetLabel(name: String): String? {
            val id = when (name) {
                "brand" -> R.string.app_brand_label
                "color" -> R.string.app_color_label
                "gender" -> R.string.app_gender_label
                "productNature" -> R.string.app_nature_label
                "price" -> R.string.app_price_label
                "sport" -> R.string.app_sport_label
                "size" -> R.string.app_size_label
                else -> return null
            }
            return App.appContext()?.getString(id)
        }


        /**
         * Returns the first run of digits as text: "Size 38-40" gives "38", and "12.5" gives "12"
         * because the dot splits runs.
         */
        fun extractFirstNumber(displayValue: String): String? {
            val pattern = Pattern.compile("\\d+")
            val matcher = pattern.matcher(displayValue)
            return if (matcher.find()) matcher.group() else null
        }

        /**
         * Skips the first digit run and returns the second, so "38-40" gives "40"; fewer than two
         * runs give null.
         */
        fun extractSecondNumber(displayValue: String): String? {
            val pattern = Pattern.compile("\\d+")
            val matcher = pattern.matcher(displayValue)
            if (matcher.find()) {
                if (matcher.find())
                    return matcher.group()
            }
            return null
        }

        /**
         * A null tag falls back to en-SG. The country data writes currency locales as "en_SG",
         * which reads as the tag "en-SG".
         */
        fun String?.parseLocale() = Locale.forLanguageTag((this ?: "en-SG").replace('_', '-'))

        /**
         * The extension above and this function both take one String on the JVM, so this one needs
         * its own JVM name to avoid a signature clash.
         */
        @JvmName("parseLanguageTag")
        fun parseLocale(languageTag: String?): Locale = languageTag.parseLocale()

        /**
         * Takes a fraction: 0.1234 gives "12%"; with decimalCount 1 it rounds 1234.0 to 1234 and
         * divides by 10 for "12.3%". With decimals the value is a Double, so 0.5 with decimalCount
         * 2 prints "50.0%".
         */
        fun formatPercentage(percentage: Double, decimalCount: Int = 0): String {
            val multiplier = 10.0.pow(decimalCount)

            val percentageValue = if (decimalCount > 0)
                (percentage * 100 * multiplier).roundToInt() / multiplier
            else
                (percentage * 100).roundToInt()

            return "$percentageValue%"
        }

        /**
         * The when has no else branch, so it must cover every SearchRelevance case to compile; a
         * new case needs a label here.
         */
        fun getSortLabel(context: Context, relevance: SearchRelevance) = when (relevance) {
            SearchRelevance.MOST_RELEVANT -> context.getString(R.string.app_most_relevant_label)
            SearchRelevance.END_OF_LINE -> context.getString(R.string.app_end_of_line_label)
            SearchRelevance.PRICE_ASC -> context.getString(R.string.app_price_ascending_label)
            SearchRelevance.PRICE_DESC -> context.getString(R.string.app_price_descending_label)
            SearchRelevance.DISCOUNT_DESC -> context.getString(R.string.app_highest_discount_label)
        }

        /**
         * Returns the default display's width in pixels as reported by getSize.
         */
        fun getScreenWidth(context: Context?): Int {
            val wm = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val size = Point()
            wm.defaultDisplay.getSize(size)
            return size.x
        }

        /**
         * True only below API level 24.
         */
        fun isBelowNougat() =
            Build.VERSION.SDK_INT < Build.VERSION_CODES.N

        fun getLocaleTag() = getLocaleCode()

}
