/*
 * Backs a quantity spinner built from an int array. Each drop-down row shows the array value at
 * its position, and the closed spinner shows a small quantity label above a bold number. The
 * highlighted drop-down row follows selectedPosition, which changes only through
 * setSelectedPosition, so the caller must keep it in step with the spinner's selection.
 */
package app.cart.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import sg.torrodex.app.R.id as ResourceIds
import app.shared.text.TextStyle
import app.ui.binding.OnecartSpinnerSelectedViewBinding
import app.ui.binding.QuantityOneCartItemBinding
import app.util.getDrawable
import app.util.getString
import app.util.getThemeColor
import app.util.inflaterFrom
import app.util.setStyledText
import sg.torrodex.app.R

class QuantityAdapter(
    private val context: Context,
    private val qty: IntArray
) : ArrayAdapter<String>(context, 0) {
    private var selectedPosition = 0

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Recycled rows get both their text and their background overwritten, so none of the
        // previous row's state carries over.
        return (convertView ?: QuantityOneCartItemBinding.inflate(context.inflaterFrom()).root).apply {
            findViewById<AppCompatTextView>(ResourceIds.label_quantity_onecart).text =
                qty[position].toString()
            setBackgroundColor(
                getThemeColor(
                    if (selectedPosition == position) R.attr.vtmnBackgroundColorBrandSecondary else R.attr.vtmnBackgroundColorPrimary
                )
            )
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return ((convertView ?: OnecartSpinnerSelectedViewBinding.inflate(context.inflaterFrom()).root) as TextView).apply {
            // The down arrow appears only when the array holds more than one quantity.
            setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                if (count != 1) getDrawable(R.drawable.ic_down_arrow) else null,
                null
            )
            setStyledText(
                mutableListOf(
                    TextStyle().apply {
                        text = getString(R.string.app_quantity_label)
                        hasNextLine = true
                        fontSize = 12
                        textColor = R.attr.vtmnContentColorTertiary
                        fontFamily = R.font.roboto_regular
                    },
                    TextStyle().apply {
                        // The bold number is position + 1, so position 0 shows 1.
                        text = (position + 1).toString()
                        hasNextLine = false
                        fontSize = 14
                        fontFamily = R.font.roboto_bold
                    }
                ),
                this
            )
        }
    }

    /**
     * Items are the array values as strings; for example, qty of [1, 2, 5] gives "5" at position
     * 2.
     */
    override fun getItem(position: Int): String {
        return qty[position].toString()
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    /**
     * Overridden because the ArrayAdapter base was given no items; an empty array yields zero
     * rows.
     */
    override fun getCount(): Int {
        return qty.size
    }

}
