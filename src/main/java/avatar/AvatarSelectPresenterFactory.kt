/*
 * Builds an AvatarSheetPresenter, passing the repository before the schedulers to match that
 * constructor's order.
 */
package avatar

import scheduler.SchedulerProvider
import sg.torrodex.app.common.repo.ShopRepository
import ui.avatar.AvatarSheetPresenter
import ui.avatar.AvatarSheetView

class AvatarSelectPresenterFactory {

    fun createPresenter(
        avatarSelectView: AvatarSheetView?,
        schedulersFacade: SchedulerProvider,
        dashboardRepository: ShopRepository?
    ) = AvatarSheetPresenter(avatarSelectView, dashboardRepository, schedulersFacade)

}
