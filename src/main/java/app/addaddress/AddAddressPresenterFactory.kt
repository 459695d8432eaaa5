/*
 * Builds an AddressPresenter by handing the view, scheduler provider, shop repository and address
 * repository straight to its constructor in that order; the view and shop repository may be null.
 */
package app.addaddress

import app.address4.AddressPresenter
import app.address4.AddressView
import scheduler.SchedulerProvider
import sg.torrodex.app.common.repo.AddressRepository
import sg.torrodex.app.common.repo.ShopRepository

class AddAddressPresenterFactory {

    fun createAddAddressPresenter(
        addAddressView: AddressView?,
        schedulersFacade: SchedulerProvider,
        dashboardRepository: ShopRepository?,
        addressRepository: AddressRepository
    )
            : AddressPresenter {
        return AddressPresenter(
            addAddressView, schedulersFacade, dashboardRepository,addressRepository
        )
    }
}
