/*
 * Loads a Contentful textCard entry whose contentHeadline matches, in the current app language,
 * and shows it. loadTextCard builds the query, fetches on the io scheduler, maps the result
 * through parseTextCard, and delivers it on the ui thread to showTextCard. Errors are only logged
 * and captured, so the view is not called.
 */
package app.presenter

import app.base.BasePresenter
import app.home3.mapTextCard
import app.log.capture
import scheduler.SchedulerProvider
import scheduler.toV2
import app.util.AppException
import app.util.appLanguageCode
import app.util.reportError
import com.contentful.java.cda.CDAArray
import com.contentful.java.cda.CDAEntry
import javax.inject.Inject
import sg.torrodex.app.common.data.dto.wcms.TextCardResponse
import sg.torrodex.app.common.repo.ShopRepository
import timber.log.Timber

class TextCardPresenter @Inject constructor(
    view: TextCardView?,
    private val schedulers: SchedulerProvider,
    repository: ShopRepository?
) : BasePresenter<TextCardView, ShopRepository>(view, repository) {

    /**
     * Returns null for a null result, and also for an empty one after reporting an AppException
     * that carries the locale and the headline; otherwise mapTextCard builds the card.
     */
    private fun parseTextCard(contentHeadline: String?, array: CDAArray?) =
        if (array != null) {
            val items = array.items()
            if (items == null || items.isEmpty()) {
                AppException(
                    "Empty data, view: TnC, content_type: textCard, locale: " + appLanguageCode() +
                            ", fields.contentHeadline[match]: " + contentHeadline
                ).reportError()
                null
            } else mapTextCard(array)
        } else {
            null
        }

    private fun onTextCardLoaded(response: TextCardResponse?) {
        view!!.showTextCard(response)
        Timber.w("WCMS RECEived")
    }

    private fun onTextCardError(e: Throwable) {
        Timber.w("WCMS ERROR" + e)
        e.capture()
    }

    fun loadTextCard(contentHeadline: String?) {
        // include(10) resolves linked entries up to ten levels deep. RxJava 2 map must not emit
        // null, so the possibly null card is wrapped in a one-element list and unwrapped with
        // first() in the success handler.
        track(
            repository?.getCdaClient()
                ?.observe(CDAEntry::class.java)
                ?.where("content_type", "textCard")
                ?.where("fields.contentHeadline[match]", contentHeadline)
                ?.where("locale", appLanguageCode())
                ?.include(10)
                ?.all()?.toV2()
                ?.map { array -> listOf(parseTextCard(contentHeadline, array)) }
                ?.subscribeOn(schedulers.io())
                ?.observeOn(schedulers.ui())
                ?.subscribe({ response -> onTextCardLoaded(response.first()) }, { e -> onTextCardError(e) })
        )

    }

    companion object {
        private val TAG = TextCardPresenter::class.java.simpleName
    }
}
