/*
 * Builds a LoginPresenter by handing each argument to its constructor in the order received, so
 * the view and user repository may be null while the other four must be supplied.
 */
package app.login.factory

import app.analytics.StatsigTracker
import app.eventbus.EventBusView
import app.eventbus.LoginPresenter
import scheduler.SchedulerProvider
import sg.torrodex.app.common.repo.AddressRepository
import sg.torrodex.app.common.repo.StoreRepository
import sg.torrodex.app.common.repo.UserRepository

class PresenterFactory {

    /**
     * Nullability is only passed on: a null view or repository reaches the presenter unchanged.
     */
    fun createPresenter(
        loginView: EventBusView?,
        initRepository: UserRepository?,
        schedulersFacade: SchedulerProvider,
        experimentManager: StatsigTracker,
        storeRepository: StoreRepository,
        addressRepository: AddressRepository
    ): LoginPresenter {
        return LoginPresenter(loginView,initRepository, schedulersFacade, experimentManager, storeRepository, addressRepository)
    }
}
