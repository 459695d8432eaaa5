/*
 * Presenter for the zoom sheet: it passes the view and repository to BasePresenter, keeps a
 * scheduler provider, and adds no behaviour of its own.
 */
package image.zoom

import app.base.BasePresenter
import sg.torrodex.app.common.repo.ShopRepository
import scheduler.SchedulerProvider

class ZoomPresenter constructor(view: ZoomContract.ZoomView?,
                                repository: ShopRepository?,
                                private val schedulers: SchedulerProvider) : BasePresenter<ZoomContract.ZoomView, ShopRepository>(view, repository) {

    companion object {
        @JvmStatic
        private val TAG = ZoomContract::class.java.simpleName
    }


}
