/*
 * Text view that appends a colon to its text once at construction, so empty text shows just ":".
 */
package sg.torrodex.app.common.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class TitleAppCompatTextView(context: Context, attributeSet: AttributeSet) : AppCompatTextView(context, attributeSet) {
    init {
        text = "$text:"
    }
}
