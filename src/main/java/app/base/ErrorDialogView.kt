/*
 * Declares what a screen must offer so shared code can show errors, info, messages, progress and
 * snackbars, handle API error codes, check connectivity and send analytics events and user
 * properties without knowing the screen's concrete type. It holds no state and needs no call
 * order; each implementer decides how every message appears.
 */
package app.base

import androidx.annotation.StringRes
import app.analytics2.AnalyticsEvent
import app.analytics2.UserProperty

interface ErrorDialogView {
    fun postEvent(event: AnalyticsEvent?)

    fun setLoading(active: Boolean)

    fun postAnalytics(property: UserProperty<*>?)

    fun showErrorRes(@StringRes resId: Int)

    fun showInfoRes(@StringRes resId: Int)

    fun showMessage(msg: String?)

    fun showMessageRes(@StringRes stringRes: Int)

    fun hideProgress()

    /**
     * This and showErrorDialogWithMessage differ only in the message type. A null onClick gives an OK
     * button with no callback.
     */
    fun showErrorDialogWithOk(
        title: Int,
        message: Int,
        positiveButtonText: Int,
        onClick: (() -> Unit)? = null
    )

    fun showErrorDialogWithMessage(title: Int,
                                   message: String?, positiveButtonText: Int, onClick: (() -> Unit)? = null)
    /**
     * The contract only carries a nullable message and a fallback string resource; choosing
     * between them is left to the implementer.
     */
    fun showMessageOrDefault(message: String?, @StringRes defaultResId: Int)
    fun handleApiError(apiErrorCode: String?, authToken: String?)

    fun showSnackbar(msg: String?)

    fun isNetworkAvailable(): Boolean
}
