package app.address4

import app.base.BasePresenter
import app.base.BasePresenter.RequestState
import kotlinx.coroutines.runBlocking
import scheduler.SchedulerProvider
import sg.torrodex.app.R
import sg.torrodex.app.common.data.entity.UserAddress
import sg.torrodex.app.common.repo.AddressRepository
import sg.torrodex.app.common.repo.ShopRepository

/**
 * Presenter for the address list. It loads addresses through addressRepository, keeps only
 * SHIPPING entries, mirrors them into the shop repository and pushes each request state to
 * stateSubject.
 */
class AddressPresenter(
    view: AddressView?,
    private val schedulers: SchedulerProvider,
    dashboardRepository: ShopRepository?,
    private val addressRepository: AddressRepository
) : BasePresenter<AddressView, ShopRepository>(view, dashboardRepository) {

    private fun clearAddresses() {
        val disposable = xf.b_2.f { clearStoredAddresses() }
            .k(
                schedulers.io()
            ) // execute code inside subscribe in io thread
            .h(
                schedulers.ui()
            ) // execute code inside next and emit in ui thread
            .i({ onClearSuccess() }, { e: Throwable ->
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
        viewState?.showNoAddress()
    }

    /**
     * The view ends up the same whether or not clearing succeeds.
     */
    private fun onClearError(e: Throwable) {
        viewState?.showNoAddress()
    }

    /**
     * The outcome of storing is ignored, so a failed write is never shown.
     */
    private fun saveAddresses(userAddresses: List<UserAddress>) {
        val disposable = xf.b_2.f { storeAddresses(userAddresses) }
            .k(schedulers.io())
            .h(schedulers.ui())
            .i({ ignoreSuccess() }, { ignoreError(it) })
        track(disposable)
    }

    private fun storeAddresses(userAddresses: List<UserAddress>) {
        repository?.replaceAddresses(userAddresses)
    }

    private fun ignoreSuccess() {}
    private fun ignoreError(e: Throwable) {}
    private fun setLoadingState(disposable: ag.b_2) {
        setRequestState(RequestState.LOADING)
    }

    private fun setErrorState(e: Throwable) {
        setRequestState(RequestState.ERROR)
    }

    private fun setCompleteState(response: wj.b0_2<*>) {
        setRequestState(RequestState.COMPLETE)
    }

    /**
     * The state is emitted on the UI scheduler. A failure to deliver it is only logged.
     */
    private fun setRequestState(requestState: RequestState) {
        val disposable = xf.i_2.q<RequestState>(requestState)
            .s(schedulers.ui())
            .y(stateSubject, { e: Throwable -> logError(e) })
        track(disposable)
    }

    private fun logError(e: Throwable) {
        zo.a_2.a.c(e)
        tk.d_2.a(e)
    }

    private fun removeLocalAddress(address: UserAddress) {
        val disposable = repository?.deleteAddress(address.localId)
            ?.r(schedulers.io())
            ?.m(schedulers.ui())
            ?.o { onLocalAddressRemoved(it) }

        track(disposable)
    }

    private fun onLocalAddressRemoved(integer: Int) {
        loadAddresses()
    }

    /**
     * A null address stops with a generic error. When the view reports it is not visible, only the
     * no-internet message is shown. The default postal code is written before the request, so it
     * stays changed even if the request fails.
     */
    fun setDefaultAddress(newDefaultAddress: UserAddress?, newDefaultPosition: Int) {
        if (newDefaultAddress == null) {
            viewState!!.showErrorRes(R.string.app_something_went_wrong_label)
            return
        }

        if (!viewState?.isVisible!!) {
            viewState?.showInfoRes(R.string.app_no_internet_connection_label)
            return
        }

        viewState!!.showProgress(null)
        repository?.appPreferences?.setDefaultPostalCode(newDefaultAddress.postalCode)

        // Loading, error and complete states go to stateSubject. Success reloads the whole list,
        // so the new default comes from the server.
        val disposable = repository?.setDefaultAddress(newDefaultAddress)
            ?.r(schedulers.io())
            ?.e { setLoadingState(it) }
            ?.d { setErrorState(it) }
            ?.f { setCompleteState(it) }
            ?.m(schedulers.ui())
            ?.p({ reloadAddresses(it) }, { onMarkDefaultError(it) })

        track(disposable)
    }

    private fun reloadAddresses(response: wj.b0_2<*>) {
        loadAddresses()
    }

    /**
     * Every failure is passed to tk.d_2.a. HTTP 401 and 410 responses show no message and are not
     * passed to zo.a_2. Any other failure does both.
     */
    private fun onMarkDefaultError(e: Throwable) {

        tk.d_2.a(e)
        e?.let {
            if (it is wj.l_2) {
                if (it.a() != 401 && it.a() != 410) {
                    viewState!!.showErrorRes(R.string.app_mark_default_address_error_label)
                    zo.a_2.a.c(e)
                }
            } else {
                zo.a_2.a.c(e)
                viewState!!.showErrorRes(R.string.app_mark_default_address_error_label)
            }
        }
    }

    /**
     * Throws if address is null.
     */
    fun deleteAddress(address: UserAddress?) {
        val disposable = repository?.deleteUserAddress(address!!)
            ?.r(schedulers.io())
            ?.m(schedulers.ui())
            ?.p({ onDeleteSuccess(address!!, it) }, { onDeleteError(it) })
        track(disposable)
    }

    /**
     * Only status 200 counts as deleted. After that the local row is removed, and its completion
     * reloads the list.
     */
    private fun onDeleteSuccess(address: UserAddress, response: wj.b0_2<*>?) {
        if (response!!.b() == 200) {
            viewState!!.showErrorRes(R.string.app_address_deleted_label)
            try {
                removeLocalAddress(address)
            } catch (e: Exception) {
                tk.d_2.a(e)
                e.printStackTrace()
            }
        } else {
            viewState!!.showInfoRes(R.string.app_delete_address_error_label)
        }
    }

    private fun onDeleteError(e: Throwable) {
        tk.d_2.a(e)
        zo.a_2.a.c(e)
        viewState!!.showErrorRes(R.string.app_delete_address_error_label)
    }

    /**
     * The loader is shown here and hidden in both outcomes.
     */
    fun loadAddresses() {
        viewState?.showLoader(true)
        val disposable = xf.m_2.j { fetchAddresses() }
            .r(schedulers.io())
            .m(schedulers.ui())
            .p({ onAddressesLoaded(it) }, { onAddressesError(it) })
        track(disposable)
    }

    private fun fetchAddresses(): List<UserAddress?>? {
        // runBlocking holds the calling thread until the suspend load returns. loadAddresses
        // subscribes this on schedulers.io(), so the UI thread is not the one held.
        return runBlocking { addressRepository.loadAddresses() }
    }

    /**
     * A null or empty result clears the stored copy. Otherwise only non-null SHIPPING entries are
     * kept. For example, three loaded entries with one null and one of another type leave one
     * address, which is stored and shown. If every entry is filtered out, an empty list is still
     * stored and shown.
     */
    private fun onAddressesLoaded(loadedUserAddresses: List<UserAddress?>?) {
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
            viewState?.showAddresses(userAddresses)
        }
        viewState?.showLoader(false)
    }

    /**
     * The stored copy is cleared on failure, so no earlier list stays behind after a failed load.
     */
    private fun onAddressesError(e: Throwable) {
        viewState?.showLoader(false)
        viewState!!.showInfoRes(R.string.app_address_get_error_label)
        viewState?.showNoAddress()
        clearAddresses()
        zo.a_2.a.c(e)
    }

    companion object {
        private val TAG = AddressPresenter::class.java.getSimpleName()
    }
}
