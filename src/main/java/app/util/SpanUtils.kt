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
    value: Any,
    hasNextLine: Boolean,
    color: Int
): SpannableStringBuilder {
    val styleSpan = arrayOf<Any>(
        context.getFontSpan(R.font.roboto_bold),
        ForegroundColorSpan(context.getAttrColor(color))

    )
    // Recorded before appending, so the spans cover only the newly added text.
    val start = length
    when (value) {
        is String -> append(if (hasNextLine) "$value\n" else value)
        is Int -> append(context.getString(value) + if (hasNextLine) "\n" else "")
        is Double -> append(if (hasNextLine) "${value}\n" else "$value")
        else -> append(if (hasNextLine) "\nNA" else "NA")
    }
    styleSpan.forEach {
        // INCLUSIVE_EXCLUSIVE keeps text appended later outside this span, so the next part
        // carries its own style.
        setSpan(it, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    }
    return this
}

fun List<TextStyle>.setStyledText(textView: TextView) {
    val context = textView.context
    val ssb = SpannableStringBuilder()
    forEach {
        val styleSpan = arrayOf<Any>(
            context.getFontSpan(it.fontFamily),
            AbsoluteSizeSpan(context.toPx(it.fontSize)),
            ForegroundColorSpan(context.getAttrColor(it.textColor)),
            if (it.strikeText) StrikethroughSpan() else AbsoluteSizeSpan(context.toPx(it.fontSize))
        )
        val start = ssb.length
        val hasNextLine = if (it.hasNextLine) "\n" else ""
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
    // Assigned once, after every part and span is built.
    textView.text = ssb
}

fun SpannableStringBuilder.appendRegularText(
    context: Context,
    value: Any,
    hasNextLine: Boolean = false,
    color: Int = R.attr.vtmnContentColorSecondary
): SpannableStringBuilder {
    val styleSpan = arrayOf<Any>(
        context.getFontSpan(R.font.roboto_regular),
        ForegroundColorSpan(context.getAttrColor(color))
    )
    val start = length
    when (value) {
        is String -> append(if (hasNextLine) "$value\n" else value)
        is Int -> append(if (hasNextLine) "$value\n" else "$value")
        is Double -> append(if (hasNextLine) "${value}\n" else "$value")
        else -> append(if (hasNextLine) "\nNA" else "NA")
    }
    styleSpan.forEach {
        setSpan(it, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    }
    return this
}

fun SpannableStringBuilder.appendNegativeText(
    context: Context,
    value: Any,
    hasNextLine: Boolean
): SpannableStringBuilder {
    val styleSpan = arrayOf<Any>(
        context.getFontSpan(R.font.roboto_regular),
        ForegroundColorSpan(context.getAttrColor(R.attr.vtmnContentColorNegative))
    )
    val start = length
    when (value) {
        is String -> append(if (hasNextLine) "$value\n" else value)
        is Int -> append(context.getString(value) + if (hasNextLine) "\n" else "")
        is Double -> append(if (hasNextLine) "${value}\n" else "$value")
        else -> append(if (hasNextLine) "\nNA" else "NA")
    }
    styleSpan.forEach {
        setSpan(it, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    }
    return this
}
