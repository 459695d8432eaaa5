/*
 * Supplies the two review pages for a ViewPager2. Position 0 is the form for the given model, and
 * any other position gives a PostReviewFragment2.
 */
package app.review

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class ReviewPagerAdapter(hostActivity: FragmentActivity, private val modelId : String) : FragmentStateAdapter(hostActivity) {

    override fun getItemCount() = 2

    override fun createFragment(position: Int): Fragment {
        return when(position) {
            0 -> PostReviewFragment.newInstance(modelId)
            else -> PostReviewFragment2()
        }

    }
}
