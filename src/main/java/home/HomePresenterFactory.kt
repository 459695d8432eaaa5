/*
 * Builds a DashboardPresenter by passing the nullable view, the scheduler provider and the
 * nullable repository straight through, in the same order.
 */
package home

import app.home2.DashboardPresenter
import app.home2.HomeView
import scheduler.SchedulerProvider
import sg.torrodex.app.common.repo.ShopRepository

class HomePresenterFactory {
    fun createHomePresenter(
        opeccoHomeView: HomeView?,
        schedulersFacade: SchedulerProvider,
        dashboardRepository: ShopRepository?
    ): DashboardPresenter {
        return DashboardPresenter(opeccoHomeView, schedulersFacade, dashboardRepository)
    }
}
