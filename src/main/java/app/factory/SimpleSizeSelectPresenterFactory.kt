/*
 * Builds an AddToCartPresenter from a product detail view, shop and stock repositories, schedulers
 * and the experiment tracker, passing each through unchanged.
 */
package app.factory

import app.analytics.StatsigTracker
import app.bundle.AddToCartPresenter
import app.bundle.ProductDetailView
import scheduler.SchedulerProvider
import sg.torrodex.app.common.repo.OneFFStockRepository
import sg.torrodex.app.common.repo.ShopRepository

class SimpleSizeSelectPresenterFactory {

    fun createSizeSelectPresenter(
        sizeSelectView: ProductDetailView?,
        schedulersFacade: SchedulerProvider,
        dashboardRepository: ShopRepository?,
        experimentManager: StatsigTracker,
        availabilityRepository: OneFFStockRepository
    ): AddToCartPresenter {
        // Arguments are reordered: the repository comes before the schedulers, then the tracker
        // and the stock repository.
        return AddToCartPresenter(sizeSelectView, dashboardRepository, schedulersFacade, experimentManager, availabilityRepository)
    }

}
