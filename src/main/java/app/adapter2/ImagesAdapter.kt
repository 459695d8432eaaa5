/*
 * Shows a list of image URLs in a RecyclerView whose layout manager is given at construction. Each
 * bind loads the image through ImageViewHolder and then sets the cell's span and corner shape from
 * its position and the list size. The span rules take effect only under a
 * StaggeredGridLayoutManager. ImageSpacingDecoration adds an even margin around every cell.
 */
package app.adapter2

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.util.dpToPx
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import sg.torrodex.app.R

class ImagesAdapter(
    private val rlm: RecyclerView.LayoutManager?,
) : RecyclerView.Adapter<ImageViewHolder>() {

    /**
     * The list is read by position in onBindViewHolder and getItemCount, but assigning a new list
     * does not notify the adapter, so the caller has to trigger the refresh.
     */
    var imageUrls = listOf<String>()


    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        holder.bindImage(imageUrls[position])
        holder.itemView.run {
            // The first item, short lists and every third item span the whole row
            when {
                // Example with 5 items: positions 0 and 3 span the full row, and positions 1, 2
                // and 4 take one column each. With 3 or fewer items every cell spans the full row.
                position == 0 || itemCount <= 3 -> {
                    if (rlm is StaggeredGridLayoutManager) {
                        (layoutParams as StaggeredGridLayoutManager.LayoutParams).isFullSpan = true
                    }
                }
                else -> {
                    // The cast is valid only because the layout manager is a
                    // StaggeredGridLayoutManager. Setting false here matters for recycled views
                    // that were full span before.
                    if (rlm is StaggeredGridLayoutManager) {
                        (layoutParams as StaggeredGridLayoutManager.LayoutParams).isFullSpan = position % 3 == 0
                    }
                }
            }

            // The first cell rounds its left corners and the last cell rounds its right corners,
            // with sizes in pixels. With a single item, position 0 matches first, so only the left
            // corners are rounded. Every other cell explicitly gets square corners so that a
            // recycled view does not keep an old shape.
            val shapeAppearanceModel = when {
                position == 0 -> ShapeAppearanceModel()
                    .toBuilder()
                    .setTopLeftCorner(CornerFamily.ROUNDED, 16.0F)
                    .setBottomLeftCorner(CornerFamily.ROUNDED, 16.0F)
                    .build()

                position == itemCount - 1 -> ShapeAppearanceModel()
                    .toBuilder()
                    .setTopRightCorner(CornerFamily.ROUNDED, 16.0F)
                    .setBottomRightCorner(CornerFamily.ROUNDED, 16.0F)
                    .build()

                else -> ShapeAppearanceModel().toBuilder().setAllCornerSizes(0.0F).build()
            }

            // The card and the image receive the same model, so the image is clipped to the same
            // outline as the card.
            findViewById<MaterialCardView>(R.id.materialCardView).shapeAppearanceModel = shapeAppearanceModel
            findViewById<ShapeableImageView>(R.id.imageView).shapeAppearanceModel = shapeAppearanceModel
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        return ImageViewHolder.create(
            parent,
        )
    }

    override fun getItemCount(): Int {
        return imageUrls.size
    }

    /**
     * Adds 2dp on every side of each cell, which makes the gap between two neighbouring cells 4dp.
     */
    class ImageSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            view.context.let {
                outRect.set(
                    it.dpToPx(2),
                    it.dpToPx(2),
                    it.dpToPx(2),
                    it.dpToPx(2),
                )
            }
        }
    }
}
