/*
 * Builds an AddressPresenter by handing the view, scheduler provider and both repositories to its
 * constructor in that order; a null view or cart repository is passed on unchanged.
 */
package app.address.presentation

import app.address3.AddressPresenter
import app.address3.AddressView
import scheduler.SchedulerProvider
import sg.torrodex.app.common.repo.AddressRepository
import sg.torrodex.app.common.repo.CartRepository2

class PresenterFactory {
    fun createPresenter(
        view: AddressView?,
        schedulersFacade: SchedulerProvider,
        repository: CartRepository2?,
        addressRepository: AddressRepository
    ) = AddressPresenter(
        view,
        schedulersFacade,
        repository,
        addressRepository
    )
}
