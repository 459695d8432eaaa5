/*
 * Builds a FacetFilterPresenter by passing the view, scheduler provider and repository straight
 * through to its constructor; it holds no state between calls.
 */
package app.dashboard.presenter

import app.facet.FacetFilterPresenter
import app.facet.FacetView
import scheduler.SchedulerProvider
import sg.torrodex.app.common.repo.ShopRepository

class DashboardPresenterFactory() {

    fun create(
        view: FacetView,
        schedulersFacade: SchedulerProvider,
        dashboardRepository: ShopRepository
    ): FacetFilterPresenter {

        return FacetFilterPresenter(
            view,
            schedulersFacade,
            dashboardRepository
        )
    }
}
