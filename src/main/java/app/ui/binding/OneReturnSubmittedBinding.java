/*
 * Binds the screen shown after a return is submitted: a back button, a scrolling content area, a
 * divider, a progress bar and an OrderDetailReturnView. bind resolves these five in order, running
 * each lookup only if the one before succeeded, and builds the binding once all exist. The first
 * absent view triggers a NullPointerException with its resource name. inflate builds the tree from
 * fragment_onereturn_submitted and sends it through the same bind, so both paths require the same
 * views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import sg.torrodex.app.R;
import sg.torrodex.app.purchaseHistory.details.OrderDetailReturnView;
import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding for {@code R.layout.fragment_onereturn_submitted}.
 */
public final class OneReturnSubmittedBinding {

    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final Button backButton;

    /**
     * Found under the id contentLayout but typed as NestedScrollView; bind casts to that type, so
     * the view with that id must be one.
     */
    @NonNull
    public final NestedScrollView contentScroll;

    /**
     * Kept as a plain View, so bind does no cast and accepts a view of any type under dividerView.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final OrderDetailReturnView returnDetailView;

    private OneReturnSubmittedBinding(@NonNull ConstraintLayout root,
                                      @NonNull Button backButton,
                                      @NonNull NestedScrollView contentScroll,
                                      @NonNull View divider,
                                      @NonNull ProgressBar progressBar,
                                      @NonNull OrderDetailReturnView returnDetailView) {
        this.root = root;
        this.backButton = backButton;
        this.contentScroll = contentScroll;
        this.divider = divider;
        this.progressBar = progressBar;
        this.returnDetailView = returnDetailView;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static OneReturnSubmittedBinding bind(@NonNull View rootView) {
        // id follows the search. If the back button, scroll area and divider are found but the
        // loader is not, the message carries the loader id and viewReturnDetail is not searched.
        int id = R.id.btnBackToOrders;
        Button backButton = (Button) ViewBindings.findChildViewById(rootView, R.id.btnBackToOrders);
        if (backButton != null) {
            id = R.id.contentLayout;
            NestedScrollView contentScroll = (NestedScrollView) ViewBindings.findChildViewById(rootView, R.id.contentLayout);
            if (contentScroll != null) {
                id = R.id.dividerView;
                View divider = ViewBindings.findChildViewById(rootView, R.id.dividerView);
                if (divider != null) {
                    id = R.id.loader;
                    ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.loader);
                    if (progressBar != null) {
                        id = R.id.viewReturnDetail;
                        OrderDetailReturnView returnDetailView = (OrderDetailReturnView) ViewBindings.findChildViewById(rootView, R.id.viewReturnDetail);
                        if (returnDetailView != null) {
                            // The root is cast last, after every child is found, so a root that is
                            // not a ConstraintLayout gives ClassCastException instead of the
                            // missing-view message.
                            return new OneReturnSubmittedBinding((ConstraintLayout) rootView,
                                    backButton, contentScroll, divider, progressBar, returnDetailView);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }

    @NonNull
    public static OneReturnSubmittedBinding inflate(@NonNull LayoutInflater inflater,
                                                    ViewGroup parent,
                                                    boolean attachToParent) {
        // parent is used only for layout parameters here; attaching happens through addView, which
        // needs parent to be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_onereturn_submitted, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
