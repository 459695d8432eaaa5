package app.ids

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar
import javax.inject.Inject
import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.analytics2.UserProperty
import app.apierror.ApiErrorEvent
import app.base.BasePresenter
import app.base.ErrorDialogView
import app.di.fragment.FragmentInjector
import app.util.AppUtils
import app.util.BaseBottomSheetFragment
import app.util.ViewUtils
import sg.torrodex.app.R

/**
 * Common behaviours available to fragments
 */

abstract class MvpFragment<P : BasePresenter<*, *>> : BaseBottomSheetFragment(), ErrorDialogView {

    /**
     * Dispatcher for analytics events
     */
    private var eventDispatcher: AnalyticsTracker? = null

    /**
     * Main presenter for this fragment
     */
    var presenter: P? = null
        private set

    /**
     * Whether the presenter is detached in onDetach instead of onDestroyView
     */
    private var lifecycleManaged = false

    /**
     * Loader view for this fragment
     */
    private var loaderView: View? = null

    /**
     * Toast reference for removal upon another toast event
     */
    private var toast: Toast? = null

    /**
     * Convenience method for showing a Snackbar with a message
     */
    open fun showSnackbarMessage(message: String?) {
        val snackbar = Snackbar
            .make(requireActivity().findViewById(android.R.id.content), message!!, Snackbar.LENGTH_SHORT)
        snackbar.setBackgroundTint(ViewUtils.getColorFromAttr(requireContext(), R.attr.vtmnBackgroundColorAccent))
        val snackBarView: View = snackbar.view
        val textView = snackBarView.findViewById(R.id.snackbar_text) as TextView
        textView.setTextColor(
            ViewUtils.getColorFromAttr(
                requireContext(),
                R.attr.vtmnContentColorPrimaryReversed
            )
        )
        snackbar.show()
    }

    open fun onInfoMessage(message: String?) {
    }

    override fun showInfoRes(@StringRes resId: Int) {
        showSnackbarMessage(getString(resId))
    }

    override fun isNetworkAvailable(): Boolean {
        return AppUtils.isNetworkConnected(requireContext())
    }

    /**
     * Wrapper for generic error messages
     * @param resId error message
     */
    override fun showErrorRes(resId: Int) {
        showSnackbar(getString(resId))
    }

    override fun showMessageRes(@StringRes stringMsg: Int) {
    }

    override fun onAttach(context: Context) {
        // Perform injections before binding anything
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // By default the presenter detaches with the view. With lifecycleManaged it stays attached
        // until onDetach, across view recreation.
        if (!lifecycleManaged) {
            presenter?.detach()
        }
    }

    override fun onDetach() {
        super.onDetach()
        if (lifecycleManaged) {
            presenter?.detach()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Clears the touch block on dismissal so a loader left active cannot keep the activity
        // untouchable.
        activity?.window?.clearFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The presenter is attached before super.onViewCreated, every time a view is created.
        presenter?.attach()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun setLoading(active: Boolean) {
        // The loader is shown only while a view exists. It blocks touches on the host activity's
        // whole window, not just this fragment.
        if (active && view != null) {
            loaderView = view?.findViewById(R.id.loader)
            loaderView?.run {
                visibility = View.VISIBLE
                activity?.window?.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                )
            }
        } else {
            loaderView?.run {
                visibility = View.GONE
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            }
        }
    }

    /**
     * Show Toast message with specific message specified as string
     *
     * @param msg error message
     */
    override fun showMessage(msg: String?) {
        showSnackbar(msg)
    }

    override fun showMessageOrDefault(message: String?, @StringRes defaultMessageId: Int) {
        showMessage(message ?: getString(defaultMessageId))
    }

    /**
     * Show Toast message with specific message specified as string
     *
     * @param message error message
     */
    override fun showSnackbar(message: String?) {
        // Returns early when not added, since requireContext would throw.
        if (!isAdded) {
            return
        }

        // remove the toast if already shown
        toast?.cancel()

        toast = Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT)
        toast?.show()
    }

    override fun handleApiError(
        apiErrorCode: String?,
        authToken: String?
    ) {
        // A null error code throws here.
        val event = ApiErrorEvent.authErrorEvent(apiErrorCode!!, authToken = authToken)
        postEvent(event)
    }

    override fun hideProgress() {
        // Only queries the presenter. Unlike the activity, it neither clears the session nor shows
        // a dialog.
        presenter?.isLoggedInFlagSet()
    }

    /**
     * Does nothing in this class, so dialogs appear only if a subclass overrides it.
     */
    override fun showErrorDialogWithMessage(
        title: Int,
        message: String?,
        positiveButtonText: Int,
        onClick: (() -> Unit)?
    ) {
    }

    override fun showErrorDialogWithOk(
        title: Int,
        message: Int,
        positiveButtonText: Int,
        onClick: (() -> Unit)?
    ) {
    }

    /**
     * Callback method triggered when an user property is updated
     * @param property
     */
    override fun postAnalytics(property: UserProperty<*>?) {
        property?.let {
            eventDispatcher?.setUserProperty(it)
        }
    }

    //region Event Handling

    @Inject
    fun setEventDispatcher(eventDispatcher: AnalyticsTracker) {
        this.eventDispatcher = eventDispatcher
    }

    @Inject
    fun setPresenter(presenter: P) {
        this.presenter = presenter
    }

    /**
     * Forward an analytics event to the dispatcher
     */
    override fun postEvent(event: AnalyticsEvent?) {
        eventDispatcher?.trackEvent(event!!)
    }
}
