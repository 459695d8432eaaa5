package sylato

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.adapter2.OnPositionClickListener
import sg.torrodex.app.common.data.dto.decashop.SylaToType
import sg.torrodex.app.common.data.dto.decashop.ProductSylaTo

class SylaToPagerAdapter(fa: FragmentActivity, private val packShots: ArrayList<ProductSylaTo>?, private val canZoom: Boolean, private val onItemClickListener: OnPositionClickListener?): FragmentStateAdapter(fa) {

    init {
        // Pages that the system restored, after a rotation for one, are reused instead of
        // created, so they get the listener here.
        onItemClickListener?.let { listener ->
            fa.supportFragmentManager.fragments.forEach {
                (it as? SylaToFragment)?.onItemClickListener = listener
                (it as? VideoSylaToFragment)?.onItemClickListener = listener
            }
        }
    }

    // Without zoom the pager shows at most seven packshots
    override fun getItemCount(): Int = if (packShots.isNullOrEmpty())
        /**
         * For example, 10 packshots give 7 pages without zoom and 10 with zoom; a null or empty
         * list gives 0.
         */
        0 else if (canZoom) packShots.size else if (packShots.size < 7) packShots.size else 7

    override fun createFragment(position: Int): Fragment =
            when(packShots!![position].type){
                SylaToType.Video -> {
                    // Without zoom, position 6 is the seventh and last page, so only it shows "see
                    // more" when further packshots exist. canZoom is passed as enableDefaultController.
                    VideoSylaToFragment.newInstance(packShots[position], !canZoom && position == 6 && packShots.size > 7, canZoom, onItemClickListener)
                }
                else -> {
                    SylaToFragment.newInstance(packShots[position], !canZoom && position == 6 && packShots.size > 7, canZoom, onItemClickListener)
                }
            }

    companion object

}
