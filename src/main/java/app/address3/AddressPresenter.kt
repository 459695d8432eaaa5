/*
 * Loads the user's addresses, keeps only those whose type is "SHIPPING", shows them and saves that
 * filtered list through the cart repository. It also deletes one address and reloads the list
 * after a 200 response. Every RxJava chain does its work on schedulers.io(), delivers results on
 * schedulers.ui() and passes its Disposable to track. The view is nullable, so each view call is
 * skipped when it is null.
 */
package app.address3

import app.base.BasePresenter
import logging.Logger
import app.log.capture
import scheduler.SchedulerProvider
import io.reactivex.Completable
import io.reactivex.Single
import kotlinx.coroutines.runBlocking
import sg.torrodex.app.R
import sg.torrodex.app.common.data.ApiResponse
import sg.torrodex.app.common.data.entity.UserAddress
import sg.torrodex.app.common.repo.AddressRepository
import sg.torrodex.app.common.repo.CartRepository2

class AddressPresenter(
    view: AddressView?, private val schedulers: SchedulerProvider,
    purchaseFlowRepository: CartRepository2?,
    private val addressRepository: AddressRepository
) : BasePresenter<AddressView, CartRepository2>(view, purchaseFlowRepository) {
    companion object {
        private val TAG = AddressPresenter::class.java.simpleName
    }

    fun loadAddresses() {
        // fromCallable defers the work, so the blocking repository call runs only on subscription,
        // on the io scheduler.
        val loadAllAddresses = Single.fromCallable { loadAllAddresses() }
        // The loader is shown before subscribing; the success and the error callbacks both hide
        // it.
        view?.showLoader(true)
        val subscribe = loadAllAddresses
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe({ this.onAddressesLoaded(it) }) { this.onLoadAddressesError(it) }
        this.track(subscribe)
    }

    /**
     * runBlocking bridges the suspend loadAddresses into a plain call and blocks the io thread
     * until it returns.
     */
    private fun loadAllAddresses() = runBlocking {
        addressRepository.loadAddresses()
    }

    private fun onAddressesLoaded(addresses: List<UserAddress>?) {
        // A null or empty result shows the empty state and saves nothing. A list holding only
        // non-shipping addresses still reaches the else branch, so an empty list is shown and
        // saved.
        if (addresses == null || addresses.isEmpty()) {
            view?.showEmptyState()
        } else {
            //select only shipping addresses and save them
            val addressList = java.util.ArrayList<UserAddress>()
            // Example: [SHIPPING a, null, other-type b, SHIPPING c] gives [a, c]; null entries and
            // every other type are skipped.
            for (i in addresses.indices) {
                val userAddress = addresses[i]
                if (userAddress != null && userAddress.type == "SHIPPING") {
                    addressList.add(userAddress)
                }
            }
            // Saving runs asynchronously, so the addresses are shown without waiting for the save
            // to finish.
            saveShippingAddresses(addressList)
            view?.showAddresses(addressList)
        }
        view?.showLoader(false)
    }

    /**
     * Errors hide the loader, are captured and logged, and fall back to the same empty state as an
     * empty result.
     */
    private fun onLoadAddressesError(error: Throwable?) {
        view?.showLoader(false)
        capture(error)
        view?.showEmptyState()
        Logger.instance.logError(error)
    }

    fun deleteAddress(address: UserAddress?) {
        // If repository is null, no request is made and track receives null.
        val deleteRequest = repository?.deleteUserAddress(address!!)
        val cartPresenter = deleteRequest
            ?.subscribeOn(schedulers.io())
            ?.observeOn(schedulers.ui())
            ?.subscribe({ response: ApiResponse<Void> ->
                this.onDeleteAddressResponse(response)
            }) { error: Throwable ->
                this.onDeleteAddressError(
                    error
                )
            }
        this.track(cartPresenter)
    }

    private fun onDeleteAddressResponse(response: ApiResponse<Void>) {
        // Only code 200 counts as success and triggers a full reload, which shows the loader
        // again; any other code, such as 204, takes the else branch.
        if (response.code() == 200) {
            view?.showErrorRes(R.string.app_address_deleted_label)
            loadAddresses()
        } else {
            view?.showInfoRes(R.string.app_something_went_wrong_label)
        }
    }

    private fun onDeleteAddressError(error: Throwable) {
        capture(error)
        Logger.instance.logError(error)
        view?.showErrorRes(R.string.app_something_went_wrong_label)
    }

    /**
     * Completable.fromAction moves the replace call onto the io scheduler; success does nothing
     * and failures are only captured.
     */
    private fun saveShippingAddresses(addresses: List<UserAddress>) {
        val saveObservable = Completable.fromAction { persistAddresses(addresses) }
        val subscribe = saveObservable.subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe({ this.onSaveSuccess() }, {
                this.onSaveError(
                    it
                )
            })
        this.track(subscribe)
    }

    private fun persistAddresses(addresses: List<UserAddress>) {
        repository?.replaceAddresses(addresses)
    }

    private fun onSaveSuccess() {}
    private fun onSaveError(error: Throwable) {
        capture(error)
    }
}
