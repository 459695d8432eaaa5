/*
 * Builds a TextCardPresenter from a view, a scheduler provider and a shop repository.
 */
package app.presenters

import app.presenter.TextCardPresenter
import app.presenter.TextCardView
import scheduler.SchedulerProvider
import sg.torrodex.app.common.repo.ShopRepository

class TncPresenterProvider{
    fun createTncPresenter(tnCView: TextCardView?,
                    schedulersFacade: SchedulerProvider?,
                    dashboardRepository: ShopRepository?): TextCardPresenter {
        // The scheduler provider must not be null, because !! throws NullPointerException
        // otherwise; the view and repository pass through as given.
        return TextCardPresenter(tnCView, schedulersFacade!!, dashboardRepository)
    }

}
