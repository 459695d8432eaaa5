/*
 * Passes positive web view heights to the fragment's availability update, along with the shared
 * IntRef's value.
 */
package sg.torrodex.app.home.productDetails

import ff.DimensionConverter
import kotlin.jvm.internal.Ref
import web.view.HeightListener

class AvailabilityHeightListener(
    private val heightRef: Ref.IntRef,
    private val fragment: ProductDetailsNewFragment
) :
    HeightListener {

    override fun onHeightChanged(height: Int) {
        if (height > 0) {
            // Only heights over 250 rewrite the ref, e.g. 500 stores dpToPx(200); smaller heights
            // reuse its previous value.
            if (height > 250) {
                heightRef.element = DimensionConverter.dpToPx((height * 0.4).toInt())
            }
            ProductDetailsNewFragment.updateAvailability(fragment, true, heightRef.element)
        }
    }
}
