/*
 * Shows a row of packshot thumbnails in a RecyclerView, one cell per ProductSylaTo in the given
 * list. Each bind loads the image URL, or a fixed thumbnail drawable when the URL is null, with
 * Glide, and shows the play overlay only for Video entries. Taps pass the cell's position to the
 * OnPositionClickListener from the constructor. The nested SpacingItemDecoration sets the offsets
 * around each cell.
 */
package sylato

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.OnPositionClickListener
import sg.torrodex.app.R.id as ResourceIds
import app.ui.binding.ProductImagesItemBinding
import app.util.appendSquareImageParams
import app.util.dpToPx
import com.bumptech.glide.Glide
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.decashop.SylaToType
import sg.torrodex.app.common.data.dto.decashop.ProductSylaTo

class SylaToAdapter(private val packShots: ArrayList<ProductSylaTo>, private val onItemClickListener: OnPositionClickListener): RecyclerView.Adapter<SylaToAdapter.ViewHolder>(){

    /**
     * The adapter keeps the list reference it was given, so the count follows that list's current
     * size.
     */
    override fun getItemCount(): Int = packShots.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ProductImagesItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val productSylaTo = packShots[position]
        with(holder.itemView){
            // A sylato without imageUrl, such as a video, gets a fixed thumbnail drawable
            // instead. Glide accepts either the URL string or the resource id.
            val imgToLoad = productSylaTo.imageUrl?.run {
                appendSquareImageParams()
            }?: R.drawable.ic_video_thumb_without_play

            Glide.with(context).load(imgToLoad)
                .placeholder(R.drawable.ic_placeholder_scan)
                .into(findViewById<AppCompatImageView>(ResourceIds.GONDOLA))

            // Recycled cells keep their last state, so the overlay is set on every bind, visible
            // or not.
            findViewById<AppCompatImageView>(ResourceIds.IMAGE_PLAY_BUTTON).isVisible = productSylaTo.type == SylaToType.Video

            // Each bind replaces the previous listener, so a recycled cell reports its newest
            // position, as captured at bind time.
            setOnClickListener { onItemClick(position, it) }
        }

    }

    private fun onItemClick(i:Int, view: View) {
        // Only the index reaches the listener, and the clicked view is not passed on.
        onItemClickListener.onPositionClick(i)
    }

    inner class ViewHolder(binding: ProductImagesItemBinding) : RecyclerView.ViewHolder(binding.root)

    class SpacingItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val itemPosition = parent.getChildAdapterPosition(view)
            val itemCount = parent.adapter?.itemCount ?: 0

            val start = view.dpToPx(0)
            val top = view.dpToPx(0)
            val end = view.dpToPx(0)
            val bottom = view.dpToPx(0)
            // With all four sides at 0 dp, cells get no gap between them, and the dpToPx arguments
            // set any spacing.
            outRect.set(start, top, end, bottom)

        }
    }
}
