package presenter.smartsize

import ui.colorsheet.ColorSheetView
import ui.colorsheet.ColorSheetPresenter
import sg.torrodex.app.common.repo.ShopRepository
import scheduler.SchedulerProvider

/**
 * Factory class for creating ColorSheetPresenter instances
 */
class SmartSizePresenterFactory {
    /**
     * Creates a new ColorSheetPresenter with the given view, schedulers, and repository
     */
    fun createPresenter(
        smartSizeView: ColorSheetView,
        schedulersFacade: SchedulerProvider,
        dashboardRepository: ShopRepository?
    ): ColorSheetPresenter {
        // The constructor takes the repository second and schedulers third, the reverse of this
        // method's order. The repository may be null.
        return ColorSheetPresenter(smartSizeView, dashboardRepository, schedulersFacade)
    }
}
