/*
 * Presenter for the colour selection screen that holds only state: the scheduler provider, an
 * empty search query and a colour list that outside code can read but only this class can
 * reassign. It defines no methods beyond what BasePresenter gives.
 */
package app.ui.select

import app.base.BasePresenter
import scheduler.SchedulerProvider
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import sg.torrodex.app.common.repo.ShopRepository

class ColorSelectPresenter(
    view: ColorSelectView?, repository: ShopRepository?, schedulers: SchedulerProvider
) : BasePresenter<ColorSelectView, ShopRepository>(view, repository) {

    private val schedulers = schedulers
    private var searchQuery = ""
    var colors = ArrayList<ProductResponseNew.ColorOptions>()
        private set


    companion object {
        private val TAG = ColorSelectPresenter::class.java.simpleName
    }


}
