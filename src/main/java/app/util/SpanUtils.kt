/*
 * Builds styled text by appending to a SpannableStringBuilder and spanning only the newly added
 * range. Each append helper records the start length, appends the text, and then applies a font
 * span and a theme color span from start to the new end. It returns the same builder, so calls can
 * be chained. setStyledText does the same for each TextStyle in a list and assigns the result to
 * the TextView once.
 */
package app.util

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.widget.TextView
import app.shared.text.TextStyle
import sg.torrodex.app.R

fun SpannableStringBuilder.appendBoldText(
    context: Context,
    text: Any,
    appendDivider: Boolean,
    colorRes: Int
): SpannableStringBuilder {
    val styleSpan = arrayOf<Any>(
        context.createTypefaceSpan(R.font.roboto_bold),
        ForegroundColorSpan(context.getThemeColor(colorRes))

    )
    // start is read before the append, so the spans cover only the new text. INCLUSIVE_EXCLUSIVE
    // extends the style to text inserted at the start of the range but not at its end.
    val start = length
    // A String is appended as it is and an Int is treated as a string resource id. Any other type
    // appends "NA", and with appendDivider the newline goes before it ("\nNA") rather than after.
    when (text) {
        is String -> append(if (appendDivider) "$text\n" else text)
        is Int -> append(context.getString(text) + if (appendDivider) "\n" else "")
        is Double -> append(if (appendDivider) "${text}\n" else "$text")
        else -> append(if (appendDivider) "\nNA" else "NA")
    }
    styleSpan.forEach {
        setSpan(it, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    }
    return this
}

fun List<TextStyle>.setStyledText(textView: TextView) {
    val context = textView.context
    val ssb = SpannableStringBuilder()
    forEach {
        // Each item gets a font, size and color span. The fourth span is a strikethrough only when
        // strikeText is set, and otherwise it is a second size span.
        val styleSpan = arrayOf<Any>(
            context.createTypefaceSpan(it.fontFamily),
            AbsoluteSizeSpan(context.spToPx(it.fontSize)),
            ForegroundColorSpan(context.getThemeColor(it.textColor)),
            if (it.strikeText) StrikethroughSpan() else AbsoluteSizeSpan(context.spToPx(it.fontSize))
        )
        val start = ssb.length
        val hasNextLine = if (it.hasNextLine) "\n" else ""
        // A text value of any other type appends only the optional newline, so the spans may cover
        // an empty range.
        when (val value = it.text) {
            is String -> ssb.append("$value$hasNextLine")
            is Int -> ssb.append(context.getString(value) + hasNextLine)
            is Double -> ssb.append("$value$hasNextLine")
            else -> ssb.append(hasNextLine)
        }
        styleSpan.forEach { span ->
            ssb.setSpan(span, start, ssb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    }
    textView.text = ssb
}

/**
 * JvmName is needed because this function and the extension above erase to the same JVM signature.
 * Null entries are removed first.
 */
@JvmName("setStyledTextOf")
fun setStyledText(styles: List<TextStyle?>, textView: TextView) = styles.filterNotNull().setStyledText(textView)

fun SpannableStringBuilder.appendRegularText(
    context: Context,
    text: Any,
    appendDivider: Boolean = false,
    colorRes: Int = R.attr.vtmnContentColorSecondary
): SpannableStringBuilder {
    val styleSpan = arrayOf<Any>(
        context.createTypefaceSpan(R.font.roboto_regular),
        ForegroundColorSpan(context.getThemeColor(colorRes))
    )
    val start = length
    // Unlike the bold and negative helpers, an Int here is appended as its number and is not
    // looked up as a resource.
    when (text) {
        is String -> append(if (appendDivider) "$text\n" else text)
        is Int -> append(if (appendDivider) "$text\n" else "$text")
        is Double -> append(if (appendDivider) "${text}\n" else "$text")
        else -> append(if (appendDivider) "\nNA" else "NA")
    }
    styleSpan.forEach {
        setSpan(it, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    }
    return this
}

fun SpannableStringBuilder.appendNegativeText(
    context: Context,
    text: Any,
    appendDivider: Boolean
): SpannableStringBuilder {
    val styleSpan = arrayOf<Any>(
        context.createTypefaceSpan(R.font.roboto_regular),
        ForegroundColorSpan(context.getThemeColor(R.attr.vtmnContentColorNegative))
    )
    val start = length
    when (text) {
        is String -> append(if (appendDivider) "$text\n" else text)
        is Int -> append(context.getString(text) + if (appendDivider) "\n" else "")
        is Double -> append(if (appendDivider) "${text}\n" else "$text")
        else -> append(if (appendDivider) "\nNA" else "NA")
    }
    styleSpan.forEach {
        setSpan(it, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    }
    return this
}
