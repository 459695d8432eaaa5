/*
 * Builds a SportCategoryPresenter2 by passing the view, scheduler provider and shop repository
 * straight to its constructor in that order.
 */
package app.search

import scheduler.SchedulerProvider
import sg.torrodex.app.common.repo.ShopRepository
import sg.torrodex.app.home.search.SearchResultsView
import sg.torrodex.app.home.search.SportCategoryPresenter2

class SearchPresenterFactory {

    /**
     * The view and repository may be null, and they reach the presenter unchanged.
     */
    fun createSearchPresenter(
        searchView: SearchResultsView?,
        schedulersFacade: SchedulerProvider,
        dashboardRepository: ShopRepository?
    )
            : SportCategoryPresenter2 {
        return SportCategoryPresenter2(
            searchView, schedulersFacade, dashboardRepository
        )
    }
}
