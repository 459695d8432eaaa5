package seller

import app.base.ErrorDialogView
import sg.torrodex.app.common.data.dto.seller.SellerInformation

/**
 * The view of Seller page
 */
interface SellerView : ErrorDialogView {
    /**
     * Show loading indicator
     */
    override fun setLoading(active: Boolean)

    /**
     * Show seller information
     * @param sellerDetail the seller information
     */
    fun showSeller(sellerDetail: SellerInformation)
}
