/*
 * Presenter for ProductInfoView backed by ShopRepository. BasePresenter receives the view and the
 * repository, and this class only keeps the scheduler provider it is given.
 */
package sg.torrodex.app.home.productDetails

import app.base.BasePresenter
import sg.torrodex.app.common.repo.ShopRepository
import scheduler.SchedulerProvider

class ProductDetailsPresenter2(view: ProductInfoView, schedulers: SchedulerProvider, repo: ShopRepository) : BasePresenter<ProductInfoView, ShopRepository>(view, repo) {

    private val schedulers: SchedulerProvider

    companion object {
        private val TAG = ProductDetailsPresenter2::class.java.simpleName
    }

    init {
        this.schedulers = schedulers
    }
}
