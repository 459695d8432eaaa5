/*
 * Extension helpers that apply styling spans over the start..end range of a Spannable. Every
 * helper ends in applySpan with SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge is not
 * covered. The color helpers do nothing when the value equals r_2.b.d(). Font size is dispatched
 * on the unit type from p_2.g, and locale uses a list span on API 24 and later.
 */
package app.text

import android.os.Build
import android.text.Spannable
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.LocaleSpan
import android.text.style.RelativeSizeSpan
import c1.g_2
import c1.h_2
import g1.p_2
import h0.r_2
import h0.s_2
import kotlin.math.roundToInt

internal fun Spannable.setBackground(color: Long, start: Int, end: Int) {
    // A color equal to r_2.b.d() adds no span at all, rather than a span of that color.
    if (color != r_2.b.d()) {
        applySpan(BackgroundColorSpan(s_2.d(color)), start, end)
    }
}

internal fun Spannable.setColor(color: Long, start: Int, end: Int) {
    if (color != r_2.b.d()) {
        applySpan(ForegroundColorSpan(s_2.d(color)), start, end)
    }
}

internal fun Spannable.setFontSize(
    fontSize: Long,
    density: g1.e_2,
    start: Int,
    end: Int,
) {
    // Only the two types tested below produce a span; any other type leaves the text untouched.
    val type = p_2.g(fontSize)
    when {
        g1.r_2.g(type, g1.r_2.b.b()) -> {
            // The dip flag is false, so the rounded value from density.m is used as pixels; for
            // example, 15.6 becomes 16 px.
            applySpan(AbsoluteSizeSpan(density.m(fontSize).roundToInt(), false), start, end)
        }

        g1.r_2.g(type, g1.r_2.b.a()) -> {
            // Scales the text by the factor from p_2.h instead of setting an absolute size.
            applySpan(RelativeSizeSpan(p_2.h(fontSize)), start, end)
        }
    }
}

internal fun Spannable.setLocaleList(localeList: h_2?, start: Int, end: Int) {
    if (localeList != null) {
        val span =
            if (Build.VERSION.SDK_INT >= 24) {
                LocaleSpanFactory
                    .createLocaleSpan(localeList)
            } else {
                // Before API 24, LocaleSpan holds a single Locale, so only the first entry is
                // kept, or g_2.b.a() when the list is empty.
                val locale =
                    if (!localeList.isEmpty()) {
                        localeList.b(0)
                    } else {
                        g_2.b.a()
                    }
                LocaleSpan(
                    locale.toJavaLocale(),
                )
            }
        applySpan(span, start, end)
    }
}

internal fun Spannable.applySpan(span: Any, start: Int, end: Int) {
    this.setSpan(
        span,
        start,
        end,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
    )
}
