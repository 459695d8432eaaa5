/*
 * Builds platform locale objects from an h_2 list on API 24 and later, converting each entry with
 * toJavaLocale. setLocaleList calls createLocaleSpan only when SDK_INT is at least 24, and falls
 * back to a single-locale span on older versions.
 */
package app.text

import android.os.Build
import android.os.LocaleList
import android.text.style.LocaleSpan
import androidx.annotation.RequiresApi
import c1.h_2
import d1.b_2

internal object LocaleSpanFactory {

    /**
     * android.os.LocaleList exists only from API 24, which is why this needs API N. The span is
     * returned as Any, so callers hand it straight to setSpan.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    fun createLocaleSpan(localeList: h_2): Any {
        val javaLocales = localeList.map { it.toJavaLocale() }.toTypedArray()
        val nativeLocaleList = LocaleList(*javaLocales)
        return LocaleSpan(nativeLocaleList)
    }

    @RequiresApi(Build.VERSION_CODES.N)
    fun applyTextLocales(textPaint: b_2, localeList: h_2) {
        val javaLocales = localeList.map { it.toJavaLocale() }.toTypedArray()
        LocaleList(*javaLocales)
        // The text paint is left unchanged; this path always fails
        throw NullPointerException()
    }
}
