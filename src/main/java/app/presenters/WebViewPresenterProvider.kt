/*
 * Builds a CategoryListPresenter from the given view, scheduler provider and shop repository.
 */
package app.presenters

import app.presenter.CategoryListPresenter
import app.presenter.CategoryView
import scheduler.SchedulerProvider
import sg.torrodex.app.common.repo.ShopRepository

class WebViewPresenterProvider {
    fun createWebViewPresenter(webViewView: CategoryView?,
                    schedulersFacade: SchedulerProvider?,
                    dashboardRepository: ShopRepository?): CategoryListPresenter {
        // The !! throws NullPointerException when the scheduler provider is null, while the view
        // and repository may be null and are passed on unchanged.
        return CategoryListPresenter(webViewView, schedulersFacade!!, dashboardRepository)
    }
}
