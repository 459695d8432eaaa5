/*
 * Lists sport categories as cards with an image and a name, and reports taps through an optional
 * listener. setCategories replaces the whole list, treats null as empty and refreshes every row.
 * Each bind picks an image loader from the address: addresses containing ".svg" go to the
 * loadImage helper, and all others go to Glide with placeholder and error drawables. Both paths
 * request an image sized from the item view's layout parameters.
 */
package sg.torrodex.app.home.sportCategory

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import sg.torrodex.app.R.id as ResourceIds
import sg.torrodex.app.R
import sg.torrodex.app.common.data.entity.SportCategory
import app.util.appendImageResize
import app.util.loadImage

class SportCategoryAdapter(
    private val context: Context,
    private val onItemClickListener: OnCategoryClickListener?
) : RecyclerView.Adapter<SportCategoryAdapter.CategoryViewHolder>() {

    private val categories = mutableListOf<SportCategory>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_sport_category, parent, false)
        return CategoryViewHolder(v)

    }

    override fun getItemCount(): Int {
        return categories.size
    }

    fun setCategories(children: List<SportCategory>?) {
        categories.clear()
        val safeChildren = children ?: emptyList()
        categories.addAll(safeChildren)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = categories[position]
        holder.itemView.apply {
            findViewById<AppCompatTextView>(ResourceIds.tvCategoryName).text = category.name

            // url is the image address or an empty string; the check below still tests the
            // original field.
            val url = category.signKitImage ?: ""
            // The !! is reached only after the null-or-empty check passes.
            if (!category.signKitImage.isNullOrEmpty() && category.signKitImage!!.contains(".svg")) {
                findViewById<AppCompatImageView>(ResourceIds.imvCategory).loadImage(
                    context.appendImageResize(
                        url,
                        layoutParams.width.toString(),
                        layoutParams.height.toString()
                    )
                )
            } else {
                // Missing and non-SVG addresses, the empty string included, load through Glide
                // tied to the item view. Glide shows the placeholder while loading and on error,
                // and center-crops the result.
                Glide.with(this)
                    .load(
                        context.appendImageResize(
                            url,
                            layoutParams.width.toString(),
                            layoutParams.height.toString()
                        )
                    )
                    .error(R.drawable.ic_placeholder_decathlon)
                    .placeholder(R.drawable.ic_placeholder_decathlon)
                    .centerCrop()
                    .into(findViewById<AppCompatImageView>(ResourceIds.imvCategory))

            }

            // The listener keeps the position from this bind, and onCategoryCardClick uses it to
            // index the current list.
            setOnClickListener {
                onCategoryCardClick(position, it)
            }

        }
    }

    /**
     * Skips the callback when the position is NO_POSITION (-1) or the listener is null.
     */
    private fun onCategoryCardClick(position: Int, it: View) {
        if (position > RecyclerView.NO_POSITION) onItemClickListener?.onCategoryClick(
            categories[position])
    }

    interface OnCategoryClickListener {
        fun onCategoryClick(children: SportCategory)
    }

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
