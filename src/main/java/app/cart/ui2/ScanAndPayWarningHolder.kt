/*
 * Shows a single warning TextView built in code as a cart row. create fixes its margins, padding,
 * background and text appearance once. bindWarning only sets the string from resources.
 */
package app.cart.ui2

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.dpToPx
import app.util.getThemeColor
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.NewCartItem

class ScanAndPayWarningHolder private constructor(private val warningView: TextView) :
    RecyclerView.ViewHolder(warningView) {

    companion object {
        fun create(parent: ViewGroup, listScanAndPayData:List<NewCartItem>) : ScanAndPayWarningHolder {
            val context = parent.context
            val textView = TextView(context)
            val params = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The 32 dp top margin is decided once, from the list passed at creation. Later binds
            // never change it, even if the list's emptiness changes.
            if (listScanAndPayData.isNotEmpty()){
                params.setMargins(textView.dpToPx(0),textView.dpToPx(32),textView.dpToPx(0),0)
            }
            textView.layoutParams = params
            textView.setBackgroundColor(textView.getThemeColor(R.attr.vtmnBackgroundColorPrimary))
            // The padding is 16 dp on the sides, 8 dp on top and 4 dp at the bottom.
            textView.setPadding(textView.dpToPx(16),textView.dpToPx(8),textView.dpToPx(16),textView.dpToPx(4))
            textView.setTextAppearance(R.style.TextAppearance_Vitamin_Body_Regular_Text3)
            return ScanAndPayWarningHolder(textView)
        }
    }

    fun bindWarning() {
        // The text is a fixed resource and does not depend on any list contents.
        warningView.text =
            itemView.context.getText(R.string.app_can_not_be_checkout_scan_pay_msg_label)
    }

}
