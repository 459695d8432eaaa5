/*
 * Wraps one inflated image cell and loads a URL into its image view with Glide, after passing it
 * through appendSquareImageParams, center-cropped, without the fade-in, and showing a placeholder
 * drawable while loading. Holders come only from create, so each one is built on the
 * item_reviewed_info layout that contains the image view.
 */
package app.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.log.capture
import app.util.appendSquareImageParams
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import sg.torrodex.app.R

class ImageViewHolder private constructor(
    itemView: View,
) : RecyclerView.ViewHolder(itemView) {

    fun bindImage(item: String) {
        itemView.run {
            try {
                Glide.with(this.context)
                    .load(item.appendSquareImageParams())
                    .placeholder(R.drawable.ic_placeholder_scan)
                    .centerCrop()
                    .dontAnimate()
                    .into(findViewById<ShapeableImageView>(R.id.imageView))
            } catch (ex: Exception) {
                // A failed load request is passed to capture instead of being thrown, so one bad
                // URL cannot break binding for the whole list.
                ex.capture()
            }

        }
    }

    companion object {
        fun create(parent: ViewGroup): ImageViewHolder {
            return ImageViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_reviewed_info, parent, false)
            )
        }
    }
}
