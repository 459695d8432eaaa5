/*
 * Presenter for the colour sheet that hands its view and repository to BasePresenter and keeps a
 * scheduler provider; it adds no methods of its own.
 */
package ui.colorsheet

import app.base.BasePresenter
import sg.torrodex.app.common.repo.ShopRepository
import scheduler.SchedulerProvider

class ColorSheetPresenter(
    view: ColorSheetView?,
    repository: ShopRepository?,
    private val schedulers: SchedulerProvider
) : BasePresenter<ColorSheetView, ShopRepository>(view, repository) {

    companion object {
        private val TAG = ColorSheetPresenter::class.java.simpleName
    }
}
