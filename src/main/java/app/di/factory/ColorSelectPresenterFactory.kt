/*
 * Dagger module that builds a SellerPresenter from the injected SellerView, shop repository and
 * scheduler provider, passing the repository before the schedulers to the constructor.
 */
package app.di.factory

import dagger.Module
import dagger.Provides
import scheduler.SchedulerProvider
import seller.SellerPresenter
import seller.SellerView
import sg.torrodex.app.common.repo.ShopRepository

@Module
class ColorSelectPresenterFactory {
    @Provides
    fun createPresenter(
        view: SellerView,
        schedulersFacade: SchedulerProvider,
        repository: ShopRepository
    ) = SellerPresenter(view, repository, schedulersFacade)
}
