/*
 * Builds a SearchPresenter from the navigator, scheduler provider, repository and StatsigTracker,
 * passing each through unchanged; the navigator and repository may be null, and the factory keeps
 * no state between calls.
 */
package app.homescan.presenter

import app.analytics.StatsigTracker
import app.scan2.CheckoutNavigator
import app.scan2.SearchPresenter
import scheduler.SchedulerProvider
import sg.torrodex.app.common.repo.ShopRepository

class HomeScanPresenterFactory {

    fun create(
        homeScanView: CheckoutNavigator?,
        schedulersFacade: SchedulerProvider,
        dashboardRepository: ShopRepository?,
        experimentManager: StatsigTracker
    ): SearchPresenter {

        return SearchPresenter(
            homeScanView,
            schedulersFacade,
            dashboardRepository,
            experimentManager
        )
    }
}
