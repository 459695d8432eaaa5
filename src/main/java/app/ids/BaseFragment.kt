/*
 * Abstract fragment base that receives an injected presenter and analytics tracker, ties the
 * presenter's attach and detach to the view or fragment lifecycle, and implements the
 * ErrorDialogView messaging calls. Injection runs in onAttach. The presenter attaches in
 * onViewCreated and detaches in onDestroyView, or in onDetach when retained. Plain messages become
 * Toasts, resource messages become indefinite Snackbars with an OK action, and dialogs use a
 * non-cancelable AlertDialog. setLoading and onDestroyView share the window's FLAG_NOT_TOUCHABLE
 * state, and the soft input mode is swapped in onCreate and restored in onDestroy.
 */
package app.ids

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.analytics2.UserProperty
import android.app.AlertDialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import app.base.BasePresenter
import app.base.ErrorDialogView
import com.google.android.material.snackbar.Snackbar
import app.apierror.ApiErrorEvent
import app.di.fragment.FragmentInjector
import javax.inject.Inject
import logging.Logger
import sg.torrodex.app.R
import app.util.AppUtils
import app.util.ViewUtils

/**
 * Handles Injections and LifeCycle of a Fragment.
 *
 */
abstract class BaseFragment<P : BasePresenter<*, *>> : Fragment(), ErrorDialogView {

    var presenter: P? = null
        private set
    private var eventHandler: AnalyticsTracker? = null
    private var loaderView: View? = null
    private var toast: Toast? = null
    /**
     * When true, the presenter survives view destruction and is detached only in onDetach; it must
     * be set before the view is destroyed to take effect.
     */
    private var presenterRetained: Boolean = false
    /**
     * Window soft input mode read in onCreate before this fragment's preference is applied, and
     * compared again in onDestroy.
     */
    private var previousSoftInputMode: Int? = null

    /**
     * Defines if this Fragment prefers how the SoftInputMode will look like.
     * e.g. SOFT_INPUT_ADJUST_RESIZE or SOFT_INPUT_ADJUST_PAN
     *
     * Returns *null* if Fragment has no preference.
     */
    protected open val softInputMode: Int? = null

    protected fun setPresenterRetained(presenterRetained: Boolean) {
        this.presenterRetained = presenterRetained
    }

    override fun showMessageOrDefault(message: String?, @StringRes defaultMessageId: Int) {
        // Only null falls back to the resource; an empty string is passed on as is.
        val finalMessage = if (message == null) getString(defaultMessageId) else message
        showMessage(finalMessage)
    }

    open fun showNoInternet() {
        showMessageRes(R.string.app_no_internet_connection_label)
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so presenter and tracker are set before any later
        // lifecycle callback uses them.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applySoftInputMode()
    }

    override fun onDestroy() {
        super.onDestroy()
        restoreSoftInputMode()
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

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the untouchable flag that setLoading may have left on, so the activity is not
        // left blocked once this view is gone.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        // Non-retained presenters follow the view: detached here and attached again in
        // onViewCreated for each new view.
        if (!presenterRetained) {
            presenter?.detach()
        }
        clearViewCache()
    }

    override fun onDetach() {
        super.onDetach()
        if (presenterRetained) {
            presenter?.detach()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Attach happens before super.onViewCreated and repeats for each new view, pairing with
        // the detach in onDestroyView.
        presenter?.attach()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun showMessage(msg: String?) {
        showSnackbar(msg)
    }

    /**
     * Shows a message as a Toast
     *
     * @param msg String MSG
     */
    override fun showSnackbar(msg: String?) {
        if (!isAdded) return
        // Cancels the previous Toast so rapid calls replace each other rather than queue; nothing
        // is shown once the fragment is not added.
        toast?.cancel()
        toast = Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).also { it.show() }
    }

    open fun showShortSnackbar(msg: String?) {
        if (!isAdded || context == null) return
        val view = requireActivity().findViewById<View>(android.R.id.content)
        // msg must be non-null here; the text color is applied to the Snackbar's own text view
        // using the theme's reversed content color.
        Snackbar.make(view, msg!!, Snackbar.LENGTH_SHORT).apply {
            setBackgroundTint(ViewUtils.getThemeColor(requireContext(), R.attr.vtmnBackgroundColorAccent))
            this.view.findViewById<TextView>(R.id.snackbar_text).setTextColor(
                ViewUtils.getThemeColor(
                    requireContext(),
                    R.attr.vtmnContentColorPrimaryReversed
                )
            )
            show()
        }
    }

    /**
     * Shows a message with OK Button
     *
     * @param msg String MSG
     */
    private fun showOkSnackbar(msg: String) {
        if (!isAdded || context == null) return
        val view = requireActivity().findViewById<View>(android.R.id.content)
        // Indefinite duration, so the Snackbar stays until the OK action dismisses it.
        Snackbar.make(view, msg, Snackbar.LENGTH_INDEFINITE).apply {
            setBackgroundTint(ViewUtils.getThemeColor(requireContext(), R.attr.vtmnBackgroundColorAccent))
            setAction(getString(R.string.app_ok_label)) { dismiss() }
            show()
        }
    }

    override fun showMessageRes(stringMsg: Int) {
        if (!isAdded || context == null) return
        showOkMessageOrDefault(getString(stringMsg))
    }

    open fun showOkMessageOrDefault(msg: String?) {
        if (!isAdded || context == null) return

        // A null message, or one AppUtils.isBlank reports as blank, shows the generic
        // something-went-wrong label instead.
        if (!AppUtils.isBlank(msg)) {
            showOkSnackbar(msg!!)
        } else {
            showOkSnackbar(getString(R.string.app_something_went_wrong_label))
        }
    }

    override fun showErrorRes(resId: Int) {
        // Does nothing when there is no context, rather than resolving the string.
        context?.let {
            showSnackbar(it.getString(resId))
        }
    }

    override fun showInfoRes(resId: Int) {
        // The string is resolved here, so the fragment must be attached when this is called.
        showShortSnackbar(getString(resId))
    }

    override fun showErrorDialogWithMessage(
        @StringRes title: Int, message: String?,
        @StringRes positiveButtonText: Int, onClick: (() -> Unit)?
    ) {
        if (!isAdded || context == null) return
        // Non-cancelable, so only the positive button closes it; it dismisses first and then runs
        // onClick, which may be null.
        val alertDialog = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(positiveButtonText) { dialog, _ ->
                dialog.dismiss()
                onClick?.invoke()
            }
            .create()

        if (alertDialog != null && !alertDialog.isShowing) {
            alertDialog.show()
        }
    }

    override fun showErrorDialogWithOk(
        @StringRes title: Int, @StringRes message: Int,
        @StringRes positiveButtonText: Int, onClick: (() -> Unit)?
    ) {
        showErrorDialogWithMessage(
            title, getString(message), positiveButtonText, onClick
        )
    }

    /**
     * Posts Analytics for the Fragment
     * if [property] is not null
     *
     * @see [UserProperty]
     */
    override fun postAnalytics(property: UserProperty<*>?) {
        Logger.instance.log("Post Analytics")
        // Only non-null properties reach the tracker, and only if one was injected; the log line
        // is written either way.
        property?.let {
            eventHandler?.setUserProperty(it)
        }
    }

    /**
     * Posts Generic Event with No user Property attached to it,
     * some times we need to just log event and Property does not make sense
     * in that case consume this method
     *
     * @param event [AnalyticsEvent]
     */
    override fun postEvent(event: AnalyticsEvent?) {
        // event must be non-null whenever a tracker is injected; with no tracker the call does
        // nothing.
        eventHandler?.trackEvent(event!!)
    }

    override fun setLoading(active: Boolean) {
        // Active: looks up R.id.loader in the current view, shows it and blocks touches on the
        // whole window, changing nothing if no such view exists. Inactive: hides the last loader
        // found and unblocks touches, only if one was found earlier.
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
            loaderView?.visibility = View.GONE
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    /**
     * Reports false while detached instead of querying connectivity.
     */
    override fun isNetworkAvailable(): Boolean =
        if (isAdded && context != null) AppUtils.isNetworkConnected(requireContext()) else false

    /**
     * Null entries are skipped.
     */
    protected fun setVisibilityForAll(visibility: Int, vararg views: View?) {
        views.forEach {
            it?.visibility = visibility
        }
    }

    override fun hideProgress() {
        setLoading(false)
    }

    override fun handleApiError(apiErrorCode: String?, authToken: String?) {
        // apiErrorCode must be non-null; the error is forwarded as an analytics event through
        // postEvent.
        postEvent(ApiErrorEvent.authErrorEvent(apiErrorCode!!, authToken))
    }

    open fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Maps view ids to views; emptied in onDestroyView so entries from an old view hierarchy are
     * dropped.
     */
    private val viewCache = mutableMapOf<Int, View>() // { [viewId]=view }

    /**
     * Applies SoftInputMode if mode is not null
     */
    private fun applySoftInputMode() {
        val mode = softInputMode ?: return
        // Saved even when equal to the preferred mode, so restoreSoftInputMode can compare against
        // it.
        previousSoftInputMode = activity?.window?.attributes?.softInputMode

        // Apply if previous mode is not set or it has a different mode
        if (previousSoftInputMode == null || mode != previousSoftInputMode)
            activity?.window?.setSoftInputMode(mode)
    }

    /**
     * Restores SoftInputMode if mode is not null
     * and if activity exists
     */
    private fun restoreSoftInputMode() {
        val mode = softInputMode ?: return
        // Restores only when a previous mode was read and differs from the applied one, e.g.
        // previous ADJUST_PAN with preferred ADJUST_RESIZE restores ADJUST_PAN, while equal modes
        // leave the window as is.
        if (previousSoftInputMode == null || mode == previousSoftInputMode) return

        activity?.window?.setSoftInputMode(previousSoftInputMode!!)
    }

    fun <T : Parcelable> getParcelableArgument(key: String, dataClass: Class<T>): T? {
        // API 33+ uses the typed getParcelable, older versions the deprecated untyped call; the
        // result is null when there are no arguments or no value for key.
        return if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            arguments?.getParcelable(key, dataClass)
        else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable(key)
        }
    }

    fun <T : Parcelable> getParcelableList(bundle: Bundle, key: String, dataClass: Class<T>): List<T> {
        // A missing key yields an empty list rather than null.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bundle.getParcelableArrayList(key, dataClass) ?: emptyList()
        } else {
            @Suppress("DEPRECATION")
            bundle.getParcelableArrayList<T>(key) ?: emptyList()
        }
    }

}
