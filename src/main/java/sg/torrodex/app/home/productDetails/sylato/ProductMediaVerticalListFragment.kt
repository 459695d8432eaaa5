package sg.torrodex.app.home.productDetails.sylato

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter2.OnPositionClickListener
import app.ui.binding.FragmentProductMediaVerticalListBinding
import navigation.ext.findNavController
import sylato.SylaToAdapter
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.decashop.ProductSylaTo
import sg.torrodex.app.home.HomeActivity

/**
 * Vertical list of all product media with a cart badge, opened with the media lists, a start
 * position, a cart quantity and a "source" name in its arguments. onViewCreated builds the list,
 * scrolls to the start item, and shows the badge only when the quantity is above zero. Tapping an
 * item navigates to ProductMediaPagerFragment with the same media and image lists and the tapped
 * position. Tapping the badge either acts like back or opens the cart, depending on "source". The
 * back button navigates up.
 */
internal class ProductMediaVerticalListFragment : Fragment(), OnPositionClickListener {

    companion object {}

    private var binding: FragmentProductMediaVerticalListBinding? = null
    private var packShots: ArrayList<ProductSylaTo>? = null
    private var packImages: ArrayList<String?>? = null
    private var currentPosition: Int? = null
    private var cartQuantity: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        packShots = arguments?.getParcelableArrayList("PRODUCT_PACK_SHOTS")
        packImages = arguments?.getStringArrayList("PRODUCT_PACK_IMAGES")
        currentPosition = arguments?.getInt("PRODUCT_PACK_SHOT_CURRENT_POSITION")
        // A missing key reads as 0, which hides the badge. The value is null only when there are
        // no arguments.
        cartQuantity = arguments?.getInt("PRODUCT_PACK_SHOT_CART_QUANTITY")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding =
            FragmentProductMediaVerticalListBinding.inflate(
                inflater,
                container,
                false
            )
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.imagePacksRecycler?.apply {

            layoutManager = LinearLayoutManager(context)
            // Without a media list, no adapter is set and the list stays empty.
            packShots?.let {
                adapter = SylaToAdapter(it, this@ProductMediaVerticalListFragment)
                // The spacing decoration is added only when none is present, so spacing is never
                // doubled. The scroll to the start item happens in the same branch.
                if (itemDecorationCount == 0) {
                    addItemDecoration(SylaToAdapter.SpacingItemDecoration())
                    // Use smooth scroll
                    smoothScrollToPosition(currentPosition ?: 0)
                }
            }

        }
        binding?.cartContainer?.setOnClickListener { onBackButtonClicked(it) }
        binding?.backButton?.setOnClickListener { onNavigateUpClicked(it) }
        // A null quantity prints as "null", but the next line hides the container then, just as it
        // does for 0.
        binding?.cartCounter?.text = cartQuantity.toString()
        // For example, a quantity of 3 shows the badge, while 0 or null hides it.
        binding?.cartContainer?.visibility = if((cartQuantity ?: 0) > 0) (View.VISIBLE) else (View.GONE)
    }

    private fun onBackButtonClicked(view: View) {
        // Check the stored source
        when (arguments?.getString("source", "HomeActivity") ?: "HomeActivity") {
            "PurchaseFlowActivity" -> {
                activity?.onBackPressed() // Behaves like back
            }
            else -> {
                // Navigate directly to CartActivity
                (activity as? HomeActivity)?.startCartActivity(null)
            }
        }
    }


    private fun onNavigateUpClicked(view: View) {
        findNavController().navigateUp()
    }

    override fun onPositionClick(position: Int) {
        // The cart quantity is not forwarded, and the pager does not read it.
        findNavController().navigate(
            R.id.action_productImagesVerticalListFragment_to_productMediaPagerFragment,
            bundleOf(
                "PRODUCT_PACK_SHOTS" to packShots, "PRODUCT_PACK_IMAGES" to packImages,
                "PRODUCT_PACK_SHOT_CURRENT_POSITION" to position
            )
        )
    }
}
