/*
 * Fetches seller information through the repository with RxJava, running the request on the io
 * scheduler and delivering results on ui, then shows the seller or an error message. Alongside the
 * view callbacks, lifecycle hooks push LOADING, ERROR or COMPLETE into stateSubject. Every
 * subscription is passed to track.
 */
package seller

import app.base.BasePresenter
import app.base.BasePresenter.RequestState
import app.log.capture
import logging.Logger
import scheduler.SchedulerProvider
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import sg.torrodex.app.common.data.dto.seller.SellerInformation
import sg.torrodex.app.common.repo.ShopRepository

class SellerPresenter(
    view: SellerView,
    repository: ShopRepository,
    private val schedulers: SchedulerProvider
) : BasePresenter<SellerView, ShopRepository>(view, repository) {

    private fun setLoadingState(presenter: SellerPresenter, disposable: Disposable) {
        presenter.setRequestState(RequestState.LOADING)
    }

    private fun setErrorState(presenter: SellerPresenter, throwable: Throwable) {
        presenter.setRequestState(RequestState.ERROR)
    }

    private fun setCompleteState(
        presenter: SellerPresenter,
        information: SellerInformation
    ) {
        presenter.setRequestState(RequestState.COMPLETE)
    }

    private fun onSellerLoaded(presenter: SellerPresenter, sellerDetails: SellerInformation) {
        presenter.view?.setLoading(false)
        presenter.view?.showSeller(sellerDetails)
    }

    private fun onSellerLoadFailed(presenter: SellerPresenter, throwable: Throwable) {
        throwable.capture()
        presenter.view?.setLoading(false)
        Logger.instance.log(throwable)
        presenter.view?.showErrorRes(sg.torrodex.app.R.string.app_something_went_wrong_label)
    }

    /**
     * Wraps the state in Observable.just and observes it on ui, so stateSubject receives it on the
     * ui scheduler; a failure while delivering it is only logged.
     */
    private fun setRequestState(requestState: RequestState) {
        val disposable = Observable
            .just(requestState)
            .observeOn(schedulers.ui())
            .subscribe(stateSubject, { logError(it) })
        track(disposable)
    }

    private fun logError(throwable: Throwable) {
        Logger.instance.log(throwable)
    }

    /**
     * Load seller information
     * @param sellerId the id of the seller
     */
    fun loadSeller(sellerId: String) {
        // The check is for false only: when view is null, the call yields null and the load goes
        // on.
        if (this.view?.isNetworkAvailable() == false) {
            this.view?.showMessageRes(sg.torrodex.app.R.string.app_no_internet_connection_label)
            return
        }
        this.view?.setLoading(true)

        // repository is nullable, so when it is null no request is made and the disposable is
        // null.
        val disposable = repository?.getSellerInfo(sellerId)
            ?.subscribeOn(schedulers.io())
            ?.observeOn(schedulers.ui())
            ?.doOnSubscribe({
                setLoadingState(this, it)
            })
            ?.doOnError({
                // This runs before the subscribe error callback, so ERROR is queued before
                // onSellerLoadFailed logs the error and shows the message; doOnSuccess likewise
                // runs before onSellerLoaded.
                setErrorState(this, it)
            })
            ?.doOnSuccess({
                setCompleteState(this, it)
            })
            ?.subscribe({
                onSellerLoaded(this, it)
            }, {
                onSellerLoadFailed(this, it)
            })

        track(disposable)
    }
}
