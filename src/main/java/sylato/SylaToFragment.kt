/*
 * Shows one image packshot as a pager page. onCreate reads the packshot, the "see more" flag and
 * the zoom flag from the arguments bundle, and onViewCreated applies them once the binding exists.
 * newInstance builds that bundle but sets the click listener directly on the instance, so a
 * fragment the system recreates has no listener until something assigns onItemClickListener again.
 * Taps on the image or the see-more button are reported to that listener.
 */
package sylato

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import app.adapter2.OnPositionClickListener
import app.ui.binding.SylatoImageBinding
import app.util.appendSquareImageParams
import com.bumptech.glide.Glide
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.decashop.ProductSylaTo

/**
 * Shows one image sylato in the pager. canZoom picks which of two image views is visible and
 * receives the image.
 */
class SylaToFragment: Fragment() {

    private val viewCache: MutableMap<Int, View?> = mutableMapOf()
    private var sylaTo: ProductSylaTo? = null
    /**
     * The flag is nullable and is read only with == true, so null behaves like false.
     */
    private var showSeeMore: Boolean? = false
    private var canZoom = false
    internal var onItemClickListener: OnPositionClickListener? = null
    private var binding: SylatoImageBinding? = null

    private fun onPhotoClick(view: View){
        onItemClickListener?.onPositionClick(0)
    }

    private fun onSeeMoreClick(view: View){
        onItemClickListener?.onPositionClick(0)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sylaTo = arguments?.getParcelable(KEY_SYLATO)
        // A missing key yields false from getBoolean, and a missing bundle falls back to false
        // through the elvis operator.
        showSeeMore = arguments?.getBoolean(KEY_SEE_MORE_SYLATO) ?: false
        canZoom = arguments?.getBoolean(KEY_CAN_ZOOM) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SylatoImageBinding.inflate(inflater, container, false)
        // The binding was assigned on the line above, so the non-null assertion cannot fail here.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {
            seeMoreView.isVisible = showSeeMore == true
            seeMoreButton.isVisible = showSeeMore == true

            zoomPhotoView.isVisible = canZoom
            image.isVisible = !canZoom
            // With no image URL, nothing is loaded and the visible view keeps its layout default.
            sylaTo?.imageUrl?.let {
                Glide.with(requireContext())
                        .load(it.appendSquareImageParams())
                        .placeholder(R.drawable.ic_placeholder_scan)
                        .into(if (canZoom) zoomPhotoView else image)
            }

            // Only the plain image gets a click listener, and both handlers report position 0
            // whatever page this is.
            image.setOnClickListener { onPhotoClick(it) }

            seeMoreButton.setOnClickListener { onSeeMoreClick(it) }
        }

    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view cache is emptied whenever the view goes away, while the fragment itself may
        // live on in the pager.
        clearViewCache()
    }

    companion object Factory {
        private const val KEY_SYLATO = "KEY_SYLATO"
        private const val KEY_SEE_MORE_SYLATO = "KEY_SEE_MORE_SYLATO"
        private const val KEY_CAN_ZOOM = "KEY_CAN_ZOOM"

        fun newInstance(
                sylato: ProductSylaTo,
                hasMoreItem: Boolean,
                canZoom: Boolean,
                onItemClickListener: OnPositionClickListener?
        ): SylaToFragment {
            val fragment = SylaToFragment()
            fragment.arguments = bundleOf(
                    KEY_SYLATO to sylato,
                    KEY_SEE_MORE_SYLATO to hasMoreItem,
                    KEY_CAN_ZOOM to canZoom
            )
            // The listener cannot go into a Bundle, so it lives only on this instance.
            fragment.onItemClickListener = onItemClickListener
            return fragment
        }
    }


}
