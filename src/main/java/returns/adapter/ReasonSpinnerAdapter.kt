/*
 * Supplies the views for a spinner of return reasons, each displayed through ReturnReason.labelFor
 * applied to the item's reason field. The constructor list backs getItem and getCount, and both
 * view methods inflate their own layouts instead of using ArrayAdapter's. getView renders the
 * closed spinner as one bold label of size 14, with a down arrow unless only one reason exists.
 * getDropDownView renders each open row through the dropdown size binding and hides that layout's
 * status label.
 */
package returns.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.returns3.ReturnReason
import app.shared.text.TextStyle
import app.ui.binding.OnecartSpinnerDropdownViewSizeBinding
import app.ui.binding.OnecartSpinnerSelectedViewBinding
import app.util.getDrawable
import app.util.inflaterFrom
import app.util.getThemeColor
import app.util.setStyledText
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.oneReturn.OrderReturnableItemApplicableReason
import java.util.ArrayList

class ReasonSpinnerAdapter(
        private val context: Context,
        private val reasonsToReturn: List<OrderReturnableItemApplicableReason>
) : ArrayAdapter<OrderReturnableItemApplicableReason>(context, 0) {

    /**
     * Row given the brand secondary background in the open list; at -1 no row matches.
     */
    private var selectedPosition = -1

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is bound rather than re-inflated, which requires convertView to come from
        // this same dropdown layout.
        val binding = if (convertView != null) {
            OnecartSpinnerDropdownViewSizeBinding.bind(convertView)
        } else {
            OnecartSpinnerDropdownViewSizeBinding.inflate(context.inflaterFrom())
        }
        binding.labelSizeOnecart.text = ReturnReason.labelFor( context,
                reasonsToReturn[position].reason
        )
        // The first row is bold and the rest regular, reset on every call because bound views move
        // between positions.
        binding.labelSizeOnecart.typeface = ResourcesCompat.getFont(
                context,
                if (position == 0) R.font.roboto_bold
                else R.font.roboto_regular)
        // The status label is hidden on every row, so only the reason text shows.
        binding.labelSizeStatusOnecart.visibility = View.GONE
        binding.root.setBackgroundColor(binding.root.getThemeColor(
                if (selectedPosition == position) R.attr.vtmnBackgroundColorBrandSecondary
                else R.attr.vtmnBackgroundColorPrimary)
        )
        return binding.root
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The selected-view root is used directly as a TextView; a convertView of another type
        // would fail this cast.
        val view = (convertView ?: OnecartSpinnerSelectedViewBinding.inflate(context.inflaterFrom()).root) as TextView
        // With a single reason no arrow is drawn, because count is then 1.
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, null,
                if (count == 1) null else view.getDrawable(R.drawable.ic_down_arrow),
                null)
        val text: MutableList<TextStyle> = ArrayList()
        val style = TextStyle()
        style.text = ReturnReason.labelFor(view.context, reasonsToReturn[position].reason)
        style.hasNextLine = false
        style.fontSize = 14
        style.fontFamily = R.font.roboto_bold
        text.add(style)
        setStyledText(text, view)
        return view
    }

    override fun getItem(position: Int): OrderReturnableItemApplicableReason {
        return reasonsToReturn[position]
    }

    override fun getCount(): Int {
        // Returns the list size, 0 when empty, which matches the indices getItem accepts.
        return if (reasonsToReturn.isNotEmpty()) reasonsToReturn.size else 0
    }
}
