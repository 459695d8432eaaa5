/*
 * Builds a CouponPresenter from a view, scheduler provider and cart repository, handing them to
 * its constructor in view, repository, scheduler order.
 */
package presenterfactory

import app.coupon.CouponPresenter
import app.coupon.CouponView
import sg.torrodex.app.common.repo.CartRepository2
import scheduler.SchedulerProvider

class PresenterFactory {
	fun createPresenter(
		view: CouponView,
		schedulersFacade: SchedulerProvider,
		repository: CartRepository2
	): CouponPresenter {
		return CouponPresenter(view, repository, schedulersFacade)
	}


}
