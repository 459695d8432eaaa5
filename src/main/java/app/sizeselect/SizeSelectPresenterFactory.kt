/*
 * Builds a ZoomPresenter for a size-selection view, passing the repository before the scheduler
 * provider, as its constructor expects.
 */
package app.sizeselect

import image.zoom.ZoomContract
import image.zoom.ZoomPresenter
import sg.torrodex.app.common.repo.ShopRepository
import scheduler.SchedulerProvider

class SizeSelectPresenterFactory {
  fun createPresenter(
    sizeSelectView: ZoomContract.ZoomView,
    schedulersFacade: SchedulerProvider,
    dashboardRepository: ShopRepository
  ): ZoomPresenter {
    return ZoomPresenter(
      sizeSelectView,
      dashboardRepository,
      schedulersFacade
    )
  }
}
