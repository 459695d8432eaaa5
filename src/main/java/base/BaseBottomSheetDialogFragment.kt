/*
 * Gives bottom sheets dependency injection, a presenter lifecycle, messages, error dialogs,
 * analytics and a loading state. FragmentInjector fills the presenter and tracker through the
 * @Inject setters when the sheet attaches. The presenter is attached in onViewCreated and detached
 * in onDestroyView, so it is attached only while a view exists. While the loader shows, setLoading
 * blocks touches on the whole host window, and onDestroyView always lifts that block. Messages
 * appear as Toasts, and analytics calls reach the injected tracker.
 */
package base

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.annotation.StringRes
import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.analytics2.UserProperty
import app.apierror.ApiErrorEvent
import app.base.BasePresenter
import app.base.ErrorDialogView
import app.di.fragment.FragmentInjector
import app.util.AppUtils
import app.util.BaseBottomSheetFragment
import javax.inject.Inject
import sg.torrodex.app.R

/**
 * Handles injection and the presenter lifecycle of a bottom sheet, like BaseFragment does for
 * full-screen fragments. With isCancelable false, back and taps outside the sheet do not close
 * it.
 */
abstract class BaseBottomSheetDialogFragment<P : BasePresenter<*, *>>(isCancelable: Boolean = true) :
    BaseBottomSheetFragment(), ErrorDialogView {

    /**
     * Null until injection runs, and set only through injectPresenter.
     */
    var presenter: P? = null
        private set
    private var eventHandler: AnalyticsTracker? = null
    private var loaderView: View? = null
    /**
     * Kept so that each new message cancels the one still showing rather than queueing behind it.
     */
    private var toast: Toast? = null

    init {
        this.isCancelable = isCancelable
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the presenter and tracker are set before
        // onViewCreated uses them.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    /**
     * @see FragmentInjector.inject
     */
    @Inject
    fun injectPresenter(presenter: P?) {
        this.presenter = presenter
    }

    /**
     * @see FragmentInjector.inject
     */
    @Inject
    fun injectEventHandler(eventHandler: AnalyticsTracker?) {
        this.eventHandler = eventHandler
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The presenter is attached with every new view and detached when the view goes.
        presenter?.attach()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // setLoading(true) makes the host window untouchable, so the flag is cleared here in case
        // the sheet goes away while the loader is still shown.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        presenter?.detach()
        clearViewCache()
    }

    /**
     * Called when the view is destroyed, for sheets that keep views of the old layout.
     */
    open fun clearViewCache() {
    }

    override fun showMessage(msg: String?) {
        showSnackbar(msg)
    }

    /**
     * Shows a message as a Toast, which stays visible above the sheet.
     */
    override fun showSnackbar(msg: String?) {
        // requireContext throws when the fragment is not added, so a message sent after detaching
        // is dropped.
        if (!isAdded) return
        toast?.cancel()
        toast = Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).also { it.show() }
    }

    override fun showMessageOrDefault(message: String?, @StringRes defaultResId: Int) {
        // A null message falls back to the given string resource.
        showMessage(message ?: getString(defaultResId))
    }

    override fun showMessageRes(@StringRes stringRes: Int) {
        if (!isAdded || context == null) return
        showMessage(getString(stringRes))
    }

    override fun showErrorRes(@StringRes resId: Int) {
        context?.let {
            showSnackbar(it.getString(resId))
        }
    }

    override fun showInfoRes(@StringRes resId: Int) {
        showErrorRes(resId)
    }

    override fun showErrorDialogWithMessage(
        @StringRes title: Int, message: String?,
        @StringRes positiveButtonText: Int, onClick: (() -> Unit)?
    ) {
        if (!isAdded || context == null) return
        // The dialog cannot be cancelled, so only the button closes it, and onClick runs after the
        // dismiss.
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(positiveButtonText) { dialog, _ ->
                dialog.dismiss()
                onClick?.invoke()
            }
            .create()
            .show()
    }

    override fun showErrorDialogWithOk(
        @StringRes title: Int, @StringRes message: Int,
        @StringRes positiveButtonText: Int, onClick: (() -> Unit)?
    ) {
        if (!isAdded || context == null) return
        // The message resource is resolved here; a null context returns early above, before
        // getString could throw.
        showErrorDialogWithMessage(title, getString(message), positiveButtonText, onClick)
    }

    override fun postAnalytics(property: UserProperty<*>?) {
        property?.let {
            eventHandler?.setUserProperty(it)
        }
    }

    override fun postEvent(event: AnalyticsEvent?) {
        event?.let {
            eventHandler?.trackEvent(it)
        }
    }

    override fun setLoading(active: Boolean) {
        // The loader is looked up on each call. A layout without R.id.loader gets no loader, and
        // the window stays touchable.
        if (active && view != null) {
            loaderView = view?.findViewById(R.id.loader)
            if (loaderView != null) {
                loaderView?.visibility = View.VISIBLE
                activity?.window?.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                )
            }
        } else if (loaderView != null) {
            // This runs only if a loader was found earlier, so calling setLoading(false) before
            // any setLoading(true) does nothing.
            loaderView?.visibility = View.GONE
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    /**
     * Reports no network whenever the sheet is detached, whatever the device state.
     */
    override fun isNetworkAvailable(): Boolean =
        if (isAdded && context != null) AppUtils.isNetworkConnected(requireContext()) else false

    override fun hideProgress() {
        presenter?.isLoggedInFlagSet()
    }

    override fun handleApiError(apiErrorCode: String?, authToken: String?) {
        // A null code posts nothing. Otherwise the auth error event goes through postEvent, which
        // drops it when no tracker was injected.
        if (apiErrorCode == null) return
        postEvent(ApiErrorEvent.authErrorEvent(apiErrorCode, authToken))
    }
}
