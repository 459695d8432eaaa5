package app.checkout3

import app.base.BasePresenter
import app.log.capture
import logging.Logger
import purchasehistory.OrderFilter
import purchasehistory.PurchaseHistoryView
import scheduler.SchedulerProvider
import sg.torrodex.app.R
import sg.torrodex.app.common.repo.OneReturnRepository

/**
 * Loads the purchase history of the current filter (online or store) and hands it to the view.
 */
class OrderViewState(
    view: PurchaseHistoryView,
    repository: OneReturnRepository,
    private val schedulers: SchedulerProvider
) : BasePresenter<PurchaseHistoryView, OneReturnRepository>(view, repository) {

    private var filter: OrderFilter = OrderFilter.ONLINE

    fun getFilter(): OrderFilter = filter

    /** Remembers [filter] and loads its history. */
    fun setFilter(filter: OrderFilter) {
        this.filter = filter
        loadPurchaseHistory(filter)
    }

    private fun loadPurchaseHistory(filter: OrderFilter) {
        if (view?.isNetworkAvailable() == false) {
            view?.showMessageRes(R.string.app_no_internet_connection_label)
            return
        }
        val repo = repository ?: return
        view?.setLoading(true)
        track(repo.apiService.getPurchaseHistory(repo.appPreferences.loginAuthToken, repo.apiKey, filter.value)
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe({ list ->
                view?.setLoading(false)
                // A result for a filter that has since changed is dropped.
                if (filter == this.filter) view?.onPurchaseHistoryLoaded(list, false)
            }, { throwable ->
                capture(throwable)
                Logger.instance.e(throwable)
                view?.setLoading(false)
                view?.showErrorRes(R.string.app_something_went_wrong_label)
            }))
    }
}
