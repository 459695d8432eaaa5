/*
 * Builds a BundleCartPresenter; unlike the other two factories, the view here must be non-null.
 */
package app.factory

import app.analytics.StatsigTracker
import app.bundle.BundleCartPresenter
import app.bundle.CartView
import scheduler.SchedulerProvider
import sg.torrodex.app.common.repo.OneFFStockRepository
import sg.torrodex.app.common.repo.ShopRepository

class SizeSelectPresenterFactory {

    fun createSizeSelectPresenter(
        sizeSelectView: CartView,
        schedulersFacade: SchedulerProvider,
        dashboardRepository: ShopRepository?,
        experimentManager: StatsigTracker,
        availabilityRepository: OneFFStockRepository
    ): BundleCartPresenter {
        // As in the sibling factories, the repository is passed before the schedulers, followed by
        // the tracker and the stock repository.
        return BundleCartPresenter(sizeSelectView, dashboardRepository, schedulersFacade, experimentManager, availabilityRepository)
    }

}
