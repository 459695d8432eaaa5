/*
 * Binds the delivery group container, which nests two sub-layouts, each wrapped in its own
 * binding, plus a title text. bind finds the first nested layout and builds its binding, then does
 * the same for the second, then finds the title. Only once all three are present does it cast the
 * root to ConstraintLayout and build the object; the first absent view ends the chain with a
 * NullPointerException naming it. inflate creates the view tree and passes it through the same
 * bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import sg.torrodex.app.R;
import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding for delivery group container.
 */
public final class OneCartDeliveryGroupBinding {

    @NonNull
    private final ConstraintLayout root;

    /**
     * Holds the binding that DeliverySelectionBinding.bind creates from the layoutOtherDelivery
     * child, not the raw child view.
     */
    @NonNull
    public final DeliverySelectionBinding otherDelivery;

    @NonNull
    public final ParcelDetailsBinding scanPayDelivery;

    @NonNull
    public final AppCompatTextView parcelTitle;

    private OneCartDeliveryGroupBinding(@NonNull ConstraintLayout root,
                                        @NonNull DeliverySelectionBinding otherDelivery,
                                        @NonNull ParcelDetailsBinding scanPayDelivery,
                                        @NonNull AppCompatTextView parcelTitle) {
        this.root = root;
        this.otherDelivery = otherDelivery;
        this.scanPayDelivery = scanPayDelivery;
        this.parcelTitle = parcelTitle;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static OneCartDeliveryGroupBinding bind(@NonNull View rootView) {
        // Unlike the other lookups, id is set in the failure branches: it starts at
        // layoutOtherDelivery, becomes layoutScanPayDelivery when that view is absent, and becomes
        // tvParcelTitle when only the title is missing, so the message still names the failed
        // lookup.
        int id = R.id.layoutOtherDelivery;
        View otherDeliveryView = ViewBindings.findChildViewById(rootView, R.id.layoutOtherDelivery);
        if (otherDeliveryView != null) {
            DeliverySelectionBinding deliverySelectionBinding = DeliverySelectionBinding.bind(otherDeliveryView);
            View scanPayDeliveryView = ViewBindings.findChildViewById(rootView, R.id.layoutScanPayDelivery);
            if (scanPayDeliveryView != null) {
                ParcelDetailsBinding parcelDetailsBinding = ParcelDetailsBinding.bind(scanPayDeliveryView);
                View parcelTitle = ViewBindings.findChildViewById(rootView, R.id.tvParcelTitle);
                if (parcelTitle != null) {
                    // The title is cast only after its null check, and the root cast comes last,
                    // so a root of another type fails with ClassCastException rather than the
                    // missing-view message.
                    return new OneCartDeliveryGroupBinding((ConstraintLayout) rootView,
                            deliverySelectionBinding, parcelDetailsBinding,
                            (AppCompatTextView) parcelTitle);
                }
                id = R.id.tvParcelTitle;
            } else {
                id = R.id.layoutScanPayDelivery;
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }

    @NonNull
    public static OneCartDeliveryGroupBinding inflate(@NonNull LayoutInflater inflater,
                                                      ViewGroup parent,
                                                      boolean attachToParent) {
        // Attaching is done with addView after inflation, so parent must not be null when
        // attachToParent is true; bind runs on the new tree either way.
        View root = inflater.inflate(R.layout.item_onecart_delivery_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
