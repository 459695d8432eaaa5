/*
 * Wraps construction of a ProductDetailPresenter for a size sheet view, so callers obtain it
 * through a factory instance.
 */
package app.factory

import app.bundle.ProductDetailPresenter
import app.bundle.SizeSheetView
import scheduler.SchedulerProvider
import sg.torrodex.app.common.repo.OneFFStockRepository
import sg.torrodex.app.common.repo.ShopRepository

class LimitedSizeSelectPresenterFactory {

    fun createSizeSelectPresenter(
        sizeSelectView: SizeSheetView?,
        schedulersFacade: SchedulerProvider,
        dashboardRepository: ShopRepository?,
        availabilityRepository: OneFFStockRepository
    ): ProductDetailPresenter {
        // The presenter takes the repository before the schedulers, the reverse of this method's
        // parameter order.
        return ProductDetailPresenter(sizeSelectView, dashboardRepository, schedulersFacade, availabilityRepository)
    }

}
