/*
 * Wraps an already-inflated delivery selection layout and exposes its child views as typed public
 * fields. The static bind method looks up each required child by resource id in a fixed order and
 * fails fast with a NullPointerException naming the first id it cannot find. It binds the
 * selected-delivery include through its own binding class and then passes everything to the
 * private constructor. Callers inflate the layout themselves and pass its root to bind.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import sg.torrodex.app.R;

// Binding for delivery option selection area: method title, info icon, selected delivery, recycler views, parcel details.
public final class DeliverySelectionBinding {
    /**
     * Kept private and exposed through getRoot, so callers get the root as a ConstraintLayout; it
     * is the same view that was passed to bind, after a cast.
     */
    private final ConstraintLayout rootView;
    public final AppCompatImageView deliveryMethodInfo;
    /**
     * A nested binding for the included selected-delivery layout rather than a raw view, so that
     * layout's own children are reached through this object.
     */
    public final OneCartDeliveryTypesBinding selectedDelivery;
    public final MaterialCardView cartView;
    public final RecyclerView deliveryOptions;
    public final RecyclerView deliveryProducts;
    public final AppCompatTextView deliveryMethodTitle;
    public final AppCompatTextView parcelDetails;

    /**
     * Private, so instances come only from bind, after every required view has been found to be
     * non-null.
     */
    private DeliverySelectionBinding(ConstraintLayout root,
                                     AppCompatImageView deliveryMethodInfo,
                                     OneCartDeliveryTypesBinding selectedDelivery,
                                     MaterialCardView cartView,
                                     RecyclerView deliveryOptions,
                                     RecyclerView deliveryProducts,
                                     AppCompatTextView deliveryMethodTitle,
                                     AppCompatTextView parcelDetails) {
        this.rootView = root;
        this.deliveryMethodInfo = deliveryMethodInfo;
        this.selectedDelivery = selectedDelivery;
        this.cartView = cartView;
        this.deliveryOptions = deliveryOptions;
        this.deliveryProducts = deliveryProducts;
        this.deliveryMethodTitle = deliveryMethodTitle;
        this.parcelDetails = parcelDetails;
    }

    /**
     * Precondition: root must be a ConstraintLayout, otherwise the final cast throws
     * ClassCastException after all lookups have succeeded. Each lookup reuses the id variable so
     * the error message reports the resource name of exactly the id that failed. For example, a
     * layout without the info icon fails on the first check, and the later views are never
     * searched.
     */
    public static DeliverySelectionBinding bind(@NonNull View root) {
        int id = R.id.ivDeliveryMethodInfo;
        AppCompatImageView info = ViewBindings.findChildViewById(root, id);
        if (info == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.layoutSelectedDelivery;
        // Fetched as a plain View because it is the root of an included layout, which
        // OneCartDeliveryTypesBinding.bind then takes over on the next step.
        View selectedDeliveryView = ViewBindings.findChildViewById(root, id);
        if (selectedDeliveryView == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        OneCartDeliveryTypesBinding selectedDelivery = OneCartDeliveryTypesBinding.bind(selectedDeliveryView);

        id = R.id.mainCartView;
        MaterialCardView cartView = ViewBindings.findChildViewById(root, id);
        if (cartView == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.rvDeliveryOption;
        RecyclerView rvOptions = ViewBindings.findChildViewById(root, id);
        if (rvOptions == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.rvDeliveryProduct;
        RecyclerView rvProducts = ViewBindings.findChildViewById(root, id);
        if (rvProducts == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.tvDeliveryMethodTitle;
        AppCompatTextView title = ViewBindings.findChildViewById(root, id);
        if (title == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.tvParcelDetails;
        AppCompatTextView parcel = ViewBindings.findChildViewById(root, id);
        if (parcel == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        // The root is cast only here, once every required child has been found.
        return new DeliverySelectionBinding((ConstraintLayout) root, info, selectedDelivery, cartView, rvOptions, rvProducts, title, parcel);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
