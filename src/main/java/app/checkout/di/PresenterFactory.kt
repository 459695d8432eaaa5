/*
 * Builds a SortSheetPresenter from a view, a scheduler provider and a shop repository, passing
 * them on in view, repository, schedulers order.
 */
package app.checkout.di

import sg.torrodex.app.common.repo.ShopRepository
import scheduler.SchedulerProvider
import sortsheet.SortSheetPresenter
import sortsheet.SortSheetView

class PresenterFactory {

    fun createPresenter(
            view: SortSheetView?,
            schedulersFacade: SchedulerProvider,
            dashboardRepository: ShopRepository?): SortSheetPresenter {
        return SortSheetPresenter(view, dashboardRepository, schedulersFacade)
    }
}
