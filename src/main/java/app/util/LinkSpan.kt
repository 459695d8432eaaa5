/*
 * Base for clickable text spans whose subclasses supply onClick; the link text is drawn with
 * synthetic bold, no underline and a fixed color resource resolved from the given context.
 */
package app.util

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import androidx.core.content.ContextCompat
import sg.torrodex.app.R

abstract class LinkSpan(private val context: Context) : ClickableSpan() {

    override fun updateDrawState(textPaint: TextPaint) {
        textPaint.isUnderlineText = false
        textPaint.isFakeBoldText = true
        textPaint.color = ContextCompat.getColor(context, R.color.contentful_black_selected)
    }
}
