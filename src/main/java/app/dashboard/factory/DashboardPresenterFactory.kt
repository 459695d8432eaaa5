/*
 * Creates a HomePresenter for the dashboard screen and keeps no state between calls.
 */
package app.dashboard.factory

import app.home.HomePresenter
import app.home.ScreenView
import scheduler.SchedulerProvider
import sg.torrodex.app.common.repo.ShopRepository

class DashboardPresenterFactory {
    fun createDashboardPresenter(view: ScreenView?, schedulersFacade: SchedulerProvider, dashboardRepository: ShopRepository?): HomePresenter {
        // The view and repository may be null and are passed on unchanged, with the scheduler
        // provider second.
        return HomePresenter(view, schedulersFacade, dashboardRepository)
    }

}
