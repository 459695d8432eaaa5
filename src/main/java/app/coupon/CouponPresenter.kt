/*
 * Drives coupon and promotion actions for a cart screen. Each public method first checks
 * connectivity through the view, then turns loading on and chains CartRepository2 calls on the io
 * scheduler, with results delivered on the ui scheduler. Every chain reports LOADING, ERROR or
 * COMPLETE through setRequestState and is passed to track. Results reach the view through
 * onCouponResult, onPromotionsLoaded, updateViews or onDone. Failures are logged, and for an
 * HttpException any error_description in the response body is shown. replaceCoupons hands off to
 * addCoupons, and fetchPromotions stores the fetched cart in cartResponse before it asks for
 * promotions.
 */
package app.coupon

import app.base.BasePresenter
import app.log.capture
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.NewCartResponse
import sg.torrodex.app.common.data.dto.NewPromotionItemChannel
import sg.torrodex.app.common.data.dto.NewPromotionRequest
import sg.torrodex.app.common.repo.CartRepository2
import scheduler.SchedulerProvider
import logging.Logger

class CouponPresenter(view: CouponView, repository: CartRepository2, private val schedulers: SchedulerProvider) :
        BasePresenter<CouponView, CartRepository2>(view, repository) {

    /**
     * Emits a single state into stateSubject on the ui scheduler. The RxJava hooks of every chain
     * below call this, so state changes arrive in order LOADING, then ERROR or COMPLETE. An error
     * in that emission is logged and captured instead of being rethrown.
     */
    private fun setRequestState(requestState: BasePresenter.RequestState){
        track(Observable.just(requestState).subscribeOn(schedulers.ui()).subscribe(
                stateSubject,
                {
                    logAndReportError(it)
                }
        ))
    }
    /**
     * Runs two steps in sequence, submitCartUpdate with the given request and then updateCart with
     * {"name": couponCode}. Because of this, the value reaching the success handler is either a
     * NewCartResponse or the failed update's ResponseBody. dismissVoucher decides who hears about
     * the result: true means onDone on success, and false means onCouponResult on every outcome.
     */
    fun applyCoupon(request: JsonObject, couponCode: String, dismissVoucher: Boolean?) {
        if (view?.isNetworkAvailable() == false) {
            view?.showMessageRes(R.string.app_no_internet_connection_label)
            return
        }
        view?.setLoading(true)
        // The coupon is only added once the cart update went through
        track(repository?.submitCartUpdate(accessToken ?: "", request)?.flatMap {
            // On an unsuccessful cart update, the coupon step is skipped. The error body is passed
            // downstream as the item, so it arrives in the success handler instead of the error
            // handler.
            if (!it.isSuccessful) {
                Single.just(it.errorBody())
            } else {
                repository?.updateCart(accessToken ?: "", JsonObject().apply {
                    addProperty("name", couponCode)
                })
            }
        }?.subscribeOn(schedulers.io())
                ?.observeOn(schedulers.ui())
                ?.doOnSubscribe { setRequestState(BasePresenter.RequestState.LOADING) }
                ?.doOnError { setRequestState(BasePresenter.RequestState.ERROR) }
                ?.doOnSuccess { setRequestState(BasePresenter.RequestState.COMPLETE) }
                ?.subscribe({

            view?.setLoading(false)

            // If the cart response holds no coupons, nothing is reported to the view beyond
            // clearing loading.
            if (it is NewCartResponse) {
                if (!it.coupons.isNullOrEmpty()) {
                    // A true dismissVoucher calls onDone. False or null report the coupon as
                    // applied.
                    if(dismissVoucher == true){
                        view?.onDone()
                    } else {
                        view?.onCouponResult(couponCode, true)
                    }
                }
            } else {
                // The update's error body is read here. If it is not JSON, parseErrorJson yields
                // null and no message is shown.
                if(it is ResponseBody){
                    val json = parseErrorJson(it.string())
                    if(json != null && json.has("error_description")){
                      view?.showMessage(json.get("error_description").toString())
                    }
                }
                // Only an explicit false reports failure. With dismissVoucher null or true, a
                // failed update shows at most the error message.
                if(dismissVoucher == false){
                    view?.onCouponResult(couponCode, false)
                }
            }
        }, {
            view?.setLoading(false)
            // This mirrors the success path. A thrown error reports onCouponResult(code, false)
            // only when dismissVoucher is false.
            if(dismissVoucher == false) {
                view?.onCouponResult(couponCode, false)
            }
            Logger.instance.logError(it)
            if(it is HttpException){
                var error:JSONObject? = parseErrorJson(it.response()?.errorBody()?.string())
                if(error!=null) {
                    if (error.has("error_description")) {
                        view?.showMessage(error.get("error_description").toString())
                    }
                }
            }

        })
        )
    }

    /**
     * Sends only the cart update, with no coupon step. The view gets the response's isSuccessful
     * flag directly as the coupon result.
     */
    fun submitCoupon(request: JsonObject, couponCode: String) {
        if (view?.isNetworkAvailable() == false) {
            view?.showMessageRes(R.string.app_no_internet_connection_label)
            return
        }
        view?.setLoading(true)
        track(repository?.submitCartUpdate(accessToken ?: "", request)
                ?.subscribeOn(schedulers.io())
                ?.observeOn(schedulers.ui())
                ?.doOnSubscribe { setRequestState(BasePresenter.RequestState.LOADING) }
                ?.doOnError { setRequestState(BasePresenter.RequestState.ERROR) }
                ?.doOnSuccess { setRequestState(BasePresenter.RequestState.COMPLETE) }
                ?.subscribe({

            view?.setLoading(false)
            // onCouponResult runs before any message, so the view learns the outcome even when the
            // error body holds no error_description.
            view?.onCouponResult(couponCode, it.isSuccessful)
            if(it.isSuccessful.not()) {
                val result: Any = it
                if(result is ResponseBody){
                    val json = JSONObject(result.string())
                    if(json.has("error_description")){
                       view?.showMessage(json.get("error_description").toString())
                    }
                }else{
                    // The unsuccessful response's error body is parsed here. A missing or non-JSON
                    // body gives null, and no message is shown.
                    val json = parseErrorJson(it.errorBody()?.string())
                    if(json != null && json.has("error_description")){
                        view?.showMessage(json.get("error_description").toString())
                    }
                }

            }
        }, {

            view?.setLoading(false)
            Logger.instance.logError(it)
            if(it is HttpException){
                var error:JSONObject? = parseErrorJson(it.response()?.errorBody()?.string())
                if(error!=null) {
                    if (error.has("error_description")) {
                        view?.showMessage(error.get("error_description").toString())
                    }
                }
            }

        })
        )
    }

    /**
     * Loads the cart first, then requests promotions using search criteria built from that cart.
     * The incoming request object is changed in place before it is sent.
     */
    fun fetchPromotions(request: NewPromotionRequest) {
        if (view?.isNetworkAvailable() == false) {
            view?.showMessageRes(R.string.app_no_internet_connection_label)
            return
        }
        view?.setLoading(true)

        track(repository?.getCart(accessToken ?: "")?.flatMap {
            // This is the only place cartResponse is written, so it stays null until a getCart
            // call in this method succeeds.
            cartResponse = it
            // Search criteria are filled from the cart's pricing context and profile
            repository?.applyPromotion(accessToken ?: "", request.apply {
                // This only happens when searchCriteria is non-null. The channel list is replaced
                // by a single entry built from the cart's pricingContext, and the customer ids are
                // replaced by the profile id, or "" when the cart has no profile.
                this.searchCriteria?.apply {
                    this.channels = arrayListOf(NewPromotionItemChannel().apply {
                        this.typeCode = cartResponse?.pricingContext?.channel
                        this.reference = cartResponse?.pricingContext?.reference
                    })
                    this.customers?.ids = arrayListOf(it.profile?.profileId ?: "")
                }
            })
        }?.subscribeOn(schedulers.io())
                ?.observeOn(schedulers.ui())
                ?.doOnSubscribe { setRequestState(BasePresenter.RequestState.LOADING) }
                ?.doOnError { setRequestState(BasePresenter.RequestState.ERROR) }
                ?.doOnSuccess { setRequestState(BasePresenter.RequestState.COMPLETE) }
                ?.subscribe({ promotion -> view?.setLoading(false)
            if(promotion!=null){

                // Promotions whose application typeCode is "WEB_APP" are dropped, and null data
                // becomes an empty list. For example, three promotions with typeCodes WEB_APP,
                // MOBILE and null yield the MOBILE and null ones. A null promotion, like the error
                // path, calls updateViews instead.
                view?.onPromotionsLoaded((promotion.data?.filter {
                    it.application?.typeCode != "WEB_APP"
                }?: emptyList()).toMutableList())
            }else{
                view?.updateViews()
            }
        }, { error ->
            view?.updateViews()
            view?.setLoading(false)
            Logger.instance.logError(error)
            if(error is HttpException){
                var errorObj:JSONObject? = parseErrorJson(error.response()?.errorBody()?.string())
                if(errorObj!=null) {
                    if (errorObj.has("error_description")) {
                        view?.showMessage(errorObj.get("error_description").toString())
                    }
                }
            }

        })
        )
    }

    /**
     * Last cart fetched by fetchPromotions. Other classes can read it, but only this presenter
     * sets it.
     */
    var cartResponse: NewCartResponse? = null
        private set

    /**
     * Removes each id in removeCouponId through repository.applyCoupon, waiting for all of them,
     * then moves on to addCoupons when there are codes to add.
     */
    fun replaceCoupons(removeCouponId: List<String>, addNewCouponsToCart: List<String>?) {
        if (view?.isNetworkAvailable() == false) {
            view?.showMessageRes(R.string.app_no_internet_connection_label)
            return
        }
        view?.setLoading(true)
        track(
                Single.zip(removeCouponId.map {
                    repository?.applyCoupon(accessToken ?: "", it)
                }) {}
                        ?.subscribeOn(schedulers.io())
                        ?.observeOn(schedulers.ui())
                        ?.doOnSubscribe { setRequestState(BasePresenter.RequestState.LOADING) }
                        ?.doOnError { setRequestState(BasePresenter.RequestState.ERROR) }
                        ?.doOnSuccess { setRequestState(BasePresenter.RequestState.COMPLETE) }
                        ?.subscribe( {
                            view?.setLoading(false)
                            // On successful removal with nothing to add, onDone is called
                            // instead.
                            if (addNewCouponsToCart.isNullOrEmpty().not()) {
                                addCoupons(addNewCouponsToCart!!)
                            } else {
                                view?.onDone()
                            }
                        }, {
                    view?.setLoading(false)
                    Logger.instance.logError(it)
                    // Additions are still attempted after a failed removal. With nothing to add,
                    // this path calls neither addCoupons nor onDone.
                    if (addNewCouponsToCart.isNullOrEmpty().not()) {
                        addCoupons(addNewCouponsToCart!!)
                    }
                    if(it is HttpException){
                        var error:JSONObject? = parseErrorJson(it.response()?.errorBody()?.string())
                        if(error!=null) {
                            if (error.has("error_description")) {
                                view?.showMessage(error.get("error_description").toString())
                            }
                        }
                    }

                })
        )
    }

    /**
     * Adds each code with its own updateCart call carrying {"name": code}. When called from
     * replaceCoupons, it re-checks the network and turns loading back on after that chain cleared
     * it.
     */
    fun addCoupons(couponCode: List<String>) {
        if (view?.isNetworkAvailable() == false) {
            view?.showMessageRes(R.string.app_no_internet_connection_label)
            return
        }
        view?.setLoading(true)
        track(
                Single.zip(couponCode.map {
                    repository?.updateCart(accessToken ?: "", JsonObject().apply {
                        addProperty("name", it)
                    })
                }) {}
                        ?.subscribeOn(schedulers.io())
                        ?.observeOn(schedulers.ui())
                        ?.doOnSubscribe { setRequestState(BasePresenter.RequestState.LOADING) }
                        ?.doOnError { setRequestState(BasePresenter.RequestState.ERROR) }
                        ?.doOnSuccess { setRequestState(BasePresenter.RequestState.COMPLETE) }
                        ?.subscribe( {
                            view?.setLoading(false)
                            // onDone is called whether the additions succeed or fail.
                            view?.onDone()
                        }, {
                    view?.setLoading(false)
                    Logger.instance.logError(it)
                    view?.onDone()
                    if(it is HttpException){
                        var error:JSONObject? = parseErrorJson(it.response()?.errorBody()?.string())
                        if(error!=null) {
                            if (error.has("error_description")) {
                                view?.showMessage(error.get("error_description").toString())
                            }
                        }
                    }

                })
        )
    }

    /**
     * Every failure emitting a request state goes both to Logger and to capture.
     */
    private fun logAndReportError(it: Throwable) {
        Logger.instance.logError(it)
        capture(it)
    }

    /**
     * Returns null for a null body or for text that is not a JSON object, so callers only need a
     * null check before reading error_description.
     */
    private fun parseErrorJson(body: String?): JSONObject? =
            try { body?.let { JSONObject(it) } } catch (e: JSONException) { null }
}
