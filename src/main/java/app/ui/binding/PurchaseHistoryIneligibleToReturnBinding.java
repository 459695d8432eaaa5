/*
 * Binds the ineligible-to-return screen, giving typed fields for a contact button, a content
 * container, a divider and a logo under a ConstraintLayout root. inflate creates the tree and
 * passes it to bind, which looks the four up by id in a fixed order. bind stops at the first
 * absent one with a NullPointerException carrying its resource name, and otherwise builds the
 * instance through the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import sg.torrodex.app.R;

public final class PurchaseHistoryIneligibleToReturnBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnContactUs;

    @NonNull
    public final LinearLayoutCompat contentLayout;

    /**
     * Declared as plain View, so its lookup can never fail on type, only on absence.
     */
    @NonNull
    public final View dividerView;

    @NonNull
    public final AppCompatImageView imvLogo;

    private PurchaseHistoryIneligibleToReturnBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnContactUs,
            @NonNull LinearLayoutCompat contentLayout, @NonNull View dividerView, @NonNull AppCompatImageView imvLogo) {
        this.rootView = rootView;
        this.btnContactUs = btnContactUs;
        this.contentLayout = contentLayout;
        this.dividerView = dividerView;
        this.imvLogo = imvLogo;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PurchaseHistoryIneligibleToReturnBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and attachment off; the view comes back unattached with no
        // parent-derived layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PurchaseHistoryIneligibleToReturnBinding inflate(@NonNull LayoutInflater inflater,
                                                                   ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches, so root is the layout root even when a parent is given;
        // attaching happens only through the addView below.
        View root = inflater.inflate(R.layout.fragment_purchase_history_ineligible_to_return, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PurchaseHistoryIneligibleToReturnBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so the first missing one can be reported.
        int id;
        missingId:
        {
            id = R.id.btnContactUs;
            Button btnContactUs = ViewBindings.findChildViewById(rootView, id);
            if (btnContactUs == null) {
                break missingId;
            }

            id = R.id.contentLayout;
            LinearLayoutCompat contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.dividerView;
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }

            // imvLogo is checked last; it is reported only when the first three are present.
            id = R.id.imvLogo;
            AppCompatImageView imvLogo = ViewBindings.findChildViewById(rootView, id);
            if (imvLogo == null) {
                break missingId;
            }

            return new PurchaseHistoryIneligibleToReturnBinding((ConstraintLayout) rootView, btnContactUs,
                    contentLayout, dividerView, imvLogo);
        }
        // getResourceName gives the full package:type/entry form of the id and throws
        // Resources.NotFoundException for an id these resources do not define.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
