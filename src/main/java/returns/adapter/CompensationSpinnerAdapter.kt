/*
 * Supplies the views for a spinner of compensation options, where each entry is a raw key string
 * turned into a display label through CompensationType.labelFor. The list passed to the
 * constructor backs getItem and getCount, so the ArrayAdapter's own storage stays empty. getView
 * draws the closed spinner as one bold styled label. getDropDownView draws each open row, reusing
 * a recycled row when the spinner supplies one.
 */
package returns.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import sg.torrodex.app.R.id as ResourceIds
import app.returns3.CompensationType
import app.shared.text.TextStyle
import app.ui.binding.OnecartSpinnerSelectedViewBinding
import app.ui.binding.QuantityOneCartItemBinding
import app.util.getDrawable
import app.util.inflaterFrom
import app.util.getThemeColor
import app.util.setStyledText
import sg.torrodex.app.R
import java.util.ArrayList

class CompensationSpinnerAdapter(
        private val context: Context,
        private val compensationList: List<String>
) : ArrayAdapter<String>(context, 0) {

    /**
     * Index of the drop-down row painted with the brand secondary background; at -1 no row
     * matches, so every row gets the primary background.
     */
    private var selectedPosition = -1
    /**
     * Picks the closed label's text colour: the primary content colour when true, the gravel
     * decorative colour when false.
     */
    private var highlighted = false

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused as is, so either view must contain quantityLabel for the
        // lookups below.
        val view = convertView ?: QuantityOneCartItemBinding.inflate(context.inflaterFrom()).root
        view.findViewById<AppCompatTextView>(ResourceIds.quantityLabel).text = CompensationType.labelFor(
                view.context,
                compensationList[position]
        )

        // Row 0 is bold and the others regular; the font is set on every call because a recycled
        // view may carry the other one.
        view.findViewById<AppCompatTextView>(ResourceIds.quantityLabel).typeface = if (position == 0) {
            ResourcesCompat.getFont(view.context, R.font.roboto_bold)
        } else {
            ResourcesCompat.getFont(view.context, R.font.roboto_regular)
        }
        view.setBackgroundColor(view.getThemeColor(
                if (selectedPosition == position) R.attr.vtmnBackgroundColorBrandSecondary
                else R.attr.vtmnBackgroundColorPrimary)
        )
        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = (convertView ?: OnecartSpinnerSelectedViewBinding.inflate(context.inflaterFrom()).root) as TextView
        // The trailing down arrow is left out when count is 1, so a one-option spinner shows no
        // arrow.
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, null,
                if (count == 1) null else view.getDrawable(R.drawable.ic_down_arrow),
                null)
        // The label is built as a one-entry TextStyle list, size 14 and bold with no line break
        // after it, then applied through setStyledText.
        val text: MutableList<TextStyle> = ArrayList()
        val style = TextStyle()
        style.text = CompensationType.labelFor(view.context, compensationList[position])
        style.hasNextLine = false
        style.fontSize = 14
        style.textColor = if (highlighted) R.attr.vtmnContentColorPrimary else R.attr.vtmnDecorativeColorGravel
        style.fontFamily = R.font.roboto_bold
        text.add(style)
        setStyledText(text, view)
        return view
    }

    override fun getItem(position: Int): String {
        return compensationList[position]
    }

    override fun getCount(): Int {
        return compensationList.size

    }
}
