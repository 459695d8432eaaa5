/*
 * Spinner adapter over a list of ArticleNew sizes. It reads from its own sizes list, not from
 * ArrayAdapter storage, which is why getCount and getItem are overridden. Drop-down rows show the
 * size and a sold-out label, and are dimmed when stock is zero or below. The row at
 * selectedPosition gets the brand background. The closed spinner shows a small "size" label above
 * the bold size value.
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
import app.ui.binding.OnecartSpinnerDropdownViewSizeBinding
import app.ui.binding.OnecartSpinnerSelectedViewBinding
import app.util.ViewUtils
import app.util.inflaterFrom
import app.util.setStyledText
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.decashop.ArticleNew

class SizeAdapter(
    private val context: Context,
    private val sizes: List<ArticleNew>
) : ArrayAdapter<ArticleNew>(context, 0) {

    /**
     * Starts at 0, so the first size is highlighted until setSelectedPosition is called.
     */
    private var selectedPosition = 0

    override fun getCount() = sizes.size

    /**
     * A size with availablQuantity of 0 or less cannot be picked; for example, stock -1 or 0
     * disables the row.
     */
    override fun isEnabled(position: Int) = sizes[position].availablQuantity > 0

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused; otherwise a new drop-down binding is inflated.
        val view = convertView
            ?: OnecartSpinnerDropdownViewSizeBinding.inflate(context.inflaterFrom()).root
        view.findViewById<AppCompatTextView>(ResourceIds.sizeText).text = sizes[position].itemSize
        ViewUtils.resolveColor(
            view,
            if (sizes[position].availablQuantity <= 0) R.attr.vtmnContentColorInactive else R.attr.vtmnContentColorPrimary
        ).let {
            view.findViewById<AppCompatTextView>(ResourceIds.sizeText)
                .setTextColor(it)
        }
        val soldOut = view.findViewById<AppCompatTextView>(ResourceIds.soldOutText)
        soldOut.text = soldOut.context.getString(R.string.app_sold_out_label)
        // Sold-out text is visible only when stock is 0 or less and gone otherwise, so recycled
        // rows never keep a stale label.
        soldOut.visibility =
            if (sizes[position].availablQuantity <= 0) View.VISIBLE else View.GONE
        ViewUtils.resolveColor(
            view,
            if (selectedPosition == position) R.attr.vtmnBackgroundColorBrandSecondary else R.attr.vtmnBackgroundColorPrimary
        ).let {
            view.setBackgroundColor(it)
        }
        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView
            ?: OnecartSpinnerSelectedViewBinding.inflate(context.inflaterFrom()).root
        (view as TextView).setCompoundDrawablesRelativeWithIntrinsicBounds(
            null, null, if (count == 1) null else ViewUtils.getDrawable(
                view,
                R.drawable.ic_down_arrow
            ), null
        )
        // Two styled parts: a 12 sp tertiary-colour label that breaks to a new line, then the size
        // itself in 14 sp bold.
        setStyledText(
            listOf(
                TextStyle().apply {
                    text = ViewUtils.getString(view, R.string.app_size_label)
                    hasNextLine = true
                    fontSize = 12
                    textColor = R.attr.vtmnContentColorTertiary
                    fontFamily = R.font.roboto_regular
                },
                TextStyle().apply {
                    text = sizes[position].itemSize
                    hasNextLine = false
                    fontSize = 14
                    fontFamily = R.font.roboto_bold
                }
            ),
            view
        )
        return view
    }

    override fun getItem(position: Int): ArticleNew {
        return sizes[position]
    }

    /**
     * Only the field changes; the highlight shows the next time the drop-down rows are built.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }
}
