/*
 * Builds a ColorSelectPresenter from a view, a scheduler provider and a shop repository, passing
 * them straight to its constructor.
 */
package ui.colorselect

import app.ui.select.ColorSelectPresenter
import app.ui.select.ColorSelectView
import scheduler.SchedulerProvider
import sg.torrodex.app.common.repo.ShopRepository

class ColorSelectPresenterFactory {

    fun createPresenter(colorSelectView: ColorSelectView?,
                        schedulersFacade: SchedulerProvider,
                        dashboardRepository: ShopRepository?): ColorSelectPresenter {
        // The constructor takes the repository before the scheduler, the reverse of this method's
        // parameter order.
        return ColorSelectPresenter(colorSelectView, dashboardRepository, schedulersFacade)
    }
}
