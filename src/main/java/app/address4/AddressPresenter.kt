/*
 * Loads the user's addresses, keeps a local copy in the shop repository, and runs delete and
 * set-default requests for an AddressView. Work runs on schedulers.io(), results arrive on
 * schedulers.ui(), and each subscription is handed to track. loadAddresses reads from
 * AddressRepository and keeps only non-null SHIPPING entries. It stores them through
 * replaceAddresses and shows them, or, when nothing comes back, clears the stored copy and shows
 * the empty state. A successful delete removes the local record and then reloads; a successful
 * set-default also reloads, and along the way setRequestState pushes LOADING, ERROR and COMPLETE
 * into stateSubject.
 */
package app.address4

import app.log.capture
import app.base.BasePresenter
import app.base.BasePresenter.RequestState
import kotlinx.coroutines.runBlocking
import scheduler.SchedulerProvider
import sg.torrodex.app.R
import sg.torrodex.app.common.data.entity.UserAddress
import sg.torrodex.app.common.repo.AddressRepository
import sg.torrodex.app.common.repo.ShopRepository

class AddressPresenter(
    view: AddressView?,
    private val schedulers: SchedulerProvider,
    dashboardRepository: ShopRepository?,
    private val addressRepository: AddressRepository
) : BasePresenter<AddressView, ShopRepository>(view, dashboardRepository) {

    /**
     * Clearing runs off the UI thread, and the view ends in the no-address state whether the clear
     * succeeds or fails.
     */
    private fun clearAddresses() {
        val disposable = io.reactivex.Completable.fromAction { clearStoredAddresses() }
            .subscribeOn(
                schedulers.io()
            ) // execute code inside subscribe in io thread
            .observeOn(
                schedulers.ui()
            ) // execute code inside next and emit in ui thread
            .subscribe({ onClearSuccess() }, { e: Throwable ->
                onClearError(
                    e
                )
            })
        track(disposable)
    }

    private fun clearStoredAddresses() {
        repository?.clearAddresses()
    }

    private fun onClearSuccess() {
        view?.showNoAddress()
    }

    private fun onClearError(e: Throwable) {
        view?.showNoAddress()
    }

    /**
     * Storing the filtered list has no outcome handling: both results are ignored, so the screen
     * still shows the addresses if the local write fails.
     */
    private fun saveAddresses(userAddresses: List<UserAddress>) {
        val disposable = io.reactivex.Completable.fromAction { storeAddresses(userAddresses) }
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe({ ignoreSuccess() }, { ignoreError(it) })
        track(disposable)
    }

    private fun storeAddresses(userAddresses: List<UserAddress>) {
        repository?.replaceAddresses(userAddresses)
    }

    private fun ignoreSuccess() {}
    private fun ignoreError(e: Throwable) {}
    /**
     * These three map the set-default request's subscribe, error and success callbacks onto a
     * RequestState.
     */
    private fun setLoadingState(disposable: io.reactivex.disposables.Disposable) {
        setRequestState(RequestState.LOADING)
    }

    private fun setErrorState(e: Throwable) {
        setRequestState(RequestState.ERROR)
    }

    private fun setCompleteState(response: retrofit2.Response<*>) {
        setRequestState(RequestState.COMPLETE)
    }

    /**
     * Each state is emitted once through a one-item Observable and handed to stateSubject on the
     * UI thread; failures to deliver it are logged and captured.
     */
    private fun setRequestState(requestState: RequestState) {
        val disposable = io.reactivex.Observable.just<RequestState>(requestState)
            .observeOn(schedulers.ui())
            .subscribe(stateSubject, { e: Throwable -> logError(e) })
        track(disposable)
    }

    private fun logError(e: Throwable) {
        timber.log.Timber.e(e)
        capture(e)
    }

    /**
     * Deletes the local record by localId, and when that finishes, reloads the list; with a null
     * repository nothing runs and track receives null.
     */
    private fun removeLocalAddress(address: UserAddress) {
        val disposable = repository?.deleteAddress(address.localId)
            ?.subscribeOn(schedulers.io())
            ?.observeOn(schedulers.ui())
            ?.subscribe({ onLocalAddressRemoved(it) }, { logError(it) })

        track(disposable)
    }

    private fun onLocalAddressRemoved(integer: Int) {
        loadAddresses()
    }

    /**
     * A null address stops with a generic error. When the view reports no network, only the
     * no-internet message is shown. The default postal code is written before the request, so it
     * stays changed even if the request fails.
     */
    fun setDefaultAddress(newDefaultAddress: UserAddress?, newDefaultPosition: Int) {
        if (newDefaultAddress == null) {
            view!!.showErrorRes(R.string.app_something_went_wrong_label)
            return
        }

        if (!view?.isNetworkAvailable()!!) {
            view?.showInfoRes(R.string.app_no_internet_connection_label)
            return
        }

        view!!.showLoader(true)
        repository?.appPreferences?.defaultPostalCode = newDefaultAddress.postalCode

        // The doOn hooks sit before observeOn, so they fire on the io thread, while
        // setRequestState moves each state to the UI thread. On success, reloadAddresses runs on
        // the UI thread and refetches the list, so the new default appears.
        val disposable = repository?.setDefaultAddress(newDefaultAddress)
            ?.subscribeOn(schedulers.io())
            ?.doOnSubscribe { setLoadingState(it) }
            ?.doOnError { setErrorState(it) }
            ?.doOnSuccess { setCompleteState(it) }
            ?.observeOn(schedulers.ui())
            ?.subscribe({ reloadAddresses(it) }, { onMarkDefaultError(it) })

        track(disposable)
    }

    private fun reloadAddresses(response: retrofit2.Response<*>) {
        loadAddresses()
    }

    /**
     * Every failure is passed to capture. HTTP 401 and 410 responses show no message and are not
     * passed to Timber. Any other failure does both.
     */
    private fun onMarkDefaultError(e: Throwable) {

        // The loader is hidden first for every failure, before the HTTP code is checked.
        view?.showLoader(false)
        capture(e)
        e?.let {
            if (it is retrofit2.HttpException) {
                if (it.code() != 401 && it.code() != 410) {
                    view!!.showErrorRes(R.string.app_mark_default_address_error_label)
                    timber.log.Timber.e(e)
                }
            } else {
                timber.log.Timber.e(e)
                view!!.showErrorRes(R.string.app_mark_default_address_error_label)
            }
        }
    }

    /**
     * The assertion throws on a null address before any request is built.
     */
    fun deleteAddress(address: UserAddress?) {
        val disposable = repository?.deleteUserAddress(address!!)
            ?.subscribeOn(schedulers.io())
            ?.observeOn(schedulers.ui())
            ?.subscribe({ onDeleteSuccess(address!!, it) }, { onDeleteError(it) })
        track(disposable)
    }

    private fun onDeleteSuccess(address: UserAddress, response: retrofit2.Response<*>?) {
        // Only HTTP 200 counts as deleted; any other code in a response that did not fail shows
        // the delete-error message and leaves the local copy as it is.
        if (response!!.code() == 200) {
            view!!.showErrorRes(R.string.app_address_deleted_label)
            // Only exceptions raised while setting up the local removal land here; errors from the
            // local delete itself go to logError.
            try {
                removeLocalAddress(address)
            } catch (e: Exception) {
                capture(e)
                e.printStackTrace()
            }
        } else {
            view!!.showInfoRes(R.string.app_delete_address_error_label)
        }
    }

    private fun onDeleteError(e: Throwable) {
        capture(e)
        timber.log.Timber.e(e)
        view!!.showErrorRes(R.string.app_delete_address_error_label)
    }

    fun loadAddresses() {
        view?.showLoader(true)
        // fromCallable runs fetchAddresses on the io scheduler, where runBlocking waits for the
        // suspending loadAddresses call, so that io thread stays busy until it returns.
        val disposable = io.reactivex.Single.fromCallable { fetchAddresses() }
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe({ onAddressesLoaded(it) }, { onAddressesError(it) })
        track(disposable)
    }

    private fun fetchAddresses(): List<UserAddress?>? {
        return runBlocking { addressRepository.loadAddresses() }
    }

    private fun onAddressesLoaded(loadedUserAddresses: List<UserAddress?>?) {
        // Example: a list holding null, an entry of another type and a SHIPPING entry keeps only
        // the SHIPPING one. A non-empty list whose entries are all filtered out is still saved and
        // shown as an empty list, rather than cleared.
        if (loadedUserAddresses == null || loadedUserAddresses.isEmpty()) {
            clearAddresses()
        } else {
            val userAddresses: MutableList<UserAddress> = mutableListOf<UserAddress>()
            for (i in loadedUserAddresses.indices) {
                val userAddress: UserAddress? = loadedUserAddresses[i]
                if (userAddress != null && userAddress.type == "SHIPPING") {
                    userAddresses.add(userAddress)
                }
            }
            saveAddresses(userAddresses)
            view?.showAddresses(userAddresses)
        }
        // The loader hides here even when clearAddresses was started, because the clear finishes
        // later and only then calls showNoAddress.
        view?.showLoader(false)
    }

    /**
     * The message and empty state show at once, and the stored copy is cleared as well, so
     * showNoAddress is called again when that clear finishes.
     */
    private fun onAddressesError(e: Throwable) {
        view?.showLoader(false)
        view!!.showInfoRes(R.string.app_address_get_error_label)
        view?.showNoAddress()
        clearAddresses()
        timber.log.Timber.e(e)
    }

    companion object {
        private val TAG = AddressPresenter::class.java.getSimpleName()
    }
}
