/*
 * Builds a RecentSearchPresenter, forwarding the nullable view, the scheduler provider, the
 * nullable repository and the StatsigTracker unchanged and in that order, with no null checks of
 * its own.
 */
package recentsearch

import app.analytics.StatsigTracker
import scheduler.SchedulerProvider
import sg.torrodex.app.common.repo.ShopRepository
import sg.torrodex.app.home.search.recent.RecentSearchPresenter
import sg.torrodex.app.home.search.recent.RecentSearchView

class RecentSearchPresenterFactory {

    fun createPresenter(recentSearchView: RecentSearchView?,
                        schedulersFacade: SchedulerProvider,
                        dashboardRepository: ShopRepository?,
                        experimentManager: StatsigTracker): RecentSearchPresenter {
        return RecentSearchPresenter(recentSearchView, schedulersFacade, dashboardRepository, experimentManager)
    }

}
