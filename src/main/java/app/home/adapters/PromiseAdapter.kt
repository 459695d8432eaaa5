/*
 * Shows a fixed list of promise sections as rows with a name and a theme-tinted icon, and hands
 * the tapped section to the onClick lambda; the list cannot be replaced after construction.
 */
package app.home.adapters

import android.content.res.ColorStateList
import android.view.ViewGroup
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.PromiseSectionBinding
import app.util.DrawableResolver
import app.util.ViewUtils
import app.util.inflaterFromView
import sg.torrodex.app.common.data.dto.promise.PromiseSectionResponse

class PromiseAdapter(
    private val promisingData: List<PromiseSectionResponse>,
    private val onClick: (PromiseSectionResponse) -> Unit
) :
    RecyclerView.Adapter<PromiseAdapter.PromiseViewHolder>() {



    inner class PromiseViewHolder(val binding: PromiseSectionBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: PromiseViewHolder, position: Int) {
        val item = promisingData[position]
        val textView=holder.binding.tvPromiseHeading
        textView.text = item.name
        val imageView = holder.binding.ivPromiseCategory
        /**
         * A null icon name is passed as an empty string, and the resource id is looked up by
         * DrawableResolver for the isVitamin type.
         */
        val drawId = DrawableResolver.getDrawableId(holder.itemView.context, item.icon?:"", DrawableResolver.DrawableType.isVitamin)
        imageView.setImageResource(drawId)
        /**
         * The tint colour is read from the theme attribute on each bind, so the icon follows the
         * current context's theme rather than the drawable's own colours.
         */
        val themeColor = ViewUtils.getThemeColor(
            imageView.context,
            sg.torrodex.app.R.attr.vtmnContentColorPrimary
        )
        ImageViewCompat.setImageTintList(
            imageView,
            ColorStateList.valueOf(themeColor),
        )

        /**
         * The listener is set on every bind so that a recycled holder reports the item it
         * currently shows, not the one it was first bound to.
         */
        holder.itemView.setOnClickListener {
            onClick(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromiseViewHolder {
        val binding = PromiseSectionBinding.inflate(parent.inflaterFromView(), parent, false)
        return PromiseViewHolder(binding)
    }
    override fun getItemCount(): Int {
        return promisingData.size
    }

}
