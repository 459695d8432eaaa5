/*
 * Binds one bundle product row: the name, the current price, an original-price label with the
 * rounded discount, a SIGN_KIT image and an optional selection checkbox. The original-price label
 * is shown only when the item is discounted. The checkbox writes its state into the ArticleNew
 * objects, so selection lives in the data and is read back on each bind. After any change, the
 * item-select callback runs so the owner can refresh.
 */
package app.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils
import app.util.ViewUtils
import app.util.appendSquareImageParams
import com.bumptech.glide.Glide
import com.google.android.material.checkbox.MaterialCheckBox
import kotlin.math.roundToInt
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.bundle.BundleProduct
import sg.torrodex.app.common.data.dto.decashop.ArticleNew

class BundleChildViewHolder2 private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(
        item: ArticleNew,
        bundleProduct: BundleProduct,
        canSelectBundle: Boolean,
        itemSelectListener: (() -> Unit)?
    ) {
        // A row counts as discounted when the percentage is positive or when the flag is set, so a
        // flagged discount of 0 percent still shows the label.
        val hasDiscount = item.percentDiscount > 0 || item.isDiscount

        itemView.findViewById<TextView>(R.id.textview_product_name).text =
            item.name ?: ""

        itemView.findViewById<TextView>(R.id.textview_product_price).text =
            AppUtils.formatPrice(item.priceNow)

        itemView.findViewById<AppCompatTextView>(R.id.textview_original_price).apply {
            // The label combines the old price with the percentage rounded to a whole number. For
            // example, 24.6 gives "25" followed by the off-label string.
            ViewUtils.setPriceLabel(
                this,
                AppUtils.formatPrice(item.priceBeforeDiscount),
                String.format(
                    "%s%s",
                    item.percentDiscount.roundToInt(),
                    context.getString(R.string.app_percentage_off_label)
                ),
                labelTextColor = ViewUtils.resolveColor(
                    this,
                    R.attr.vtmnContentColorTertiary
                ),
                discountTextColor = ViewUtils.resolveColor(
                    this,
                    R.attr.vtmnContentColorNegative
                )
            )
            visibility = if (hasDiscount) View.VISIBLE else View.GONE
        }

        val signKitImage =
            item.getImageList()?.find { it.type == "SIGN_KIT" }

        // Only an image of type SIGN_KIT is loaded. If there is none, the image view is cleared.
        signKitImage?.let { image ->
            Glide.with(itemView.context)
                .load(image.url.appendSquareImageParams())
                .dontAnimate()
                .placeholder(R.drawable.ic_placeholder_decathlon)
                .into(itemView.findViewById<AppCompatImageView>(R.id.imageview_product))
        } ?: itemView.findViewById<AppCompatImageView>(R.id.imageview_product).let { view ->
            Glide.with(itemView.context).clear(view)
            // Clearing both the pending load and the drawable keeps a recycled row from showing
            // the previous product's image.
            view.setImageDrawable(null)
        }

        val cbBundleItem: MaterialCheckBox = itemView.findViewById(R.id.cbBundleItem)
        cbBundleItem.visibility =
            if (canSelectBundle) View.VISIBLE else View.GONE

        val viewBundleItem = itemView.findViewById<View>(R.id.viewBundleItem)
        viewBundleItem.visibility =
            if (canSelectBundle) View.VISIBLE else View.GONE

        // The checkbox state is set and a listener attached only when selection is allowed.
        if (viewBundleItem.visibility == View.VISIBLE) {
            // The old listener is removed first, so setting isChecked from the data does not fire
            // onItemCheckedChanged. A null isSelected shows as unchecked.
            cbBundleItem.setOnCheckedChangeListener(null)
            cbBundleItem.isChecked = item.isSelected ?: false
            cbBundleItem.setOnCheckedChangeListener { button, checked ->
                onItemCheckedChanged(
                    item,
                    bundleProduct,
                    itemSelectListener,
                    button,
                    checked
                )
            }
        }
    }

    /**
     * Checking marks only this item. The callback runs after both checking and unchecking.
     */
    private fun onItemCheckedChanged(
        item: ArticleNew, bundleProduct: BundleProduct,
        itemSelectListener: (() -> Unit)?, button: CompoundButton, checked: Boolean
    ) {
        item.isSelected = checked
        // Unchecking one item clears the selection of every item in the bundle
        if (!checked) {
            bundleProduct.items?.forEach { selectItem ->
                selectItem.isSelected = checked
            }
        }
        itemSelectListener?.invoke()
    }

    companion object {
        /**
         * Inflates the vertical bundle child layout without attaching it, because RecyclerView
         * attaches rows itself.
         */
        fun create(parent: ViewGroup): BundleChildViewHolder2 {
            return BundleChildViewHolder2(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_bundle_child_vertical, parent, false),
            )
        }
    }
}
