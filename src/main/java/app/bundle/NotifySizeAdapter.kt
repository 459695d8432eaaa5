/*
 * Shows a list of sizes, highlighting one selected row. Out-of-stock rows get an extra label that
 * either offers a stock notification or states "out of stock", depending on notifyMeEnabled.
 * setSizes replaces the list and the selection. A row click moves the highlight and reports the
 * size through onSizeSelected. A tap on the label calls onNotifyMeClick only when notifying is
 * enabled and the size has not already been notified. refreshItem rebinds a single row at the
 * caller's request.
 */
package app.bundle

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import sg.torrodex.app.R.id as ResourceIds
import app.util.ViewUtils
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.decashop.ArticleNew

class NotifySizeAdapter(
    private val iSizeSelected: NotifySizeListener,
    private val notifyMeEnabled: Boolean
) : RecyclerView.Adapter<NotifySizeAdapter.NotifySizeViewHolder>() {

    private val sizes = mutableListOf<ArticleNew>()
    /**
     * -1 means no row is highlighted.
     */
    private var selectedPosition = -1

    interface NotifySizeListener {
        fun onSizeSelected(size: ArticleNew, position: Int)
        fun onNotifyMeClick(size: ArticleNew, position: Int)
    }

    override fun onBindViewHolder(holder: NotifySizeViewHolder, position: Int) {
        val article = sizes[position]

        holder.itemView.run {
            findViewById<AppCompatTextView>(ResourceIds.sizeText).apply {
                text = article.itemSize
                // In-stock sizes use the primary color; out-of-stock sizes use the inactive color.
                setTextColor(
                    ViewUtils.getThemeColor(
                        holder.itemView,
                        if (article.isStockAvailable) R.attr.vtmnContentColorPrimary else R.attr.vtmnContentColorInactive
                    )
                )
            }

            findViewById<AppCompatTextView>(ResourceIds.tvNotifyMe).apply {
                // The label shows only for out-of-stock sizes, and only then are its text, color,
                // icon and click set.
                visibility = if (!article.isStockAvailable) View.VISIBLE else View.GONE

                if (!article.isStockAvailable) {
                    text = context.getString(
                        when {
                            notifyMeEnabled ->
                                if (article.isAlreadyNotified) R.string.app_will_be_notified_label
                                else R.string.app_notify_me_label
                            else -> R.string.app_out_of_stock_label
                        }
                    )
                    setTextColor(
                        ViewUtils.getThemeColor(
                            this,
                            when {
                                notifyMeEnabled -> R.attr.vtmnContentColorActive
                                else -> R.attr.vtmnContentColorNegative
                            }
                        )
                    )
                    // The bell icon sits at the start of the label only when notifying is enabled;
                    // otherwise the icon is cleared.
                    setCompoundDrawablesRelativeWithIntrinsicBounds(
                        when {
                            notifyMeEnabled -> ContextCompat.getDrawable(context, R.drawable.ic_bell_notif)
                            else -> null
                        },
                        null, null, null
                    )

                    // A recycled label may still hold another row's listener, so it is cleared
                    // here. isClickable is reset afterwards because setOnClickListener makes a
                    // view clickable even when given null.
                    if (notifyMeEnabled && !article.isAlreadyNotified) {
                        setOnClickListener {
                            onNotifyClick(article, position)
                        }
                    } else {
                        setOnClickListener(null)
                        isClickable = false
                    }
                }
            }

            // The background is reset on every bind, so only the row equal to selectedPosition
            // keeps the brand color.
            setBackgroundColor(
                when {
                    selectedPosition == position -> ViewUtils.getThemeColor(
                        this,
                        R.attr.vtmnBackgroundColorBrandSecondary
                    )
                    else -> Color.TRANSPARENT
                }
            )

            // The click uses the position captured at bind time.
            setOnClickListener { onSizeRowClick(position) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotifySizeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_size_select_new_custom, parent, false)
        return NotifySizeViewHolder(view)
    }

    /**
     * A null or empty list leaves the adapter empty. selectedPos is stored without checking it
     * against the new size.
     */
    fun setSizes(articles: List<ArticleNew>?, selectedPos: Int) {
        sizes.clear()
        if (!articles.isNullOrEmpty())
            sizes.addAll(articles)
        selectedPosition = selectedPos
        notifyDataSetChanged()
    }

    /**
     * Rebinds one row so a changed ArticleNew shows its new state.
     */
    fun refreshItem(position: Int) {
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int = sizes.size

    private fun onSizeRowClick(_position: Int) {
        // Positions below zero are ignored.
        if (_position > -1) {
            // The old position is saved before being overwritten so both the old and new rows are
            // refreshed. On the first selection, oldPos is -1.
            val oldPos = selectedPosition
            selectedPosition = _position
            notifyItemChanged(oldPos)
            notifyItemChanged(selectedPosition)
            // The listener runs after both rows are refreshed, with the newly selected size and
            // its position.
            iSizeSelected.onSizeSelected(sizes[_position], _position)
        }
    }

    private fun onNotifyClick(article: ArticleNew, position: Int) {
        iSizeSelected.onNotifyMeClick(article, position)
    }

    inner class NotifySizeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
