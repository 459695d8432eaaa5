/*
 * Creates an InvoicePresenter from its view, scheduler provider and shop repository, keeping no
 * state between calls.
 */
package app.checkout.factory

import app.order.status.InvoicePresenter
import app.order.status.PurchaseHistoryItemsView
import scheduler.SchedulerProvider
import sg.torrodex.app.common.repo.ShopRepository

class CheckoutPresenterFactory {
    fun createCheckoutPresenter(view: PurchaseHistoryItemsView, schedulersFacade: SchedulerProvider, repository: ShopRepository): InvoicePresenter {
        // The constructor takes the repository before the scheduler provider, the reverse of this
        // method's parameters.
        return InvoicePresenter(view, repository, schedulersFacade)
    }

}
