/*
 * Declares the calls a coupon screen receives: its loading state, the list of promotions and the
 * result of applying a coupon code.
 */
package app.coupon

import app.base.ErrorDialogView
import sg.torrodex.app.common.data.dto.NewPromotionItem

interface CouponView : ErrorDialogView {
    fun updateViews()

    fun onPromotionsLoaded(list: MutableList<NewPromotionItem>)

    fun onDone()

    fun onCouponResult(couponCode: String, successful: Boolean)

    fun showLoading(active: Boolean)

    fun refreshCoupons()
}
