/*
 * Lists an article's sizes as labels, disabling sizes without stock and filling the background of
 * any size already in the selected list, matched by item id. A tap on a label other than the last
 * tapped one reports the size and its position to the listener and redraws every row.
 */
package app.bundle

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import sg.torrodex.app.R.id as ResourceIds
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.decashop.ArticleNew

class SizeAdapter(
    private val selectedSizeList: List<ArticleNew>,
    private val sizeList: List<ArticleNew>,
    private val canSelectSize: Boolean,
    private val sizeSelectListener: BundleSelectAdapter.BundleSelectListener

) :
    RecyclerView.Adapter<SizeAdapter.SizeViewHolder>() {

    /**
     * The value -1 means nothing has been tapped yet, so the first tap always reaches the
     * listener, while tapping the same row twice fires only once.
     */
    private var selectedPosition = -1
    override fun onBindViewHolder(holder: SizeViewHolder, position: Int) {
        val size = sizeList[position]
        holder.itemView.apply {
            findViewById<AppCompatTextView>(ResourceIds.tvLabel).text = size.itemSize
            findViewById<AppCompatTextView>(ResourceIds.tvLabel).isEnabled = size.isStockAvailable

            // Highlighting follows selectedSizeList rather than selectedPosition, so a tap changes
            // the look only through changes to that list.
            val selectedSize = selectedSizeList.firstOrNull{it.itemId == size.itemId}
            if(selectedSize != null) findViewById<AppCompatTextView>(ResourceIds.tvLabel).setBackgroundResource(R.drawable.bg_stroke_grey_filled)
            else findViewById<AppCompatTextView>(ResourceIds.tvLabel).setBackgroundResource(R.drawable.bg_stroke_border_primary)

            findViewById<AppCompatTextView>(ResourceIds.tvLabel).setOnClickListener {
                if (position != this@SizeAdapter.selectedPosition) {
                    this@SizeAdapter.selectedPosition = position
                    sizeSelectListener.onSizeSelected(size, position)
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SizeViewHolder =
        SizeViewHolder.Creator.create(parent)

    override fun getItemCount(): Int = if (sizeList.isNotEmpty()) sizeList.size else 0

    class SizeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        companion object Creator {
            fun create(parent: ViewGroup): SizeViewHolder {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_bundle_size_view, parent, false)
                return SizeViewHolder(view)
            }
        }
    }
}
