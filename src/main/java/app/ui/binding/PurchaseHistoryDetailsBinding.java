/*
 * Binds the purchase-history details screen: a ConstraintLayout root holding a divider, a progress
 * bar and a list. inflate creates the tree and passes it to bind, which looks up these three by id
 * in that order and throws a NullPointerException naming the first one absent. Otherwise bind
 * builds the instance through the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import sg.torrodex.app.R;

public final class PurchaseHistoryDetailsBinding {

    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Typed as plain View, so any widget class with this id passes the lookup without a cast
     * failure.
     */
    @NonNull
    public final View dividerView;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final RecyclerView rvPurchaseHistory;

    private PurchaseHistoryDetailsBinding(@NonNull ConstraintLayout rootView, @NonNull View dividerView,
                                          @NonNull ProgressBar progress, @NonNull RecyclerView rvPurchaseHistory) {
        this.rootView = rootView;
        this.dividerView = dividerView;
        this.progress = progress;
        this.rvPurchaseHistory = rvPurchaseHistory;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PurchaseHistoryDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PurchaseHistoryDetailsBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                                        boolean attachToParent) {
        // Detached inflation keeps root as the layout's own ConstraintLayout; parent only lends
        // layout params, and attachToParent true with a null parent throws at addView.
        View root = inflater.inflate(R.layout.fragment_purchase_history_details_new, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PurchaseHistoryDetailsBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so the first missing one can be reported.
        int id;
        missingId:
        {
            id = R.id.dividerView;
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }

            id = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            // The list is looked up last, so a layout missing both progress and the list reports
            // progress.
            id = R.id.rvPurchaseHistory;
            RecyclerView rvPurchaseHistory = ViewBindings.findChildViewById(rootView, id);
            if (rvPurchaseHistory == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
            return new PurchaseHistoryDetailsBinding((ConstraintLayout) rootView, dividerView,
                    progress, rvPurchaseHistory);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
