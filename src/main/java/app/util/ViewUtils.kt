package app.util

import android.content.Context
import android.text.Spannable
import android.view.View
import android.widget.TextView

/**
 * Switches the text view between its expanded and collapsed text when clicked.
 */
class ToggleLinkSpan(
    private val isExpanded: Boolean,
    private val textView: TextView,
    private val text: String,
    private val lines: Int,
    private val transform: (Spannable) -> Spannable,
    context: Context
) : LinkSpan(context) {
    /**
     * The opposite of the current state is passed, so each click flips between expanded and
     * collapsed.
     */
    override fun onClick(widget: View) {
        if (isExpanded) {
            setExpandableText(textView, text, lines, false, transform)
        } else {
            setExpandableText(textView, text, lines, true, transform)
        }
    }
}

/**
 * Turns the first character of a word into title case.
 */
private object TitleCaseMapper : Function1<String, CharSequence> {
    /**
     * Only a lowercase first character changes, titlecased with the app locale. The rest is kept,
     * so "mONDAY" becomes "MONDAY". An empty string is returned unchanged.
     */
    override fun invoke(string: String): CharSequence {
        return if (string.isNotEmpty()) {
            buildString {
                val first = string[0]
                append(if (first.isLowerCase()) first.titlecase(getAppLocale()) else first.toString())
                append(string.substring(1))
            }
        } else string
    }
}
