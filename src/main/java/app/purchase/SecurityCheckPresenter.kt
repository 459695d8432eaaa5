package app.purchase

import app.base.BasePresenter
import app.util.ViewUtils
import app.util.reportError
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response
import scheduler.SchedulerProvider
import sg.torrodex.app.R
import sg.torrodex.app.common.data.entity.StoreNew
import sg.torrodex.app.common.repo.ShopRepository

/**
 * Security check at the exit of the store the user is in: shows the store, then confirms the order
 * at that store once the exit QR has been scanned.
 */
class SecurityCheckPresenter(
    view: PurchaseActions,
    repository: ShopRepository,
    private val schedulers: SchedulerProvider
) : BasePresenter<PurchaseActions, ShopRepository>(view, repository) {

    private var store: StoreNew? = null

    /**
     * Loads the store the user is in and shows its picture. Without a stored in-store id nothing is
     * loaded.
     */
    fun loadSecurityCheck() {
        val storeId = repository?.appPreferences?.insideStore ?: ""
        if (!ViewUtils.isValid(storeId)) return
        view?.setLoading(true)
        val disposable = repository?.getStore(storeId)
            ?.subscribeOn(schedulers.io())
            ?.observeOn(schedulers.ui())
            ?.subscribe(
                { storeNew -> onStoreLoaded(storeNew) },
                { throwable -> onStoreError(throwable) }
            )
        track(disposable)
    }

    private fun onStoreLoaded(storeNew: StoreNew) {
        store = storeNew
        view?.setLoading(false)
        view?.showImage(storeNew.mediaUrl)
    }

    private fun onStoreError(throwable: Throwable) {
        view?.setLoading(false)
        throwable.reportError()
    }

    /**
     * Confirms the order at the store after a successful scan of the exit QR. The store is the
     * loaded one, else the stored in-store id. A 204 counts as passed.
     */
    fun submitScanResult(orderId: String) {
        if (showOfflineIfNeeded()) return
        val storeId = store?.storeId ?: repository?.appPreferences?.insideStore ?: ""
        view?.setLoading(true)
        val disposable = repository?.updateOrderStore(orderId, storeId)
            ?.subscribeOn(schedulers.io())
            ?.observeOn(schedulers.ui())
            ?.subscribe(
                { response -> onScanResultResponse(response) },
                { throwable -> onScanResultError(throwable) }
            )
        track(disposable)
    }

    private fun onScanResultResponse(response: Response<Void>) {
        view?.setLoading(false)
        if (response.code() == 204) {
            view?.showSuccess()
        } else {
            // The error body carries errorDescription; without one the generic error is shown.
            val errorDescription = try {
                response.errorBody()?.string()?.let { JSONObject(it).optString("errorDescription") }
            } catch (e: Exception) {
                null
            }
            view?.showMessageOrDefault(
                errorDescription?.takeIf { it.isNotEmpty() },
                R.string.app_something_went_wrong_label
            )
        }
    }

    private fun onScanResultError(throwable: Throwable) {
        view?.setLoading(false)
        throwable.reportError()
        val errorDescription = (throwable as? HttpException)?.response()?.errorBody()?.string()?.let {
            try {
                JSONObject(it).optString("error_description")
            } catch (e: Exception) {
                null
            }
        }
        view?.showMessageOrDefault(
            errorDescription?.takeIf { it.isNotEmpty() },
            R.string.app_something_went_wrong_label
        )
    }
}
