/*
 * Shows one bundle article in a horizontal row as a product image and a separator. Holders come
 * only from create, which inflates the row layout without attaching it to the parent. Each bind
 * first cancels and blanks the previous image. It then loads a SIGN_KIT image if one exists, and
 * last sets the separator from isLast.
 */
package app.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import sg.torrodex.app.R.id as ResourceIds
import app.util.appendSquareImageParams
import com.bumptech.glide.Glide
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.decashop.ArticleNew

class BundleChildViewHolder private constructor(itemView: View): RecyclerView.ViewHolder(itemView) {

    fun bind(item: ArticleNew, isLast: Boolean) {

        // A null or empty list, or one with no SIGN_KIT entry, starts no image load and leaves the
        // image view cleared.
        itemView.findViewById<AppCompatImageView>(ResourceIds.ivProductImage).let {
            // A recycled holder may still have a request running for an earlier article. Clearing
            // it keeps that image from appearing on this row.
            Glide.with(itemView.context).clear(it)
            it.setImageDrawable(null)
        }
        if (!item.getImageList().isNullOrEmpty()) {
            // Only the first SIGN_KIT image is loaded
            for (media in item.getImageList()) {
                if(media.type == "SIGN_KIT") {

                    Glide.with(itemView.context)
                        .load(media.url.appendSquareImageParams())
                        .dontAnimate()
                        .placeholder(R.drawable.ic_placeholder_decathlon)
                        .into(itemView.findViewById<AppCompatImageView>(ResourceIds.ivProductImage))
                    break
                }
            }
        }

        // With three bundles, the adapter passes isLast true only at position 2, so only that row
        // hides its separator.
        if (isLast) {
            itemView.findViewById<AppCompatImageView>(ResourceIds.ivSeparator).visibility = View.GONE
        } else {
            itemView.findViewById<AppCompatImageView>(ResourceIds.ivSeparator).visibility = View.VISIBLE
        }
    }

    companion object {
        fun create(parent: ViewGroup): BundleChildViewHolder {
            return BundleChildViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_bundle_child_horizontal, parent, false)
            )
        }
    }
}
