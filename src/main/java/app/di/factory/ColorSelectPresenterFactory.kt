package app.di.factory

import scheduler.SchedulerProvider
import seller.SellerPresenter
import seller.SellerView
import sg.torrodex.app.common.repo.ShopRepository

class ColorSelectPresenterFactory {
    /**
     * Builds a SellerPresenter from the given seller view, repository and schedulers.
     */
    fun createPresenter(
        view: SellerView,
        schedulersFacade: SchedulerProvider,
        repository: ShopRepository
    ) = SellerPresenter(view, repository, schedulersFacade)
}
