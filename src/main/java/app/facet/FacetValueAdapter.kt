/*
 * Shows facet values as checkable rows whose text is formatted by the view type each FacetValue
 * reports. Tapping a row flips that value's isEnabled, tells the listener, and redraws the row.
 * Both the checkbox and the bold typeface are set from isEnabled on each bind, so the data flag,
 * not the widget, decides what is shown. setFacetValues replaces the whole list and redraws it.
 */
package app.facet

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import sg.torrodex.app.R.id as ResourceIds
import app.util.AppUtils
import app.util.ViewUtils
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.FacetValue

class FacetValueAdapter(private val context: Context, private val listener: FacetValueSelectedListener) :
    RecyclerView.Adapter<FacetValueAdapter.FacetValueHolder>() {


    private val facetValues: ArrayList<FacetValue> = ArrayList()

    /**
     * The new state is the inverse of the checkbox as last bound, which mirrors isEnabled. The
     * listener sees the updated value before the row is redrawn. A position of -1 is ignored.
     */
    private fun onFacetValueClicked(cliclPosition: Int, holder: FacetValueHolder, v: View) {
        if (cliclPosition > -1) {
            facetValues[cliclPosition]
                .isEnabled = !holder.itemView.findViewById<AppCompatCheckBox>(ResourceIds.facetCheckBox).isChecked
            listener.onFacetValueSelected(facetValues[cliclPosition])
            notifyItemChanged(cliclPosition)
        }
    }

    /**
     * Every type uses the same inflated layout, so each branch sets the swatch visibility itself
     * rather than relying on a recycled view's earlier state.
     */
    override fun onBindViewHolder(holder: FacetValueHolder, position: Int) {
        when {
            // colour swatch facet
            getItemViewType(position) == 7 -> {
                holder.itemView.findViewById<View>(ResourceIds.colorSwatch)
                    .visibility = View.VISIBLE
                val colorView = holder.itemView.findViewById<View>(ResourceIds.colorSwatch)
                // Characters up to and including space are trimmed before the value goes through
                // ViewUtils.toParsableColor. Color.parseColor throws IllegalArgumentException for
                // a string it does not recognise as a colour.
                val color = facetValues[position].value.trim { it <= ' ' }
                colorView.setBackgroundColor(Color.parseColor(ViewUtils.toParsableColor(color)))
                val facetCount =
                    holder.itemView.findViewById<AppCompatTextView>(ResourceIds.facetValueText)
                // A swatch row shows only the count, for example "(12)".
                facetCount.text = "(%s)".format(facetValues[position].count)
            }
            // price range facet
            getItemViewType(position) == 8 -> {
                val formatter: (Int) -> String = { value -> AppUtils.formatPrice(value.toDouble(), withCurrency = false) }
                val price1 = facetValues[position]
                // A positive maxPrice gives a closed range, otherwise an open-ended "min+". With
                // min 50, max 100 and count 3, the text is the two formatted prices joined by " -
                // ", followed by " (3)". Prices are formatted without currency, and a non-blank
                // symbol is prefixed afterwards with a space.
                var priceRangeFormatted = if (price1.maxPrice > 0) "${formatter(price1.minPrice)} - ${formatter(price1.maxPrice)}" else "${formatter(price1.minPrice)}+"
                priceRangeFormatted += " (${price1.count})"
                val currencyCode = AppUtils.getCurrencySymbol()
                if (!(currencyCode.isNullOrBlank()))
                    priceRangeFormatted = "$currencyCode $priceRangeFormatted"
                holder.itemView.findViewById<View>(ResourceIds.colorSwatch).visibility = View.GONE
                holder.itemView.findViewById<AppCompatTextView>(ResourceIds.facetValueText).text = priceRangeFormatted
            }
            // Shows the raw value and count with no display-name formatting.
            getItemViewType(position) == 9 -> {
                holder.itemView.findViewById<View>(ResourceIds.colorSwatch)
                    .visibility = View.GONE
                holder.itemView.findViewById<AppCompatTextView>(ResourceIds.facetValueText).text =
                    facetValues[position]
                        .value + " (%s)".format(
                        facetValues[position]
                            .count
                    )
            }
            getItemViewType(position) == 31 -> {
                holder.itemView.findViewById<View>(ResourceIds.colorSwatch)
                    .visibility = View.GONE
                // Upper-casing is done by the TextView rather than by changing the string.
                holder.itemView.findViewById<AppCompatTextView>(ResourceIds.facetValueText).isAllCaps =
                    true
                holder.itemView.findViewById<AppCompatTextView>(ResourceIds.facetValueText).text =
                    ("%s (%s)").format(
                        facetValues[position]
                            .value, facetValues[position]
                            .count
                    )
            }
            else -> {
                // The whole "value (count)" string passes through formatDisplayName, so the count
                // is part of the formatted text.
                holder.itemView.findViewById<View>(ResourceIds.colorSwatch)
                    .visibility = View.GONE
                holder.itemView.findViewById<AppCompatTextView>(ResourceIds.facetValueText).text =
                    ViewUtils.formatDisplayName(
                        ("%s (%s)").format(
                            facetValues[position]
                                .value, facetValues[position]
                                .count
                        )
                    )
            }
        }

        // A bold typeface marks an enabled value, matching the checkbox state set below.
        if (facetValues[position].isEnabled) {
            (holder.itemView.findViewById<View>(ResourceIds.facetValueText) as AppCompatTextView).typeface =
                    ViewUtils.getFont(
                        context,
                        R.font.roboto_bold
                    )
        } else {
            (holder.itemView.findViewById<View>(ResourceIds.facetValueText) as AppCompatTextView).typeface =
                    ViewUtils.getFont(
                        context,
                        R.font.roboto_regular
                    )
        }
        holder.itemView.findViewById<AppCompatCheckBox>(ResourceIds.facetCheckBox).isChecked =
                facetValues[position].isEnabled
        // The lambda keeps this bind's position and holder; notifyItemChanged after a tap rebinds
        // and refreshes them.
        holder.itemView.setOnClickListener { v ->
            onFacetValueClicked(position, holder, v)
        }
    }

    /**
     * viewType is not used here: every type inflates item_facet_values and differs only in
     * onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FacetValueHolder {
        var inflater = LayoutInflater.from(context)
        var view = inflater.inflate(R.layout.item_facet_values, parent, false)
        return FacetValueHolder(view)
    }

    fun setFacetValues(facetValues: List<FacetValue>) {
        this.facetValues.clear()
        this.facetValues.addAll(facetValues)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return facetValues.size
    }

    /**
     * Delegates to FacetValue.viewType(); onBindViewHolder handles 7, 8, 9 and 31 specially and
     * formats every other number the default way.
     */
    override fun getItemViewType(position: Int): Int {
        return facetValues[position].viewType()
    }

    inner class FacetValueHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface FacetValueSelectedListener {
        fun onFacetValueSelected(facetValues: FacetValue)
    }
}
