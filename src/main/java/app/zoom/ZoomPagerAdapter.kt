package app.zoom

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView

/**
 * One zoomable image page per URL. A tap on a page reports its position to the listener.
 */
class ZoomPagerAdapter(
    private val imageUrls: List<String>,
    private val context: Context,
    private val listener: Listener?
) : PagerAdapter() {

    interface Listener {
        fun onPageSelected(position: Int)
    }

    override fun getCount(): Int = imageUrls.size

    /**
     * instantiateItem returns the PhotoView itself as the page key, so an identity comparison is
     * enough.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val photoView = PhotoView(context)
        photoView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        Glide.with(context).load(imageUrls[position]).into(photoView)
        photoView.setOnClickListener { listener?.onPageSelected(position) }
        container.addView(photoView)
        return photoView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
