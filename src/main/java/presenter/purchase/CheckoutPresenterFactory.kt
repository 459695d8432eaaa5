package presenter.purchase

import app.analytics.StatsigTracker
import app.ordercompleted.view.OrderCompletedPresenter
import app.ordercompleted.view.OrderCompletedView
import sg.torrodex.app.common.repo.CartRepository2
import scheduler.SchedulerProvider

/**
 * Factory class for creating OrderCompletedPresenter instances
 */
class CheckoutPresenterFactory {
    /**
     * Creates a new OrderCompletedPresenter with the given view, schedulers, 
     * purchase flow repository, and experiment manager
     */
    fun createCheckoutPresenter(
        view: OrderCompletedView?,
        schedulersFacade: SchedulerProvider,
        purchaseFlowRepository: CartRepository2?,
        experimentManager: StatsigTracker
    ): OrderCompletedPresenter {
        // View and repository are accepted as nullable but asserted here. A null fails with
        // NullPointerException when the presenter is created rather than later inside it.
        // Schedulers go third, after the repository.
        return OrderCompletedPresenter(
            view!!,
            purchaseFlowRepository!!,
            schedulersFacade,
            experimentManager
        )
    }
}
