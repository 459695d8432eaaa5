/*
 * Shows a bottom sheet that pages through image URLs passed in its arguments, opening at a given
 * index, with a circle indicator and a close button that dismisses it. onViewCreated reads the
 * "available_images" list and "adapter_position", builds a ZoomPagerAdapter with this sheet as
 * listener, and binds it to the pager and the indicator. Views are found through findCachedView,
 * whose cache lasts from the first lookup until onDestroyView clears it.
 */
package image.zoom

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import base.BaseBottomSheetDialogFragment
import sg.torrodex.app.R.id as ResourceIds
import app.zoom.ZoomPagerAdapter
import me.relex.circleindicator.CircleIndicator
import sg.torrodex.app.R
import sg.torrodex.app.common.view.ViewPagerFixed

class BottomImageZoomSheet : BaseBottomSheetDialogFragment<ZoomPresenter>(), ZoomContract.ZoomView, ZoomPagerAdapter.Listener {

    companion object {
        @JvmStatic
        private val TAG = BottomImageZoomSheet::class.java.simpleName
    }

    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        Log.e("cancled", "cancled")
    }

    private fun dismissOnClick(it: View) {
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottom_image_zoom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        imageUrls = requireArguments().getStringArrayList("available_images")
        adapterPosition = requireArguments().getInt("adapter_position")
        // With a missing or empty list the pager gets no adapter, but the close button below is
        // still wired.
        if (imageUrls != null && imageUrls!!.isNotEmpty()) {
            adapter = ZoomPagerAdapter(imageUrls!!, requireContext(), this)

            findCachedView<ViewPagerFixed>(ResourceIds.zoomViewPager)?.adapter = adapter
            // Keeps every page loaded; with 4 images the limit is 3.
            findCachedView<ViewPagerFixed>(ResourceIds.zoomViewPager)?.offscreenPageLimit = imageUrls!!.size - 1
            findCachedView<ViewPagerFixed>(ResourceIds.zoomViewPager)?.currentItem = adapterPosition
            findCachedView<CircleIndicator>(ResourceIds.circleIndicator)?.setViewPager(findCachedView<ViewPagerFixed>(ResourceIds.zoomViewPager))
        }

        findCachedView<AppCompatButton>(ResourceIds.closeButton)!!.setOnClickListener { dismissOnClick(it) }
    }

    private var imageUrls: ArrayList<String>? = null
    private var adapterPosition: Int = 0

    override fun onPageSelected(position: Int) {
    }

    private var adapter: ZoomPagerAdapter? = null


    // Looks a view up once and keeps it until the view is destroyed
    private fun <T : View> findCachedView(id: Int): T? {
        return viewCache.getOrPut(id) {
            // When there is no view or no match, this return leaves findCachedView with null and
            // caches nothing, so a later call looks again.
            view?.findViewById<T>(id) ?: return null
        } as T
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without clearing, a recreated view would be handed views from the destroyed hierarchy.
        viewCache.clear()
    }
}
