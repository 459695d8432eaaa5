package presenter.smartsize

import orderinfo.PresenterView
import orderinfo.TitlePresenter
import sg.torrodex.app.common.repo.ShopRepository
import scheduler.SchedulerProvider

/**
 * Factory class for creating TitlePresenter instances
 */
class SmartSizePresenterFactory {
    /**
     * Creates a new TitlePresenter with the given view, schedulers, and repository
     */
    fun createPresenter(
        smartSizeView: PresenterView,
        schedulersFacade: SchedulerProvider,
        dashboardRepository: ShopRepository?
    ): TitlePresenter {
        // The constructor takes the repository second and schedulers third, the reverse of this
        // method's order. The repository may be null.
        return TitlePresenter(smartSizeView, dashboardRepository, schedulersFacade)
    }
}
