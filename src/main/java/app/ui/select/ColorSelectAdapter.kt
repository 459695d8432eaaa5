/*
 * Lists colour options as rows with a name and an image, and keeps one selected index whose row
 * gets the brand background. updateColors and row taps set that index and refresh every row.
 * Binding the selected row is what calls ColorSelectListener.onColorSelected, so the listener runs
 * on each rebind of that row, not only on a tap.
 */
package app.ui.select

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import sg.torrodex.app.R.id as ResourceIds
import app.image.ImageTransitions
import app.util.appendSquareImageParams
import app.util.reportError
import app.util.toLowerCaseLocale
import app.util.getThemeColor
import app.util.capitalizeFirst
import com.bumptech.glide.Glide
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew

class ColorSelectAdapter(private val iColorSelected: ColorSelectListener) :
    RecyclerView.Adapter<ColorSelectAdapter.ColorViewHolder>() {
    private val colors = mutableListOf<ProductResponseNew.ColorOptions>()
    /**
     * -1 means nothing is selected; an index at or past the list end also matches no row.
     */
    private var selectedPosition = -1

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        val colorView = holder.itemView
        val color = colors[position]
        val colorInt = colorView.getThemeColor(R.attr.vtmnBackgroundColorBrandSecondary)

        when (selectedPosition) {
            position -> {
                colorView.setBackgroundColor(colorInt)
                // Fires during binding, so scrolling the selected row back on screen or any full
                // refresh repeats the call.
                iColorSelected.onColorSelected(colors[position],position)
            }
            else -> colorView.setBackgroundColor(colorView.getThemeColor(R.attr.vtmnBackgroundColorPrimary))
        }

        val headingVtmn = colorView.findViewById<AppCompatTextView>(ResourceIds.colorNameText)
        val colorName = color.variant?.toLowerCaseLocale()?.capitalizeFirst()
        headingVtmn.text = colorName
        try {
            //image
            val imageView = colorView.findViewById<AppCompatImageView>(ResourceIds.colorImage)
            // Clearing any pending Glide load and the old drawable keeps a recycled row from
            // showing another colour's image when this colour has no usable URL.
            Glide.with(colorView.context).clear(imageView)
            imageView.setImageDrawable(null)
            if(!color.imgUrls.isNullOrEmpty()){
                // Prefers the first image typed PRODUCT or SIGN_KIT, else the first image of any
                // type.
                val image = color.imgUrls?.firstOrNull { it.type == "PRODUCT" || it.type == "SIGN_KIT" }?.url ?: color.imgUrls?.first()?.url
                if(!image.isNullOrEmpty()) {
                    Glide.with(colorView.context)
                        .load(appendSquareImageParams(image))
                        .placeholder(R.drawable.ic_placeholder_scan)
                        .transition(ImageTransitions.defaultTransition())
                        .into(colorView.findViewById<AppCompatImageView>(ResourceIds.colorImage))
                }
            }
        }catch (e:Exception){
            // A failure while loading the image is reported and logged; the name and background
            // set above stay as they are.
            e.reportError()
            e.printStackTrace()
        }


        colorView.setOnClickListener {
            if (position > -1) {
                // The background is set at once. notifyDataSetChanged then repaints the previously
                // selected row and rebinds this one, which calls the listener.
                selectedPosition = position
                colorView.setBackgroundColor(colorInt)
                notifyDataSetChanged()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_color_select_custom, parent, false)
        return ColorViewHolder(view)
    }

    /**
     * A null or empty list leaves no rows. selectedPos is stored as given and is not checked
     * against the new size.
     */
    fun updateColors(_colorsList: List<ProductResponseNew.ColorOptions>?,selectedPos:Int) {
        colors.clear()
        if (!_colorsList.isNullOrEmpty()) colors.addAll(_colorsList)
        selectedPosition = selectedPos
        notifyDataSetChanged()
    }

    override fun getItemCount() = if (colors.isNotEmpty()) colors.size else 0

    inner class ColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface ColorSelectListener {
        fun onColorSelected(color: ProductResponseNew.ColorOptions,position: Int)
    }
}
