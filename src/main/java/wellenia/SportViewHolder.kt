/*
 * Builds one sport tile. The factory inflates the tile and, when a ViewDecorator is supplied,
 * passes the new view to it once. bind loads the category image through the SVG-aware helper or
 * through Glide, sizing the request from the image view's layout params, then sets the title and a
 * click handler.
 */
package wellenia

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import sg.torrodex.app.R.id as ResourceIds
import app.util.ViewUtils
import app.util.appendImageResize
import com.bumptech.glide.Glide
import imageoptions.DeliveryInfoProvider
import animation.ViewDecorator
import sg.torrodex.app.R
import sg.torrodex.app.common.data.entity.SportCategory
import wellenia.WelleNiaAdapter.SportClickListener

class SportViewHolder private constructor(itemView: View) :
  RecyclerView.ViewHolder(itemView) {

  /**
   * A null image is passed to Glide as null, which shows its fallback. SVG is detected by ".svg" anywhere in the
   * string.
   */
  fun bind(item: SportCategory, onItemClickListener: SportClickListener?) {

    val image = item.image
    // The requested size is the raw layoutParams width and height as strings, so MATCH_PARENT or
    // WRAP_CONTENT reach appendImageResize as "-1" or "-2" rather than as pixel sizes.
    itemView.findViewById<AppCompatImageView>(ResourceIds.imvBanner)?.also { menuImageView ->
      if (image != null && image.contains(".svg")) {
        ViewUtils.loadImageWithSvgSupport(
          menuImageView, appendImageResize(
            itemView.context, image, menuImageView.layoutParams.width.toString(),
            menuImageView.layoutParams.height.toString()
          )
        )

      } else {
        // dontAnimate stops Glide's crossfade, so a recycled tile switches directly to the new
        // image.
        Glide
          .with(itemView.context)
          .load(
            image?.let {
              appendImageResize(
                itemView.context,
                it,
                menuImageView.layoutParams.width.toString(),
                menuImageView.layoutParams.height.toString()
              )
            }
          )
          .apply(DeliveryInfoProvider.requestOptions())
          .dontAnimate()
          .into(menuImageView)
      }
    }

    itemView.findViewById<AppCompatTextView>(ResourceIds.sportTitle)?.also { titleTextView ->
      titleTextView.text = item.name
    }
    // Only the banner image is clickable, not the title. The listener receives the category along
    // with the image and title views. A null listener makes the click do nothing.
    itemView.findViewById<AppCompatImageView>(ResourceIds.imvBanner)?.setOnClickListener {
      onItemClickListener?.onSportClick(
        item,
        itemView.findViewById(ResourceIds.imvBanner),
        itemView.findViewById(ResourceIds.sportTitle)
      )
    }

  }

  companion object SportViewHolderFactory {
    fun create(parent: ViewGroup, mAnimator: ViewDecorator?): SportViewHolder {
      val layoutInflater = LayoutInflater.from(parent.context)
      val holder = SportViewHolder(
        layoutInflater.inflate(R.layout.item_sport_listing, parent, false)
      )
      // Decoration happens once, at creation. Holders created before the adapter's initAnimator
      // runs get no decoration.
      mAnimator?.decorate(holder.itemView)
      return holder
    }
  }
}
