/*
 * Checks whether a category slug exists in the shop's category tree and reports yes or no to the
 * view. fetchMatch chains the steps on the io scheduler: buildCategoryRequest zips two repository
 * category lists into a Triple, combineCategories sorts and flags both lists and re-wraps them,
 * and deferredSlugCheck flattens the slugs of all categories and subcategories into the shared
 * slugs list and tests the slug. Request states reach stateSubject on the ui thread via
 * setRequestState. The boolean result, or false on any error, goes to showCategoryResult together
 * with the caller's url and uriType.
 */
package app.presenter

import android.util.Pair
import io.reactivex.disposables.Disposable
import app.base.BasePresenter
import app.base.BasePresenter.RequestState
import scheduler.SchedulerProvider
import java.util.Collections
import javax.inject.Inject
import sg.torrodex.app.common.data.dto.GenericResponse
import sg.torrodex.app.common.data.entity.SportCategory
import sg.torrodex.app.common.repo.ShopRepository
import util.tuple.Triple
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleSource
import timber.log.Timber

class CategoryListPresenter @Inject constructor(
    view: CategoryView?,
    private val schedulers: SchedulerProvider,
    repository: ShopRepository?
) : BasePresenter<CategoryView, ShopRepository>(view, repository) {

    /**
     * Holds each distinct urlShortName of the latest checked response; it is cleared and refilled
     * on every check.
     */
    private var slugs: MutableList<String> = ArrayList<String>()

    /**
     * Returns true when slugToMatch equals a collected slug or contains "clearance", e.g. "shoes"
     * against [run, shoes], or "winter-clearance" against any list; a non-Triple response gives
     * false. A matching slug that is empty counts as no match, so an empty slugToMatch gives
     * false.
     */
    private fun checkSlugMatch(slugToMatch: String, responseObject: Any?) =
        when (responseObject) {
            is Triple<*, *, *> -> {
                Timber.d("content::-->%s", responseObject)
                val gendorFilteredData = responseObject.first as List<SportCategory>?
                val all = responseObject.second as List<SportCategory>?
                val fullList = ArrayList<SportCategory>()
                // A null list throws here, which fails the chain into onMatchError.
                fullList.addAll(gendorFilteredData!!)
                fullList.addAll(all!!)
                slugs.clear()
                collectSlugs(fullList)
                Timber.d("content::has slug-->%s", slugToMatch)
                Timber.d(
                    "content::has sizes-->%s",
                    slugs.size
                )
                Timber.d(
                    "content::has value-->%s",
                    Observable.just(
                        !slugs.firstOrNull { slug ->
                            slug == slugToMatch
                        }.isNullOrEmpty() || slugToMatch.contains("clearance")
                    ).blockingFirst()
                )
                Observable.just(
                    !slugs.firstOrNull { slug ->
                        slug == slugToMatch
                    }.isNullOrEmpty() || slugToMatch.contains("clearance")
                )
            }
            else -> {
                Observable.just(false)
            }
        }


    /**
     * fromCallable runs the blocking check at subscription time on the io scheduler, and turns
     * exceptions, such as a null slugToMatch hitting !!, into an error signal.
     */
    private fun deferredSlugCheck(slugToMatch: String?, responseObject: Any?) =
        Single.fromCallable {
            checkSlug(
                slugToMatch,
                responseObject
            )
        }

    private fun checkSlug(slugToMatch: String?, responseObject: Any?) =
        checkSlugMatch(slugToMatch!!, responseObject).blockingFirst()

    /**
     * When l == 0, zips store and sport categories into Triple(store, sport, 1); any other l
     * yields an empty GenericResponse.
     */
    private fun buildCategoryRequest(l: Long): SingleSource<*> {
        return if (l == 0.toLong()) {
            Single.zip(
                repository?.fetchStoreSportCategories(),
                repository?.fetchSportCategories(),
                Single.just(1)
            ){ all, gendor, reqCode ->
                combineLists(
                    all,
                    gendor,
                    reqCode
                )
            }
        } else {
            Single.just(GenericResponse())

        }
    }

    /**
     * For a Triple, sorts both lists in place, marks every entry as a head, flags only the second
     * list as gender categories, and re-wraps them with code 1. Any other input fetches gender
     * sports and the sports listing into a Pair, which checkSlugMatch answers with false.
     */
    private fun combineCategories(response: Any?) =
        if (response is Triple<*, *, *>) {
            val centreSports = response.first as List<SportCategory>
            val gendorSports = response.second as List<SportCategory>
            Collections.sort(centreSports)
            Collections.sort(gendorSports)
            for (i in 0 until centreSports.size) {
                centreSports[i].isHead = true
                centreSports[i].isGenderCategory = false
            }
            for (i in 0 until gendorSports.size) {
                gendorSports[i].isHead = true
                gendorSports[i].isGenderCategory = true
            }

            Single.zip(
                Single.just(centreSports),
                Single.just(gendorSports),
                Single.just(1)
            ) { a, b, reqCode ->
                combineSportLists(
                    a,
                    b,
                    reqCode
                )
            }
        } else {
            Single.zip(
                repository?.getGenderSports(),
                repository?.getSportsListing()
            ) { a, b -> pairLists(a, b) }
        }



    private fun combineLists(a: List<*>?, b: List<*>?, integer: Int?) =
        Triple.Factory.create(a, b, integer)

    private fun combineSportLists(a: List<*>?, b: List<*>?, integer: Int?) =
        Triple.Factory.create(a, b, integer)

    private fun pairLists(a: List<*>?, b: List<*>?) =
        Pair.create(a, b)

    private fun logError(e: Throwable) {
        Timber.e(e)
    }

    private fun onLoading(disposable: Disposable) {
        setRequestState(RequestState.LOADING)
    }

    private fun onComplete(b: Boolean) {
        setRequestState(RequestState.COMPLETE)
    }

    private fun onError(e: Throwable) {
        setRequestState(RequestState.ERROR)
    }

    companion object {
        private val TAG = CategoryListPresenter::class.java.simpleName
    }

    /**
     * The view must still be attached and isMatch must be non-null, because both use !!.
     */
    private fun onCategoryMatched(url: String?, uriType: String?, isMatch: Boolean?) {
        view!!.showCategoryResult(isMatch!!, url, uriType)
    }


    /**
     * Errors are shown as no match, so the view gets a result on failure too.
     */
    private fun onMatchError(url: String?, uriType: String?, e: Throwable) {
        view!!.showCategoryResult(false, url, uriType)
    }

    /**
     * Works depth first, adding each non-null urlShortName once and recursing into non-empty
     * subCategories, so [run→[shoes], run] gives [run, shoes].
     */
    private fun collectSlugs(list: List<SportCategory>?) {
        list?.forEach {
            if (!slugs.contains(it.urlShortName)) {
                it.urlShortName?.let(slugs::add)
            }
            if (it.subCategories != null &&
                !it.subCategories.isNullOrEmpty()
            ) {
                collectSlugs(it.subCategories)
            }
        }
    }

    fun fetchMatch(slugToMatch: String?, url: String?, uriType: String?) {

        // Seeding with 0L sends buildCategoryRequest down its zip branch.
        track(
            Single.just(0L)
                .flatMap { l -> buildCategoryRequest(l) }
                //combine
                .flatMap { a -> combineCategories(a) }
                .flatMap { responseObj -> deferredSlugCheck(slugToMatch, responseObj) }
                .subscribeOn(schedulers.io())
                .doOnSubscribe { b -> onLoading(b) }
                .doOnSuccess { b -> onComplete(b) }
                .doOnError { e -> onError(e) }
                .observeOn(schedulers.ui())
                .subscribe(
                    { b -> onCategoryMatched(url, uriType, b) },
                    { e -> onMatchError(url, uriType, e) }
                )
        )
    }

    /**
     * Emits the state on the ui scheduler with stateSubject as the observer; delivery errors are
     * only logged.
     */
    fun setRequestState(requestState: RequestState?) {
        track(
            Observable.just(requestState)
                .observeOn(schedulers.ui())
                .subscribe(
                    stateSubject
                ) { e -> logError(e) }
        )

    }

}
