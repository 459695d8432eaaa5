/*
 * Drives a home screen: it loads content pages from the Contentful CDA client by slug and locale,
 * maps them with mapHomePage and hands them to HomeView. It also resolves banner targets to sport
 * categories, syncing them remotely or reading stored ones, and enriches product lists before
 * display. Every subscription is passed to track from BasePresenter; work runs on schedulers.io
 * and results arrive on schedulers.ui. Request progress is pushed as LOADING, COMPLETE or ERROR
 * through updateRequestState. The top-level helpers form the openCategory pipeline: a fetched
 * Triple is sorted and re-wrapped, and any other value leads to local lookup.
 */
package app.home2

import android.text.format.DateUtils
import android.util.Pair
import app.base.BasePresenter
import app.home.ScreenTracker
import app.home3.mapHomePage
import logging.Logger
import app.log.capture
import app.util.AppException
import app.util.AppUtils
import app.util.ViewUtils
import app.util.appLanguageCode
import app.util.reportError
import com.contentful.java.cda.CDAArray
import com.contentful.java.cda.CDAEntry
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleSource
import sg.torrodex.app.common.data.dto.GenericResponse
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import sg.torrodex.app.common.data.dto.wcms.HomePageResponse
import sg.torrodex.app.common.data.entity.SportCategory
import sg.torrodex.app.common.repo.ShopRepository
import sg.torrodex.app.home.search.SportCategoryPresenter2
import scheduler.SchedulerProvider
import scheduler.toV2
import analytics.ShoppingTools
import util.tuple.Triple
import app.base.BasePresenter.RequestState
import java.util.ArrayList
import java.util.Collections
import java.util.Date

/**
 * The view and repository are handed to BasePresenter; the methods below read them back through
 * the nullable view and repository properties, mostly with !!, so both must be set before any
 * call.
 */
class DashboardPresenter(view: HomeView?, private val schedulers: SchedulerProvider, dashboardRepository: ShopRepository?):
    BasePresenter<HomeView, ShopRepository>(view, dashboardRepository) {

    /**
     * Page slug used by loadFloors and refresh; callers must set it first, or the query filters on
     * an empty slug.
     */
    var slug: String = ""

    companion object {
        /**
         * Log tag built from SportCategoryPresenter2's simple class name.
         */
        private val TAG =
            SportCategoryPresenter2::class.java.simpleName
    }

    /**
     * Queries entries with content_type page, the current slug and the app language, including
     * linked entries up to 10 levels deep, and passes the mapped page to showFloors. Unlike
     * loadHomeContent, it reports request state and checks for an empty result.
     */
    fun loadFloors() {
        track(
            repository!!.cdaClient.observe(CDAEntry::class.java)
                .where("content_type", "page")
                .where("fields.slug", slug)
                .where("locale", appLanguageCode())
                .include(10)
                .all().toV2()
                .map { array: CDAArray? ->
                    if (array != null) {
                        // An empty item list is reported through reportError, but no page is
                        // built, so the mapper falls through to the null below.
                        if (array.items()
                                .isNullOrEmpty()
                        ) AppException("Empty data, view: Opecco, content_type: page, locale: ${appLanguageCode()}, fields.slug: $slug").reportError()
                        else return@map mapHomePage(array)
                    }
                    // Reached for a null array or an empty item list. RxJava 2 signals a null from
                    // map as an error, so these cases end in the error callback.
                    return@map null
                }
                .subscribeOn(schedulers.io())
                .doOnSubscribe {
                    // The state hooks run before observeOn, so they fire on the io side;
                    // updateRequestState itself moves the value to the ui scheduler.
                    updateRequestState(
                        RequestState.LOADING
                    )
                }
                .doOnComplete {
                    updateRequestState(
                        RequestState.COMPLETE
                    )
                }
                .doOnError {
                    updateRequestState(
                        RequestState.ERROR
                    )
                }
                .observeOn(schedulers.ui())
                .subscribe(
                    { response: HomePageResponse? ->
                        view!!.showFloors(
                            response
                        )
                    },
                    { throwable: Throwable ->
                        capture(throwable)
                        // The failure is captured and logged, and the view still gets an answer,
                        // with null in place of a page.
                        Logger.instance.logError("WCMS ERROR$throwable")
                        view!!.showFloors(null)
                    }
                )
        )
    }

    // Saves the categories of every level, deepest sub-categories first
    private fun saveCategoryTree(sportCategories: List<SportCategory>?) {
        // Null or empty lists end the recursion, so leaf categories with no sub-categories save
        // nothing.
        if(sportCategories !=null && sportCategories.isNotEmpty()){
            for(cat in sportCategories){
                // Each nested list is queued for saving in its own call before this level's list,
                // matching the order in the comment above.
                saveCategoryTree(cat.subCategories)
            }

            // The save runs on the io scheduler. The empty error consumer drops any failure
            // without logging it.
            track(Completable.fromAction{
                repository!!.saveSportCategories(sportCategories)
            }.subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe({},
                    { ignored: Throwable? -> }))

        }
    }

    /**
     * Listens to the shared ScreenTracker stream. Only an event named TOOLBAR_CLICKED opens
     * search; every other name is ignored.
     */
    fun observeHomeEvents() {
        val observable = ScreenTracker.getInstance()
        track(
            observable.events().subscribeOn(schedulers.ui()).subscribe { homeEvents: ScreenTracker.TrackingEvent ->
                 if ("TOOLBAR_CLICKED" == homeEvents.name) {
                     view!!.openSearch()
                 }
            }
        )
    }

    /**
     * loadFloors only starts an asynchronous query, so refreshHome runs before the new floors
     * reach the view.
     */
    fun refresh() {
        loadFloors()
        view!!.refreshHome()
    }

    private fun updateRequestState(state: RequestState){
        // Wraps the state in a one-item Observable so it is handed to stateSubject on the ui
        // scheduler. Failures go to onRequestStateError.
        track(Observable.just(state).subscribeOn(schedulers.ui()).subscribe(stateSubject, { onRequestStateError(it) }))
    }

    /**
     * Resolves idDataApp to a category and tells the view to navigate, after deciding whether the
     * category lists must be fetched again. idDataApp must be non-null because it is dereferenced
     * with !!.
     */
    fun openCategory(
        pageToLandOn: String?, idDataApp: String?,
        bannerType: String?, bannerName: String?, position: Int,
        id: String?, parentPosition: Int, floorHeading: String?,
        fromOpecco: String?, productResponseNew: ProductResponseNew?,
        viewType: Int, categoryImage: String?,shoppingToolsParams: ShoppingTools?) {

        val lastSyncTime: Long = repository!!.appPreferences.lastUpdateForSport
        // By default the stored category count decides. A non-zero count means stored data is
        // used, and only zero triggers a fetch.
        var obs: Single<Long> = repository!!.storedSportCategoryCount
        // A sync time of 0 forces a remote fetch. A stored time of -1 or below, or one from an
        // earlier calendar day in the device time zone, becomes 0. A same-day time defers to the
        // repository's storedSportCategoryCount, which can still yield 0.
        if (lastSyncTime > -1L) {
            val isToday =
                DateUtils.isToday(lastSyncTime)
            if (!isToday) {
                obs = Single.just(0L)
            }
        } else {
            obs = Single.just(0L)
        }
        // Chain: count, then fetchCategoriesIfNeeded, then prepareCategories. A count of 0 becomes
        // a fetched Triple, which is then sorted and re-wrapped as a Triple. A count of 42 becomes
        // a GenericResponse, and prepareCategories answers it with a stored Pair, which makes the
        // subscriber take its else branch.
        val source = obs.flatMap { l: Long -> fetchCategoriesIfNeeded(this,l) }
            .flatMap { o: Any -> prepareCategories(this,o) }
            .subscribeOn(schedulers.io())
            .doOnSubscribe { updateRequestState(RequestState.LOADING)}
            .doOnSuccess { updateRequestState(RequestState.COMPLETE) }
            .doOnError { updateRequestState(RequestState.ERROR) }
            .observeOn(schedulers.ui())
            .subscribe(
                onCategories@{ o: Any? ->
                    if (o is Triple<*, *, *>) {
                        // In the Triple, the first slot holds gender categories and the second
                        // holds all sports, as built in prepareCategories.
                        val genderCategoryList = o.first as List<SportCategory>
                        val allSportList = o.second as List<SportCategory>
                        val allCategories: MutableList<SportCategory> = ArrayList()
                        allCategories.addAll(genderCategoryList)
                        allCategories.addAll(allSportList)
                        // Freshly fetched lists are saved with every nested level before
                        // navigation.
                        saveCategoryTree(allCategories)
                        // An id starting with a slash is a short name to look up. For example,
                        // "/running" matches a shortName of "/Running" because case is ignored.
                        // Gender categories are searched before sports. If nothing matches, no
                        // navigation happens.
                        if (idDataApp!!.startsWith("/")) {
                            for (i in genderCategoryList.indices) {
                                if (genderCategoryList[i].shortName.equals(idDataApp, ignoreCase = true)) {
                                    view!!.navigateToCategory(
                                        genderCategoryList[i].categoryId,
                                        pageToLandOn,
                                        idDataApp,
                                        bannerType,
                                        bannerName,
                                        position,
                                        id,
                                        parentPosition,
                                        floorHeading,
                                        fromOpecco,
                                        productResponseNew,
                                        viewType,
                                        null,
                                        shoppingToolsParams
                                    )
                                    // The first match wins, so duplicate short names later in
                                    // either list are never reached.
                                    return@onCategories
                                }
                            }
                            for (i in allSportList.indices) {
                                if (allSportList[i].shortName.equals(idDataApp, ignoreCase = true)) {
                                    view!!.navigateToCategory(
                                        allSportList[i].categoryId,
                                        pageToLandOn,
                                        idDataApp,
                                        bannerType,
                                        bannerName,
                                        position,
                                        id,
                                        parentPosition,
                                        floorHeading,
                                        fromOpecco,
                                        productResponseNew,
                                        viewType,
                                        null,
                                        shoppingToolsParams
                                    )
                                    return@onCategories
                                }
                            }
                        } else {
                            // An id without a leading slash is passed through unchanged, as both
                            // the category id and idDataApp.
                            view!!.navigateToCategory(
                                idDataApp,
                                pageToLandOn,
                                idDataApp,
                                bannerType,
                                bannerName,
                                position,
                                id,
                                parentPosition,
                                floorHeading,
                                fromOpecco,
                                productResponseNew,
                                viewType,
                                null,
                                shoppingToolsParams
                            )
                        }
                    } else {
                        // The non-Triple result is a stored Pair, but it is not used here.
                        // openCategoryFromLocal loads both stored lists again.
                        openCategoryFromLocal(pageToLandOn,
                            idDataApp,
                            bannerType,
                            bannerName,
                            position,
                            id,
                            parentPosition,
                            floorHeading,
                            fromOpecco,
                            productResponseNew,
                            viewType,
                            shoppingToolsParams)
                    }
                },
                { onCategoryError(it)})

        track(source)
    }

    /**
     * Shows a product together with the store the user is inside, if any. A missing repository or
     * preference becomes an empty id. If ViewUtils rejects the id, the view gets a null store at
     * once; a failed store fetch also yields a null store.
     */
    fun showProductWithStore(productResponseNew: ProductResponseNew?, shoppingToolsParams: ShoppingTools?){
        val insideStore = repository?.appPreferences?.insideStore ?: ""
        if(ViewUtils.isValidStoreId(insideStore)){

            val source = repository?.fetchStoreById(insideStore)
                ?.subscribeOn(schedulers.io())
                ?.observeOn(schedulers.ui())?.subscribe(
                {

                    view?.showProduct(it,productResponseNew,shoppingToolsParams) },
                {view!!.showProduct(null,productResponseNew,shoppingToolsParams) })
            track(source)
        }else{
            view!!.showProduct(null,productResponseNew,shoppingToolsParams)
        }

    }

    /**
     * Fetches products by model ids, fills the derived display fields on each product and passes
     * the list to showProductFloor. floorHeading, floorName and is11111 are passed through
     * unchanged.
     */
    fun loadProductFloor(floorHeading: String?, modelIds: String?, floorName: String?, is11111: Boolean) {
        val observable = repository!!.getProductsByModelIds(modelIds)
            ?.flatMap { list:List<ProductResponseNew>? ->
                val products = list!! as MutableList<ProductResponseNew>
                for (i in products.indices) {
                    val prn = products[i]
                    val careMaintenanceList =
                        ArrayList<ProductResponseNew.AdditionalProperties>()
                    val careSymbolList =
                        ArrayList<ProductResponseNew.AdditionalProperties>()
                    val productAdvantageList =
                        ArrayList<ProductResponseNew.AdditionalProperties>()
                    val businessColorList =
                        ArrayList<ProductResponseNew.AdditionalProperties>()
                    val technicalInfosList =
                        ArrayList<ProductResponseNew.AdditionalProperties>()
                    val videos = ArrayList<String>()
                    val imageList_Kit = ArrayList<String>()
                    val imageList_Context = ArrayList<String>()
                    // Properties are sorted into lists by propertyID. CATCH_LINE sets the catch
                    // line instead, so with several of them the last one wins, and a null value
                    // becomes an empty string. Unknown IDs are dropped.
                    if (prn.additionalProperties != null) {
                        for (model in prn.additionalProperties!!) {
                            // The try sits inside the loop, so a failing property is logged and
                            // skipped while the rest are still sorted.
                            try {
                                if (model.propertyID == "CATCH_LINE") {
                                    prn.productCatchlineInternet = model.value ?: ""
                                } else if (model.propertyID == "PRODUCT_ADVANTAGE") {
                                    productAdvantageList.add(model)
                                } else if (model.propertyID == "CARE_SYMBOL") {
                                    careSymbolList.add(model)
                                } else if (model.propertyID == "TECHNICAL_INFO") {
                                    technicalInfosList.add(model)
                                } else if (model.propertyID == "GENERIC_COLOR") {
                                    businessColorList.add(model)

                                } else if (model.propertyID == "CARE_INSTRUCTION") {
                                    // Care Instruction and maintenance are same
                                    careMaintenanceList.add(model)
                                }
                            } catch (e: Exception) {
                                Logger.instance.logError("PArse Exception")
                                capture(e)
                            }
                        }
                    }
                    // The lists are assigned even when empty, so earlier values on the product are
                    // replaced with empty lists.
                    prn.productAdvantages = productAdvantageList
                    prn.careMaintenance = careMaintenanceList
                    prn.careSymbol = careSymbolList
                    prn.technicalInformations = technicalInfosList
                    prn.businessColors = businessColorList

                    // Only the first item's media are used. For example, images typed SIGN_KIT a,
                    // CONTEXT b and OTHER c give productImages [a] and contextImages [b], with c
                    // dropped. Every video URL is kept.
                    if ((prn.items?.size ?: 0) > 0) {
                        prn.items?.get(0)?.let{ an ->
                            try {
                                if (an.getImageList() != null && !an.getImageList().isEmpty()) {
                                    for (ik in an.getImageList().indices) {
                                        if (an.getImageList().get(ik).type == "SIGN_KIT") {
                                            imageList_Kit.add(an.getImageList().get(ik).url)
                                        } else if (an.getImageList().get(ik).type == "CONTEXT") {
                                            imageList_Context.add(an.getImageList().get(ik).url)
                                        }
                                    }
                                }
                                if (an.getVideoList() != null && !an.getVideoList().isEmpty()) {
                                    for (ik in an.getVideoList().indices) {
                                        videos.add(an.getVideoList().get(ik).url)
                                    }
                                }
                            } catch (e: Exception) {
                                // An exception part way through keeps the URLs collected so far,
                                // and they are still assigned below.
                                capture(e)
                            }
                        }

                    }
                    prn.videos = videos
                    prn.productImages = imageList_Kit
                    prn.contextImages = imageList_Context
                    // A blank seller name falls back to the first item's partnerName, if there are
                    // items.
                    if (prn.sellerName.isNullOrEmpty()) {
                        if (!prn.items.isNullOrEmpty()) {
                            prn.sellerName = prn.items?.get(0)?.partnerName
                        }
                    }
                    products[i] = prn
                }
                Single.just(products as ArrayList<ProductResponseNew>)
            }?.subscribeOn(schedulers.io())
            ?.observeOn(schedulers.ui())?.subscribe(
                {list-> view!!.showProductFloor(list,floorHeading,floorName,is11111)},
                { e -> Logger.instance.logError("WCMS ProductFloor$e")
                    capture(e) },
            )

        track(observable)
    }

    /**
     * Product bus events are handled on the ui scheduler; stream errors are logged and captured.
     */
    fun observeProductEvents() {
        track(ProductEventBus.getInstance().events()
            .observeOn(schedulers.ui())
            .subscribe({homeEveents -> onProductEvent(homeEveents)},{e->onProductEventError(e)})
        )
    }

    /**
     * Acts only on ARTICLE_SELECTED while AppUtils.isDarkMode is false. It sets the flag, consumes
     * the event, then calls onArticleSelected and onArticleSelectedDone in that order. While the
     * flag stays true, further events do nothing here. A null event throws at the !!.
     */
    fun onProductEvent(productEvents: ProductEventBus.ProductEvent?) {
        if("ARTICLE_SELECTED" == productEvents!!.type){
            if(!AppUtils.isDarkMode){
                AppUtils.isDarkMode = true
                productEvents.consume()

                view!!.onArticleSelected()
                view!!.onArticleSelectedDone()

            }
        }
    }

    /**
     * Runs the same page query as loadFloors for the given slug, with no request-state updates and
     * no empty check. A null array throws at the !!, which leads to the error path and
     * showHomeContent(null).
     */
    fun loadHomeContent(slug: String?) {
        track(
            repository!!.cdaClient.observe(CDAEntry::class.java)
                .where("content_type", "page")
                .where("fields.slug", slug)
                .where("locale", appLanguageCode())
                .include(10)
                .all().toV2()
                .map { array: CDAArray? -> mapHomePage(array!!) }
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe(
                    { response: HomePageResponse? ->
                        view!!.showHomeContent(response)
                    },
                    { throwable: Throwable ->
                        capture(throwable)
                        Logger.instance.logError("WCMS ERROR$throwable")
                        view!!.showHomeContent(null)
                    }
                )
        )
    }

    /**
     * onLocalCategoryError only captures the error; the other handlers below also write it to
     * Logger.
     */
    private fun onLocalCategoryError(throwable: Throwable) {
        capture(throwable)
    }
    private fun onProductEventError(throwable: Throwable) {
        Logger.instance.logException(throwable)
        capture(throwable)
    }
    private fun onRequestStateError(throwable: Throwable) {
        Logger.instance.logException(throwable)
        capture(throwable)
    }
    private fun onCategoryError(e: Throwable) {
        Logger.instance.logError(e.toString())
        capture(e)
    }

    /**
     * Zips the stored gender categories and sports listing and navigates like openCategory, but
     * with sports searched before gender categories. A null gender list is skipped, while the
     * sports list is dereferenced with !!.
     */
    private fun openCategoryFromLocal(
        pageToLandOn: String?, idDataApp: String?,
        bannerType: String?, bannerName: String?, position: Int,
        id: String?, parentPosition: Int, floorHeading: String?,
        fromOpecco: String?, productResponseNew: ProductResponseNew?,
        viewType: Int, shoppingToolsParams: ShoppingTools?
    ) {
        val source = repository!!.getGenderSports()
            .zipWith(repository!!.sportsListing
            ) { a: List<SportCategory>?, b: List<SportCategory>? ->
                Pair.create(
                    a,
                    b
                )
            }
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui()).subscribe(
                onCategories@{ pairs ->
                    val genderCategoryList = AppUtils.castList(pairs.first, SportCategory::class.java)
                    // The untyped Pair slots are turned back into SportCategory lists by
                    // AppUtils.castList.
                    val allSportList = AppUtils.castList(pairs.second, SportCategory::class.java)
                    // The same slash rule as in openCategory applies: a slash id is looked up by
                    // short name, and any other id is used directly.
                    if (idDataApp!!.startsWith("/")) {
                        for (i in allSportList!!.indices) {
                            if (allSportList[i].shortName.equals(idDataApp, ignoreCase = true)) {
                                view!!.navigateToCategory(
                                    allSportList[i].categoryId,
                                    pageToLandOn,
                                    idDataApp,
                                    bannerType,
                                    bannerName,
                                    position,
                                    id,
                                    parentPosition,
                                    floorHeading,
                                    fromOpecco,
                                    productResponseNew,
                                    viewType,
                                    null,
                                    shoppingToolsParams
                                )
                                return@onCategories
                            }
                        }
                        if (genderCategoryList != null) {
                            for (i in genderCategoryList.indices) {
                                if (genderCategoryList[i].shortName.equals(idDataApp, ignoreCase = true)) {
                                    view!!.navigateToCategory(
                                        genderCategoryList[i].categoryId,
                                        pageToLandOn,
                                        idDataApp,
                                        bannerType,
                                        bannerName,
                                        position,
                                        id,
                                        parentPosition,
                                        floorHeading,
                                        fromOpecco,
                                        productResponseNew,
                                        viewType,
                                        null,
                                        shoppingToolsParams
                                    )
                                    return@onCategories
                                }
                            }
                        }
                    } else {
                        view!!.navigateToCategory(
                            idDataApp,
                            pageToLandOn,
                            idDataApp,
                            bannerType,
                            bannerName,
                            position,
                            id,
                            parentPosition,
                            floorHeading,
                            fromOpecco,
                            productResponseNew,
                            viewType,
                            null,
                            shoppingToolsParams
                        )
                    }
                },
                { onLocalCategoryError(it) })
        track(source)

    }

    /**
     * Delegates straight to the repository on the caller's thread, with no scheduler switch and no
     * tracking.
     */
    fun saveProduct(tag: String?, productResponseNew: ProductResponseNew?) {
        repository!!.saveProduct(tag, productResponseNew)
    }
}

/**
 * The value checked is the stored category count, or 0 when the sync time forced a fetch. Zero
 * fetches store categories and sport categories together, and zip fails if either fetch fails. The
 * constant 1 fills the third Triple slot. Any other count yields a GenericResponse, which
 * prepareCategories treats as the signal to use stored data.
 */
private fun fetchCategoriesIfNeeded(presenter: DashboardPresenter, syncTime: Long): SingleSource<*> {
    if (syncTime == 0L) {
        return Single.zip(
            presenter.repository!!.fetchStoreSportCategories(),
            presenter.repository!!.fetchSportCategories(),
            Single.just(1)
        ) { listA: List<*>, listB: List<*>, integer: Int? ->
            combineFetchedCategories(
                listA,
                listB,
                integer
            )
        }
    }
    return Single.just(GenericResponse())
}

/**
 * For fetched data, it sets facet filters from both lists and stamps lastUpdateForSport with the
 * current time. As a result, a later openCategory on the same day uses the stored count again. It
 * then sorts and flags the lists and re-wraps them as a Triple. Any other input is answered with
 * stored lists in a Pair.
 */
private fun prepareCategories(
    presenter: DashboardPresenter, data: Any): SingleSource<*> {
    return if (data is Triple<*, *, *>) {
        val genderAndAllCategories = data as Triple<List<*>, List<*>, Int>

        val genderCategoryList = genderAndAllCategories.first as MutableList<SportCategory>

        val allSportList = genderAndAllCategories.second as MutableList<SportCategory>
        //collect and save facets
        presenter.repository!!.setFacetFilters(
            AppUtils.collectFilters(genderCategoryList, allSportList))
        presenter.repository!!.appPreferences.lastUpdateForSport = Date().time
        // Both lists are sorted in place by SportCategory's natural ordering before they are
        // flagged.
        Collections.sort(genderCategoryList)
        Collections.sort(allSportList)
        // The flags are written on the same objects that are re-emitted and later saved by
        // saveCategoryTree.
        for (genderCategory in genderCategoryList) {
            genderCategory.isHead = true
            genderCategory.isGenderCategory = false
        }
        for (singleSport in allSportList) {
            singleSport.isHead = true
            singleSport.isGenderCategory = true
        }
        // Re-wrapping in a Triple with 1 gives the subscriber the same shape as a fetch, so it
        // takes the branch that saves and navigates.
        Single.zip(
            Single.just(genderCategoryList),
            Single.just(allSportList),
            Single.just(1)
        ) { listA: List<*>, listB: List<*>, integer: Int? ->
            combineSortedCategories(
                listA,
                listB,
                integer
            )
        }
    } else {
        // Stored lists come back as a Pair. The subscriber does not match a Pair as a Triple, so
        // it falls back to openCategoryFromLocal.
        presenter.repository!!.getGenderSports()
            .zipWith(presenter.repository!!.sportsListing
            ) { listA: List<*>, listB: List<*> ->
                combineLocalCategories(
                    listA,
                    listB
                )
            }
    }
}

/**
 * These helpers only build the tuples that the zips above emit. The two Triple builders are
 * identical, and their callers always pass 1 as the third value.
 */
private fun combineLocalCategories(list: List<*>, list1: List<*>): Pair<*,*> {
    return Pair.create(list, list1)
}

private fun combineFetchedCategories(list: List<*>, list1: List<*>, integer: Int?): Triple<*, *, *> {
    return Triple.Factory.create(list, list1, integer)
}
private fun combineSortedCategories(list: List<*>, list1: List<*>, integer: Int?): Triple<*, *, *> {
    return Triple.Factory.create(list, list1, integer)
}
