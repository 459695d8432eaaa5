/*
 * Lists sizes as radio buttons, each with a stock status line, and keeps a single selected
 * position. setSizes replaces the list and the selection. A click on a size with stock above zero
 * stores the new position, reports it to the listener, then rebinds every row so only that radio
 * stays checked. getSizes returns the live backing list.
 */
package app.bundle

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import sg.torrodex.app.R.id as ResourceIds
import app.util.ViewUtils
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.decashop.ArticleNew

class SizeSelectAdapter(
    private val iSizeSelected: SizeSelectListener,
    private val context: Context
) : RecyclerView.Adapter<SizeSelectAdapter.SizeViewHolder>() {

    private val sizes = mutableListOf<ArticleNew>()
    /**
     * -1 means no size is selected.
     */
    private var selectedPosition = -1

    interface SizeSelectListener {
        fun onSizeSelected(size: ArticleNew, position: Int)
    }

    override fun onBindViewHolder(holder: SizeViewHolder, position: Int) {
        val article = sizes[position]

        holder.itemView.run {
            findViewById<AppCompatRadioButton>(ResourceIds.sizeRadio).apply {
                text = article.itemSize
                // Enabling follows isStockAvailable, while the click guard in onSizeClick checks
                // availablQuantity, so the two fields are tested separately.
                isEnabled = article.isStockAvailable
                // Checked state is set on every bind because rows are recycled.
                isChecked = position == selectedPosition
            }

            when {
                // Quantity 0 or below shows out of stock in the negative color. 1 to 14 shows low
                // in stock as a warning, so 14 is low. 15 or more shows in stock, so 15 is in
                // stock.
                article.availablQuantity <= 0 -> {
                    findViewById<AppCompatTextView>(ResourceIds.stockStatus).text = this@SizeSelectAdapter.context.getString(R.string.app_out_of_stock_label)
                    findViewById<AppCompatTextView>(ResourceIds.stockStatus).setTextColor(
                        ViewUtils.getThemeColor(
                            holder.itemView,
                            R.attr.vtmnContentColorNegative
                        )
                    )
                }
                article.availablQuantity < 15 -> {
                    findViewById<AppCompatTextView>(ResourceIds.stockStatus).text = this@SizeSelectAdapter.context.getString(R.string.app_low_in_stock_label)
                    findViewById<AppCompatTextView>(ResourceIds.stockStatus).setTextColor(
                        ViewUtils.getThemeColor(
                            holder.itemView,
                            R.attr.vtmnContentColorWarning
                        )
                    )
                }
                else -> {
                    findViewById<AppCompatTextView>(ResourceIds.stockStatus).text = this@SizeSelectAdapter.context.getString(R.string.app_in_stock_label)
                    findViewById<AppCompatTextView>(ResourceIds.stockStatus).setTextColor(
                        ViewUtils.getThemeColor(
                            holder.itemView,
                            R.attr.vtmnContentColorPositive
                        )
                    )
                }
            }

            // The click uses the position captured at bind time.
            findViewById<AppCompatRadioButton>(ResourceIds.sizeRadio).setOnClickListener {
                onSizeClick(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SizeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_size_select_custom, parent, false)
        return SizeViewHolder(view)
    }

    fun setSizes(articles: List<ArticleNew>?, selectedPos: Int) {
        sizes.clear()
        // articles must not be null; !! throws NullPointerException on null.
        sizes.addAll(articles!!)
        selectedPosition = selectedPos
        notifyDataSetChanged()
    }

    /**
     * This is the same mutable list the adapter binds from, and changes made through it are not
     * announced to RecyclerView.
     */
    fun getSizes() = sizes

    override fun getItemCount(): Int = sizes.size

    private fun onSizeClick(_position: Int) {
        // Clicks on sizes with no quantity change nothing and are not reported.
        if (_position > -1 && sizes[_position].availablQuantity > 0) {
            selectedPosition = _position
            iSizeSelected.onSizeSelected(sizes[_position], _position)
            // The full rebind runs after the listener and unchecks the previously selected radio.
            notifyDataSetChanged()
        }
    }


    inner class SizeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
