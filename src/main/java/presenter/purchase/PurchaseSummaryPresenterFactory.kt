package presenter.purchase

import app.ordercompleted.view.OrderCompletedViewContract
import app.ordercompleted.view.PurchaseSummaryPresenter
import sg.torrodex.app.common.repo.CartRepository2
import scheduler.SchedulerProvider

/**
 * Factory class for creating PurchaseSummaryPresenter instances
 */
class PurchaseSummaryPresenterFactory {
    /**
     * Creates a new PurchaseSummaryPresenter with the given view, schedulers, 
     * and purchase flow repository
     */
    fun createSummaryPresenter(
        view: OrderCompletedViewContract?,
        schedulersFacade: SchedulerProvider,
        purchaseFlowRepository: CartRepository2?
    ): PurchaseSummaryPresenter {
        // Unlike the checkout factory, a null view or repository is passed through unchecked.
        // Schedulers go before the repository in this constructor.
        return PurchaseSummaryPresenter(
            view,
            schedulersFacade,
            purchaseFlowRepository
        )
    }
}
