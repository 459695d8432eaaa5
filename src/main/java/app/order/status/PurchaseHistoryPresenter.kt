/*
 * Loads purchase history of one type from ShopRepository and hands it to a
 * PurchaseHistoryListView, while publishing LOADING, ERROR or COMPLETE states into stateSubject.
 * loadPurchaseHistory is the entry point: it checks connectivity, turns the loading indicator on,
 * then subscribes with the work on the io scheduler and results on the ui scheduler. The doOn
 * callbacks record the request state before the terminal subscriber either passes the list to the
 * view or shows an error, and both terminal paths turn the indicator off.
 */
package app.order.status

import io.reactivex.disposables.Disposable
import android.content.Context
import app.base.BasePresenter
import app.base.BasePresenter.RequestState
import app.extensions.toArrayList
import logging.Logger
import scheduler.SchedulerProvider
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.PurchaseHistoryNewItem
import sg.torrodex.app.common.repo.ShopRepository
import app.log.capture
import io.reactivex.Observable

class PurchaseHistoryPresenter(
    view: PurchaseHistoryListView,
    repository: ShopRepository,
    private val schedulers: SchedulerProvider
) : BasePresenter<PurchaseHistoryListView, ShopRepository>(view, repository) {

    /**
     * Terminal error path that runs after onLoadingFailed has set ERROR. It reports the throwable
     * to capture and the logger, clears the loading indicator and shows a generic error.
     */
    private fun handleLoadError(presenter: PurchaseHistoryPresenter, throwable: Throwable) {
        capture(throwable)
        presenter.view?.setLoading(false)
        Logger.instance.e(throwable)
        presenter.view?.showErrorRes(R.string.app_something_went_wrong_label)
    }

    fun loadPurchaseHistory(contect: Context, type: String) {
        // Only an explicit false stops the request; with a null view the comparison is false, so
        // the request still goes ahead.
        if (view?.isNetworkAvailable() == false) {
            view?.showMessageRes(R.string.app_no_internet_connection_label)
            return
        }
        view?.setLoading(true)
        val presenter = this@PurchaseHistoryPresenter

        // If the repository is null, nothing is subscribed and setLoading(true) is never undone.
        track(repository?.getPurchaseHistory(type)
            ?.subscribeOn(schedulers.io())
            ?.observeOn(schedulers.ui())
            ?.doOnSubscribe { onLoadingStarted(presenter, it) }
            ?.doOnError { onLoadingFailed(presenter, it) }
            ?.doOnSuccess { onLoadingComplete(presenter, it) }
            ?.subscribe({ onHistoryLoaded(presenter, type, it) },
                { handleLoadError(presenter, it) }))
    }

    private fun setRequestState(state: RequestState) {
        // Delivers the state into stateSubject on the ui scheduler, even when this is called from
        // the subscribing thread, and sends any delivery error to reportError.
        track(Observable.just(state)
            .observeOn(schedulers.ui())
            .subscribe(stateSubject, { reportError(it) }))
    }

    private fun onLoadingStarted(
        presenter: PurchaseHistoryPresenter,
        disposable: Disposable?
    ) {
        presenter.setRequestState(RequestState.LOADING)
    }

    private fun onLoadingFailed(
        presenter: PurchaseHistoryPresenter,
        error: Throwable?
    ) {
        presenter.setRequestState(RequestState.ERROR)
    }

    private fun onLoadingComplete(
        presenter: PurchaseHistoryPresenter,
        it: MutableList<PurchaseHistoryNewItem>?
    ) {
        presenter.setRequestState(RequestState.COMPLETE)
    }

    private fun onHistoryLoaded(
        presenter: PurchaseHistoryPresenter,
        type: String,
        response: MutableList<PurchaseHistoryNewItem>
    ) {
        presenter.view?.setLoading(false)
        presenter.view?.showPurchaseHistory(type, response.toArrayList(), false)
    }

    private fun reportError(error: Throwable) {
        Logger.instance.e(error)
        capture(error)
    }
}
