/*
 * Builds display strings from Android string resources: it picks a singular or plural resource by
 * numeric value, joins a resource text with a value as prefix or suffix, formats short lists and
 * ranges, and rewrites image URLs with size parameters. Each Context extension has a top-level
 * twin that takes the Context as an explicit parameter and only delegates to the extension. The
 * two image-URL rewriters share one square-parameter marker, and a URL that already carries it
 * passes through both unchanged.
 */
package app.util

import android.content.Context
import sg.torrodex.app.R

/**
 * Plural form is picked only for numeric values above 1, so 1.5 counts as plural. Zero, one,
 * negatives, null and non-numeric values use singularRes.
 */
fun Context.pluralFormatWithArgs(
    singularRes: Int,
    pluralRes: Int,
    value: Any?,
    value2: Any?
): String {
    val isPlural = when (value) {
        is Int -> value > 1
        is Long -> value > 1
        is Float -> value > 1
        is Double -> value > 1
        else -> false
    }

    // Both value and value2 are passed as format arguments whichever resource is chosen, so both
    // resources must accept two arguments.
    return getString(if (isPlural) pluralRes else singularRes, value, value2)
}

/**
 * The extension compiles to a static method with this same parameter list, so the distinct JvmName
 * avoids a JVM signature clash.
 */
@JvmName("pluralFormatWithArgsOf")
fun pluralFormatWithArgs(context: Context, singularRes: Int, pluralRes: Int, value: Any?, value2: Any?): String =
    context.pluralFormatWithArgs(singularRes, pluralRes, value, value2)

/**
 * Same threshold as pluralFormatWithArgs but with value as the only format argument; for example 2
 * picks pluralRes and 1L picks singularRes.
 */
fun Context.pluralString(singularRes: Int, pluralRes: Int, value: Any?): String =
    getString(
        when (value) {
            is Int -> if (value > 1) pluralRes else singularRes
            is Long -> if (value > 1) pluralRes else singularRes
            is Float -> if (value > 1) pluralRes else singularRes
            is Double -> if (value > 1) pluralRes else singularRes
            else -> singularRes
        }, value
    )

@JvmName("pluralStringOf")
fun pluralString(context: Context, singularRes: Int, pluralRes: Int, value: Any?): String =
    context.pluralString(singularRes, pluralRes, value)

/**
 * The resource text becomes part of the format pattern, so any percent sign in it is read as a
 * specifier; a null value is printed as "null" by %s.
 */
fun Context.formatSuffixed(stringRes: Int, value: Any?, separator: String = " "): String =
    String.format(getString(stringRes) + separator + "%s", value?.toString())

/**
 * Mirror of formatSuffixed: value first, then separator, then the resource text.
 */
fun Context.formatPrefixed(stringRes: Int, value: Any?, separator: String = " "): String =
    String.format("%s" + separator + getString(stringRes), value?.toString())

@JvmName("formatSuffixedWith")
fun formatSuffixed(context: Context, stringRes: Int, value: Any?, separator: String = " "): String =
    context.formatSuffixed(stringRes, value, separator)

@JvmName("formatPrefixedWith")
fun formatPrefixed(context: Context, stringRes: Int, value: Any?, separator: String = " "): String =
    context.formatPrefixed(stringRes, value, separator)

/**
 * The resource is formatted with width and height as its two arguments, and its result is appended
 * directly to imageUrl.
 */
fun Context?.appendImageResize(imageUrl: String, with: String, height: String): String =
    "$imageUrl${this?.getString(R.string.label_image_resize_dynamic, with, height)}"

@JvmName("appendImageResizeTo")
fun appendImageResize(context: Context?, imageUrl: String, with: String, height: String): String =
    context.appendImageResize(imageUrl, with, height)

/**
 * The contains check makes repeated calls add the suffix only once.
 */
fun String.appendSquareImageParams(): String =
    if (!contains("/sq/400x400/?format=auto")) "${this}/sq/400x400/?format=auto" else this

@JvmName("appendSquareImageParamsTo")
fun appendSquareImageParams(imageUrl: String): String = imageUrl.appendSquareImageParams()

fun String.resizeImageUrl(
    width: String?,
    height: String?,
    fileName: String
): String {
    var resizedUrl = this
    // Replaces everything after the last slash, e.g. "a/b/c.jpg" with 100, 200, "img" becomes
    // "a/b/100x200/img.png?format=auto"; a URL with no slash makes substring throw.
    if (!contains("/sq/400x400/?format=auto")) {
        resizedUrl = resizedUrl.substring(0, resizedUrl.lastIndexOf("/")) +
                "/" + width + "x" + height + "/" + fileName + ".png?format=auto"
    }
    return resizedUrl
}


/**
 * Only two- or three-item lists are formatted, and any other size, including empty, yields an
 * empty string.
 */
fun Context.formatList(format: String, stringRes: List<Any?>) = when (stringRes.size) {
    2 -> String.format(format, stringRes[0], stringRes[1])
    3 -> String.format(format, stringRes[0], stringRes[1], stringRes[2])
    else -> ""
}

@JvmName("formatListWith")
fun formatList(context: Context, format: String, stringRes: List<Any?>) = context.formatList(format, stringRes)

/**
 * The value sits between the two resource texts with single spaces, so "From" and "to" with 5 give
 * "From 5 to".
 */
fun Context.formatRange(stringRes1: Int, stringRes2: Int, value: Any?): String =
    String.format(
        getString(stringRes1) + " %s " + getString(stringRes2),
        value
    )

/**
 * The receiver becomes the modelCode parameter and the locale is read from getAppLanguageTag at
 * call time.
 */
fun String.buildSmartSizeUrl(clientId: String) = "https://smartsize-webview.example?modelCode=$this&locale=${getAppLanguageTag()}&clientId=$clientId&revampMode=true"
fun String.buildSphereSearchUrl(contentType: String) =
    "https://sphere-renderer.example/content/search?modelCodes=$this&locale=${AppUtils.getLocaleTag()}&content_type=$contentType"

object TextFormatter {
    fun formatPrefixed(context: Context, stringRes: Int, value: Any?, separator: String = " "): String =
        context.formatPrefixed(stringRes, value, separator)

    fun formatDisplayName(text: String): String = text.titleCaseWords

    fun cleanText(text: String): String = text.toLowerCaseLocale()
}
