/*
 * Binds a fixed list of SportCategory items into RecyclerView cells, each sized from the screen
 * width and given a slide-from-right animation when it is created. The constructor stores the list
 * and the listener and builds one ViewDecorator over the given RecyclerView. onCreateViewHolder
 * inflates and sizes each cell and hands it to that decorator. onBindViewHolder loads the image,
 * sets the name and wires a tap on the image to the listener, passing the category and both views.
 */
package sg.torrodex.app.home.search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import animation.AnimationType
import animation.ViewDecorator
import sg.torrodex.app.R.id as ResourceIds
import app.util.AppUtils
import app.util.ViewUtils
import com.bumptech.glide.Glide
import images.ImageOptions
import wellenia.WelleNiaAdapter
import sg.torrodex.app.R
import sg.torrodex.app.common.data.entity.SportCategory

class SportCategoryAdapter(
    private val context: Context,
    genderSportsList: List<SportCategory>,
    onItemClickListener: WelleNiaAdapter.SportClickListener?,
    recyclerView: RecyclerView?
) : RecyclerView.Adapter<SportCategoryAdapter.CategoryViewHolder>() {

    private val sportCategories: List<SportCategory>
    private val clickListener: WelleNiaAdapter.SportClickListener?
    private var animator: ViewDecorator? = null

    init {
        this.clickListener = onItemClickListener
        this.sportCategories = genderSportsList
        // animator is always null here because its initializer runs before this block, so exactly
        // one decorator is built per adapter. recyclerView must be non-null or construction
        // throws.
        if (animator == null) {
            animator = ViewDecorator(recyclerView!!)
            animator?.setAnimationType(AnimationType.SLIDE_FROM_RIGHT)
            animator?.setOffsets(85, 15)
        }
    }

    private fun onCategoryClicked(position: Int, holder: CategoryViewHolder, view: View) {
        if (clickListener != null) {
            // position is the value captured when the row was bound; a negative value skips the
            // callback.
            if (position > -1) {
                clickListener.onSportClick(
                    sportCategories[position],
                    holder.itemView.findViewById<AppCompatImageView>(ResourceIds.imgSport),
                    holder.itemView.findViewById<AppCompatTextView>(ResourceIds.tv_category_name)
                )
            }
        }
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val imageUrl = sportCategories[position].image
        val imgSport = holder.itemView.findViewById<AppCompatImageView>(ResourceIds.imgSport)
        if (imgSport != null) {
            // URLs containing .svg go through ViewUtils for SVG loading; null and all other URLs
            // go to Glide with the placeholder drawable.
            if (imageUrl != null && imageUrl.contains(".svg")) {
                ViewUtils.loadImageWithSvgSupport(imgSport, imageUrl)
            } else {
                Glide.with(context).load(imageUrl)
                    .placeholder(R.drawable.ic_placeholder_decathlon)
                    .apply(ImageOptions.defaultOptions())
                    .into(imgSport)
            }
        }
        val tvCategoryName =
            holder.itemView.findViewById<AppCompatTextView>(ResourceIds.tv_category_name)
        tvCategoryName?.text = sportCategories[position].name
        // Only the image takes taps, not the whole cell, and each rebind replaces the listener
        // with one capturing the new position.
        imgSport?.setOnClickListener { view ->
            onCategoryClicked(
                position,
                holder,
                view
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_sport_listing_large, parent, false)
        val screenWidth = AppUtils.getScreenWidth(context)
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // Right margin is 1.5% of the screen width, truncated; a width of 1080 gives (1080 *
        // 0.015).toInt() = 16.
        layoutParams.setMargins(0, 0, (screenWidth.toDouble() * 0.015).toInt(), 0)
        view.layoutParams = layoutParams
        // The cell is 31% of the screen width and 20 shorter than it is wide; a width of 1080
        // gives width 334 and height 314.
        view.layoutParams.width = (screenWidth.toDouble() * 0.31).toInt()
        view.layoutParams.height = view.layoutParams.width - 20
        // Registers each new cell with the decorator so it animates with the type and offsets set
        // in init.
        animator?.decorate(view)
        return CategoryViewHolder(view)
    }

    override fun getItemCount(): Int {
        return sportCategories.size
    }

    /**
     * Holds only itemView; child views are looked up by id on each bind and click.
     */
    inner class CategoryViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

}
