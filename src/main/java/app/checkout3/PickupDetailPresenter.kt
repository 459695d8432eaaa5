/*
 * Binds a PickupDetailView and CartRepository2 to BasePresenter and adds no behaviour beyond what
 * BasePresenter provides.
 */
package app.checkout3

import app.base.BasePresenter
import scheduler.SchedulerProvider
import sg.torrodex.app.common.repo.CartRepository2

class PickupDetailPresenter(
    view: PickupDetailView,
    repository: CartRepository2,
    private val schedulers: SchedulerProvider
) : BasePresenter<PickupDetailView, CartRepository2>(
    view,
    repository
) {
}
