/*
 * Supplies a spinner of product color options. The closed spinner shows a small color label over
 * the chosen variant name. Each drop-down row shows the variant name, greyed out with a smaller
 * sold-out label when the option has no stock for the size. The highlighted drop-down row follows
 * selectedPosition, which changes only through setSelectedPosition, so the caller must update it
 * to keep the highlight in step with the spinner's selection. Rows without stock are disabled
 * through isEnabled, so they can't be picked.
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
import app.ui.binding.ColorOneCartItemBinding
import app.ui.binding.OnecartSpinnerSelectedViewBinding
import app.util.getDrawable
import app.util.getString
import app.util.getThemeColor
import app.util.inflaterFrom
import app.util.setStyledText
import app.util.capitalizeFirst
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew

class ColorSpinnerAdapter(
    private val context: Context,
    private val colors: List<ProductResponseNew.ColorOptions>
) : ArrayAdapter<ProductResponseNew.ColorOptions>(context, 0) {
    /**
     * Index of the row drawn with the brand secondary background in the drop-down. It starts at 0
     * and is never read from the spinner's own selection.
     */
    private var selectedPosition = 0

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses convertView when the spinner offers one, so every branch below must overwrite the
        // label text and the background; otherwise a recycled row would keep the previous option's
        // look.
        return (convertView ?: ColorOneCartItemBinding.inflate(context.inflaterFrom()).root).apply {
            // In-stock options get only the plain variant name; a null variant leaves the label
            // empty.
            if (colors[position].hasStockAvailableForSize) {
                findViewById<AppCompatTextView>(ResourceIds.label_color_onecart).apply {
                    text = colors[position].variant?.capitalizeFirst()
                }
            } else {
                // Variant name followed by a smaller "sold out" label, both greyed out
                val styles = mutableListOf(
                    TextStyle().apply {
                        text = colors[position].variant?.capitalizeFirst()
                        hasNextLine = true
                        fontSize = 14
                        textColor = R.attr.vtmnContentColorInactive
                        fontFamily = R.font.roboto_bold
                    },
                    TextStyle().apply {
                        text = R.string.app_sold_out_label
                        hasNextLine = false
                        fontSize = 12
                        textColor = R.attr.vtmnContentColorInactive
                        fontFamily = R.font.roboto_regular
                    }
                )
                findViewById<AppCompatTextView>(ResourceIds.label_color_onecart).apply {
                    setStyledText(styles, this)
                }
            }
            // Example: with selectedPosition 2, row 2 gets the brand secondary background and
            // every other row gets the primary background.
            setBackgroundColor(
                getThemeColor(
                    if (selectedPosition == position) R.attr.vtmnBackgroundColorBrandSecondary else R.attr.vtmnBackgroundColorPrimary
                )
            )
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return ((convertView
            ?: OnecartSpinnerSelectedViewBinding.inflate(context.inflaterFrom()).root) as TextView).apply {
            // The down arrow is drawn only when there is more than one option, since with exactly
            // one there is nothing to choose.
            setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                if (count != 1) getDrawable(R.drawable.ic_down_arrow) else null,
                null
            )
            setStyledText(
                mutableListOf(
                    TextStyle().apply {
                        text = getString(R.string.app_color_label)
                        hasNextLine = true
                        fontSize = 12
                        textColor = R.attr.vtmnContentColorTertiary
                        fontFamily = R.font.roboto_regular
                    },
                    TextStyle().apply {
                        text = colors[position].variant?.capitalizeFirst()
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
     * Reads from colors directly, because the ArrayAdapter base was built without its own item
     * list.
     */
    override fun getItem(position: Int): ProductResponseNew.ColorOptions {
        return colors[position]
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    override fun getCount(): Int {
        return when {
            colors.isNullOrEmpty() -> 0
            else -> colors.size
        }
    }

    override fun isEnabled(position: Int): Boolean {
        // Enabled only when the option has stock for the size; the double negation returns the
        // flag unchanged.
        return !(!colors[position].hasStockAvailableForSize)
    }

}
