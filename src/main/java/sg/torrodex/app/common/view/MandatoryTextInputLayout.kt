/*
 * Text input layout whose hint can carry a mandatory marker, built as HTML from the hint text
 * followed by a red asterisk. setMandatoryHint replaces the hint with either that marked form or
 * the plain text.
 */
package sg.torrodex.app.common.view

import android.content.Context
import android.os.Build
import android.text.Html
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputLayout

class MandatoryTextInputLayout(context: Context, attributeSet: AttributeSet) : TextInputLayout(context, attributeSet) {
    /**
     * The XML hint, if set, gets a red asterisk at construction, so every instance with one starts
     * out marked mandatory.
     */
    init {
        if (!hint.isNullOrEmpty()) {
            // The flags overload is used only above API 24, and API 24 and below take the
            // one-argument form.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                hint = Html.fromHtml("<font>$hint</font><font color=\"#FF0000\">*</font>", Html.FROM_HTML_MODE_COMPACT)
            } else {
                hint = Html.fromHtml("<font>$hint</font><font color=\"#FF0000\">*</font>")
            }
        }
    }
    /**
     * Passing false sets the plain text, which also drops a marker added at construction.
     */
    fun setMandatoryHint(hint: String, isMandatory: Boolean) {
        if (isMandatory) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                this.hint = Html.fromHtml("<font>$hint</font><font color=\"#FF0000\">*</font>", Html.FROM_HTML_MODE_COMPACT)
            } else {
                this.hint = Html.fromHtml("<font>$hint</font><font color=\"#FF0000\">*</font>")
            }
        } else {
            this.hint = hint
        }
    }
}
