/*
 * Shows one section of product details. Which section it is comes from a type string that is
 * compared with localized labels. Advantages and technical information read the properties list.
 * Composition advice reads compositionItems, and each of those rows holds its own nested list of
 * properties. Both setters trigger a full refresh, and SpacingItemDecoration pads the rows.
 */
package app.adapter2

import android.content.Context
import android.graphics.Rect
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.log.capture
import app.util.appendSquareImageParams
import app.util.toLowerCaseLocale
import app.util.dpToPx
import app.util.capitalizeFirst
import app.util.reportError
import com.bumptech.glide.Glide
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew

/**
 * The type must match one of the three label strings in the given context's language. Any other
 * value is shown as advantages.
 */
class ProductInfoAdapter2(private val type: String, private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replacing the list redraws every row, because the setter calls notifyDataSetChanged after
     * storing the value.
     */
    var properties: List<ProductResponseNew.AdditionalProperties> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var compositionItems: List<CompositionAdviceItem> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        // Only the composition label switches the count to compositionItems. Every other type,
        // including an unknown one, counts properties.
        return if (type == context.getString(R.string.app_composition_label)) compositionItems?.size ?: 0 else properties.size
    }

    // 103: advantages, 104: technical information, 105: composition advice
    override fun getItemViewType(position: Int): Int {
        // All rows in one adapter share a single view type, because the choice depends only on
        // type and never on position.
        return when (type) {
            context.getString(R.string.app_advantages_label) -> 103
            context.getString(R.string.app_technical_information_label) -> 104
            context.getString(R.string.app_composition_label) -> 105
            else -> 103
        }
    }

    /**
     * The branch is chosen by the holder class that onCreateViewHolder built for the view type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AdvantagesViewHolder) {
            val item = properties[position]
            holder.itemView.run {
                // Only children whose propertyID is "ARGUMENT" fill the texts. If several match,
                // the last one wins. If none match, both text views are left empty.
                findViewById<AppCompatTextView>(R.id.advantagesTextView).text = null
                // Both texts are cleared first, so a recycled row with no matching children does
                // not keep the texts of an earlier item.
                findViewById<AppCompatTextView>(R.id.descriptionTextView).text = null
                item.childrenIds?.forEach {
                    if (it.propertyID == "ARGUMENT") {
                        // Html.fromHtml reads the name as markup. If that throws, the error is
                        // reported and the same lowercased, capitalized name is shown as plain
                        // text.
                        try {
                            findViewById<AppCompatTextView>(R.id.advantagesTextView).text =
                                Html.fromHtml(
                                    it.name?.let { it1 ->
                                        it1.toLowerCaseLocale()?.capitalizeFirst()
                                    }
                                )
                        } catch (error: Exception) {
                            error.reportError()
                            findViewById<AppCompatTextView>(R.id.advantagesTextView).text =
                                it.name?.let { it1 ->
                                    it1.toLowerCaseLocale()?.capitalizeFirst()
                                }
                        }
                        findViewById<AppCompatTextView>(R.id.descriptionTextView).text =
                            it.value?.let { it1 ->
                                it1.toLowerCaseLocale()?.capitalizeFirst()
                            }
                    }
                }
                // The icon is loaded from the item's image. A failure is sent to capture so that
                // the texts stay bound.
                try {
                    Glide.with(this.context)
                        .load(item.image?.appendSquareImageParams())
                        .into(holder.itemView.findViewById<AppCompatImageView>(R.id.advantagesIconImageView))
                } catch (ex: Exception) {
                    ex.capture()
                }
            }
        } else if (holder is TechnicalInfoViewHolder) {
            val item = properties[position]
            holder.itemView.run {
                // The key is shown as markup, with a plain-text fallback when parsing throws. The
                // value is always set as plain text.
                try {
                    findViewById<AppCompatTextView>(R.id.technicalInfoKey).text =
                        Html.fromHtml(
                            item.name?.let {
                                it.toLowerCaseLocale()?.capitalizeFirst()
                            }
                        )
                } catch (error: Exception) {
                    error.reportError()
                    findViewById<AppCompatTextView>(R.id.technicalInfoKey).text =
                        item.name?.let {
                            it.toLowerCaseLocale()?.capitalizeFirst()
                        }
                }
                findViewById<AppCompatTextView>(R.id.technicalInfoValue).text =
                    item.value?.let {
                        it.toLowerCaseLocale()?.capitalizeFirst()
                    }

            }
        } else if (holder is CompositionAdviceViewHolder) {
            val item = compositionItems!![position]
            holder.itemView.run {
                findViewById<AppCompatTextView>(R.id.txtTitle)?.text = item.title

                findViewById<AppCompatTextView>(R.id.txvCompositionAdviceDesc)?.apply {
                    text = item.value
                    visibility = if (item.value.isNullOrEmpty()) View.GONE else View.VISIBLE
                }

                // A new nested adapter is attached on every bind, and the list is hidden when the
                // item has no properties.
                findViewById<RecyclerView>(R.id.rvCompositionAdvice)?.apply {
                    visibility = if (item.properties.isNullOrEmpty()) View.GONE else View.VISIBLE
                    adapter = AdditionalPropertiesAdapter()

                    // A recycled row keeps its decorations, so without this check each bind would
                    // add another spacing and the gaps would grow.
                    if (itemDecorationCount == 0) {
                        addItemDecoration(AdditionalPropertiesAdapter.AdditionalPropertiesSpacing())
                    }
                }

                (findViewById<RecyclerView>(R.id.rvCompositionAdvice)?.adapter as AdditionalPropertiesAdapter)
                    .setAdditionalProperties(item.properties ?: emptyList())
            }
        }
    }

    /**
     * 103, 104 and 105 map to the advantages, technical information and composition layouts, and
     * any other value falls back to advantages.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            103 -> AdvantagesViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_advantages, parent, false))
            104 -> TechnicalInfoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_technical_infomation, parent, false))
            105 -> CompositionAdviceViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_composition_advice, parent, false))
            else -> AdvantagesViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_advantages, parent, false))
        }
    }

    inner class AdvantagesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class TechnicalInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class CompositionAdviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Every row gets 16dp at the sides. The first row gets 16dp on top and the last row 16dp at
     * the bottom, with 8dp everywhere else. For 3 rows: row 0 gets 16 top and 8 bottom, row 1 gets
     * 8 and 8, and row 2 gets 8 top and 16 bottom.
     */
    class SpacingItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val itemPosition = parent.getChildAdapterPosition(view)
            val left = view.dpToPx(16)
            val top = view.dpToPx(if (itemPosition == 0) 16 else 8)
            val right = view.dpToPx(16)
            // Elvis binds tighter than ==, so with no adapter the position is compared with 0.
            val bottom = view.dpToPx(
                if (itemPosition == parent.adapter?.itemCount?.minus(1) ?: 0) 16 else 8
            )
            outRect.set(left, top, right, bottom)
        }
    }

    /**
     * One composition-advice row: a title, an optional description that is hidden when null or
     * empty, and nested properties that are shown in an inner list.
     */
    class CompositionAdviceItem(
        var title: String? = null,
        var value: String? = null,
        var properties: List<ProductResponseNew.AdditionalProperties>? = null
    )
}
