/*
 * Builds a RecentSearchNewPresenter from a search view, a scheduler provider and a shop
 * repository, passing the repository before the scheduler to match the presenter's constructor
 * order.
 */
package recentsearch

import scheduler.SchedulerProvider
import sg.torrodex.app.common.repo.ShopRepository
import sg.torrodex.app.home.search.RecentSearchNewPresenter
import sg.torrodex.app.home.search.SearchView

class RecentSearchNewPresenterFactory {
    fun createPresenter(view: SearchView,
                        schedulersFacade: SchedulerProvider,
                        repository: ShopRepository): RecentSearchNewPresenter {
        return RecentSearchNewPresenter(view, repository, schedulersFacade)
    }

}
