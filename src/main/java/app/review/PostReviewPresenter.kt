/*
 * Posts a product review through ShopRepository and reports the outcome to a ReviewView.
 * postReview checks connectivity, marks the view active, then runs the repository call on the io
 * scheduler and handles results on the UI scheduler. Along the way it publishes LOADING, ERROR or
 * COMPLETE to the base class's stateSubject. Stored profile values are exposed for prefilling the
 * form.
 */
package app.review

import io.reactivex.disposables.Disposable
import app.base.BasePresenter
import app.base.BasePresenter.RequestState
import app.log.capture
import scheduler.SchedulerProvider
import com.google.gson.JsonObject
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.reviews.ProductReviewRequest
import sg.torrodex.app.common.repo.ShopRepository
import io.reactivex.Observable
import timber.log.Timber

class PostReviewPresenter(view: ReviewView, repo: ShopRepository,
                          private val schedulers: SchedulerProvider) :
    BasePresenter<ReviewView, ShopRepository>(view, repo) {

    /**
     * Each is read from preferences on every access and is null when the repository or its
     * preferences are null.
     */
    val loggedInEmail: String? get() = repository?.appPreferences?.userEmail
    val firstName: String? get() = repository?.appPreferences?.firstName
    val gender: String? get() = repository?.appPreferences?.sex
    val surname: String? get() = repository?.appPreferences?.surName

    private fun onRequestStarted(disposable: Disposable) {
        setRequestState(RequestState.LOADING)
    }

    private fun onRequestError(error: Throwable) {
        setRequestState(RequestState.ERROR)
    }

    private fun onRequestComplete(json: JsonObject) {
        setRequestState(RequestState.COMPLETE)
    }

    private fun onReviewSuccess(response: JsonObject) {
        view?.setActive(false)
        view?.showSuccess()
    }

    /**
     * Records the error through capture and Timber, clears the active state and shows a generic
     * message.
     */
    private fun onReviewFailure(error: Throwable) {
        capture(error)
        view?.setActive(false)
        Timber.e(error)
        view?.showErrorRes(R.string.app_something_went_wrong_label)
    }

    private fun logError(throwable: Throwable) {
        Timber.e(throwable)
        capture(throwable)
    }

    fun postReview(payload: ProductReviewRequest) {
        // A null view compares unequal to false, so the request still proceeds.
        if (view?.isNetworkAvailable() == false) {
            view?.showMessageRes(R.string.app_no_internet_connection_label)
            return
        }

        view?.setActive(true)
        // The doOn hooks run before the subscriber, so on success the state becomes COMPLETE
        // before onReviewSuccess deactivates the view and shows success.
        track(repository?.postProductReview(payload)
            ?.subscribeOn(schedulers.io())
            ?.observeOn(schedulers.ui())
            ?.doOnSubscribe { this.onRequestStarted(it) }
            ?.doOnError {this.onRequestError(it) }
            ?.doOnSuccess { this.onRequestComplete(it) }
            ?.subscribe(::onReviewSuccess, ::onReviewFailure))
    }

    // Publishes the request state on the UI scheduler
    private fun setRequestState(state: RequestState) {
        // Each state change is its own tracked one-shot subscription pushing into stateSubject;
        // errors there are only logged.
        track(Observable.just(state)
            .observeOn(schedulers.ui())
            .subscribe(stateSubject, ::logError))
    }
}
