/*
 * Loads shelf stock for one article and sorts the full store list into stocked and unstocked
 * groups for the view. fetchAvailability runs the stock fetch in a coroutine on the presenter
 * scope, passes the raw result to the view, then hands it to buildStoreAvailability. On any
 * failure other than cancellation it reports the error and builds with null, so every store lands
 * in the unavailable group. buildStoreAvailability reads repository.allStores through Rx on the io
 * scheduler, observes on ui, and pushes each request state through updateRequestState into
 * stateSubject; each subscription is passed to track.
 */
package sg.torrodex.app.home.productDetails

import app.base.BasePresenter
import app.log.capture
import app.util.ViewUtils
import app.util.reportError
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.cart.OneFFAvailabilityResponse
import sg.torrodex.app.common.data.dto.decashop.ArticleNew
import sg.torrodex.app.common.data.entity.StoreNew
import sg.torrodex.app.common.repo.OneFFStockRepository
import sg.torrodex.app.common.repo.ShopRepository
import scheduler.SchedulerProvider
import io.reactivex.Observable
import timber.log.Timber

class ProductAvailabilityPresenter(
        view: StoreAvailabilityView,
        repository: ShopRepository,
        private val schedulers: SchedulerProvider,
        private val availabilityRepository: OneFFStockRepository) : BasePresenter<StoreAvailabilityView, ShopRepository>(view, repository) {

    fun fetchAvailability(item: ArticleNew) {
        // A present but offline view gets the no-internet message and no fetch; a null view
        // still fetches.
        if (view != null && view?.isNetworkAvailable() == false) {
            view?.showMessageRes(R.string.app_no_internet_connection_label)
        } else {
            view?.setAvailabilityLoading(true)
            scope.launch {
                try {
                    val storeAvailability = availabilityRepository.fetchShelfStock(listOf(item))
                    view?.setAvailabilityLoading(false)
                    view?.showAvailabilities(storeAvailability)
                    // Now call to build the store availability
                    buildStoreAvailability(storeAvailability, item)
                    view?.setAvailabilityLoading(false)
                } catch (ex: CancellationException) {
                    // Cancellation is rethrown so the coroutine stops instead of being reported
                    // and falling back to a null build.
                    throw ex
                } catch (ex: Throwable) {
                    ex.reportError()
                    view?.setAvailabilityLoading(false)
                    buildStoreAvailability(null, item)
                }
            }
        }
    }

    fun buildStoreAvailability(availabilities: List<OneFFAvailabilityResponse>?, articleNew: ArticleNew) {
        // With null availabilities there is no option, so zoneIdsList is empty and no store can be
        // enabled.
        val availabilityOption = if (availabilities != null) ViewUtils.findAvailabilityOption(availabilities, articleNew) else null
        //These are the store IDs for which the product has stock
        val zoneIdsList = availabilityOption?.zoneIds ?: emptyList()
        val availableStores = mutableListOf<StoreNew>()
        val notAvailableStores = mutableListOf<StoreNew>()
        val mergedStores = mutableListOf<StoreNew>()
        track(repository?.allStores
                ?.subscribeOn(schedulers.io())
                ?.observeOn(schedulers.ui())
                ?.doOnSubscribe { updateRequestState(RequestState.LOADING) }
                ?.doOnError { updateRequestState(RequestState.ERROR) }
                ?.doOnSuccess { updateRequestState(RequestState.COMPLETE) }
                ?.subscribe({
                    it?.forEachIndexed { index, store ->
                        val isStoreAvailable = zoneIdsList.contains(ViewUtils.getZoneId(store))
                        // The shelf-service check uses the matched option's id and is false
                        // whenever availabilities is null.
                        val isAvailable = availabilities?.run { ViewUtils.hasShelfServiceOption(this, articleNew, availabilityOption?.optionId) }
                                ?: false
                        //swap all enabled & disabled to enable and disable section
                        store.isEnabled = isAvailable && isStoreAvailable
                        // For example, with zoneIds of A and B and the shelf option present,
                        // stores A, C, B give available A, B and unavailable C, shown as A, B, C
                        // with C disabled.
                        if(isAvailable && isStoreAvailable){
                            availableStores.add(store)
                        }else{
                            notAvailableStores.add(store)
                        }
                        // The merged list is sent once, after the last store; each group keeps the
                        // stores' original order, and a null or empty store list sends nothing.
                        if (index == it.size - 1) {
                            mergedStores.addAll(availableStores)
                            mergedStores.addAll(notAvailableStores)
                            view?.showStores(mergedStores)
                        }
                    }
                }, {
                    // A failed store load clears the list on screen.
                    view?.showStores(listOf())
                }))
    }

    private fun updateRequestState(requestState: RequestState) {
        // Wraps the state in an Observable so it reaches stateSubject on the ui scheduler, with
        // errors sent to logError.
        track(Observable.just(requestState)
                .observeOn(schedulers.ui())
                .subscribe(stateSubject, ::logError))
    }

    companion object {
        /**
         * Logs the error and also passes it to capture.
         */
        private fun logError(throwable: Throwable) {
            Timber.e(throwable)
            throwable.capture()
        }
    }
}
