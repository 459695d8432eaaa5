/*
 * Creates a PurchaseHistoryPresenter for the purchase-history list screen and keeps no state of
 * its own.
 */
package app.checkout.factory

import app.order.status.PurchaseHistoryListView
import app.order.status.PurchaseHistoryPresenter
import scheduler.SchedulerProvider
import sg.torrodex.app.common.repo.ShopRepository

class OrderPresenterFactory {
    fun createOrderPresenter(view: PurchaseHistoryListView, schedulersFacade: SchedulerProvider, repository: ShopRepository): PurchaseHistoryPresenter {
        // Arguments are reordered for the constructor, which takes the repository second and the
        // scheduler provider last.
        return PurchaseHistoryPresenter(view, repository, schedulersFacade)
    }

}
