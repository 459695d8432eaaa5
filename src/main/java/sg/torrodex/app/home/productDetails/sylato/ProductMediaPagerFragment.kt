/*
 * Full-screen pager for product media, built from the navigation arguments and opened at a
 * requested position. onCreate reads the media list and the start position. onViewCreated attaches
 * the adapter, registers a page callback, and posts the jump to the start page. Whenever a page is
 * selected and whenever the fragment resumes, the video fragment shown on the current page, if
 * any, is reset and reloaded. The binding lives only between onCreateView and onDestroyView, so
 * every use checks it for null.
 */
package sg.torrodex.app.home.productDetails.sylato

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.ui.binding.FragmentProductMediaPagerBinding
import navigation.ext.findNavController
import sylato.SylaToPagerAdapter
import sylato.VideoSylaToFragment
import sg.torrodex.app.common.data.dto.decashop.SylaToType
import sg.torrodex.app.common.data.dto.decashop.ProductSylaTo

internal class ProductMediaPagerFragment : Fragment() {

    private var binding: FragmentProductMediaPagerBinding? = null

    private var packShots: ArrayList<ProductSylaTo>? = null
    private var packImages: ArrayList<String?>? = null
    private var currentPosition: Int? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt gives 0 for a missing key, so currentPosition is null only when the
        // fragment has no arguments at all.
        packShots = arguments?.getParcelableArrayList("PRODUCT_PACK_SHOTS")
        packImages = arguments?.getStringArrayList("PRODUCT_PACK_IMAGES")
        currentPosition = arguments?.getInt("PRODUCT_PACK_SHOT_CURRENT_POSITION")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentProductMediaPagerBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the destroyed view from being held. Delayed callbacks that
        // run later then see null and do nothing.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        binding?.backButton?.setOnClickListener { this.onBackClicked(it) }

        // set Sylato view
        binding?.productMediaPager?.apply {

            // The adapter is hosted by the activity, which is why resumeCurrentVideo searches the
            // activity's fragment manager for the page fragment.
            adapter = SylaToPagerAdapter(requireActivity(), packShots, true, null)
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // The 500 ms delay can outlast the fragment, so isAdded is checked before
                    // requireActivity is reached inside resumeCurrentVideo.
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (isAdded) resumeCurrentVideo()
                    }, 500)
                }
            })
            // Posting waits until the pager has handled its pending work with the new adapter. A
            // changed currentItem then fires the page callback above, which starts the video on
            // that page.
            this.post { restoreCurrentPosition() }
        }
    }

    private fun restoreCurrentPosition() {
        binding?.productMediaPager?.apply {
            // With no stored position the pager opens at the first item.
            currentItem = currentPosition ?: 0
        }
    }

    override fun onResume() {
        super.onResume()
        // Resume video playback if current item is VIDEO
        resumeCurrentVideo()

    }

    /**
     * Returns without action when there is no media list or no view. Only an item of type Video
     * leads to a fragment lookup.
     */
    private fun resumeCurrentVideo() {
        val shots = packShots ?: return
        val pager = binding?.productMediaPager

        val index = pager?.currentItem ?: return
        val item = shots[index]

        if (item.type == SylaToType.Video) {
            // The page fragment is found by "f" plus its index. For example, page 2 is looked up
            // as "f2". If no fragment has that tag, nothing happens.
            val tag = "f$index"
            val frag = requireActivity().supportFragmentManager.findFragmentByTag(tag) as VideoSylaToFragment?
            frag?.apply {
                resetAutoPlay()
                loadVideo()
            }
        }
    }

    private fun onBackClicked(view: View) {
        findNavController().navigateUp()
    }

}
