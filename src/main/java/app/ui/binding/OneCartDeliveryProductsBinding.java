/*
 * Binds one delivery product row, exposing its image, name, quantity, size and total price views.
 * bind searches for the five children in a fixed order, each lookup gated on the previous one
 * succeeding, and builds the binding only when every one is found. Otherwise it throws a
 * NullPointerException whose message carries the resource name of the first missing child. The
 * root is typed as ConstraintLayout and is published twice, as the private root and as itemLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import sg.torrodex.app.R;
import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding for delivery product item.
 */
public final class OneCartDeliveryProductsBinding {

    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final AppCompatImageView itemImage;

    /**
     * Same object as root, not a separate child: bind passes the one cast root for both
     * parameters, so changes made through itemLayout affect the whole row.
     */
    @NonNull
    public final ConstraintLayout itemLayout;

    @NonNull
    public final AppCompatTextView itemName;

    @NonNull
    public final AppCompatTextView quantityDetails;

    @NonNull
    public final AppCompatTextView sizeDetails;

    @NonNull
    public final AppCompatTextView totalPrice;

    private OneCartDeliveryProductsBinding(@NonNull ConstraintLayout root,
                                           @NonNull AppCompatImageView itemImage,
                                           @NonNull ConstraintLayout itemLayout,
                                           @NonNull AppCompatTextView itemName,
                                           @NonNull AppCompatTextView quantityDetails,
                                           @NonNull AppCompatTextView sizeDetails,
                                           @NonNull AppCompatTextView totalPrice) {
        this.root = root;
        this.itemImage = itemImage;
        this.itemLayout = itemLayout;
        this.itemName = itemName;
        this.quantityDetails = quantityDetails;
        this.sizeDetails = sizeDetails;
        this.totalPrice = totalPrice;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static OneCartDeliveryProductsBinding bind(@NonNull View rootView) {
        // Each step stores its id before searching. For example, if the image, name and quantity
        // views exist but the size view does not, id is size_details_onecart_item when control
        // falls through to the throw.
        int id = R.id.img_onecart_item;
        AppCompatImageView itemImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.img_onecart_item);
        if (itemImage != null) {
            // The root is cast only after the image is found, so a missing image is reported
            // before any ClassCastException from a root of the wrong type.
            ConstraintLayout itemLayout = (ConstraintLayout) rootView;
            id = R.id.name_onecart_item;
            AppCompatTextView itemName = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.name_onecart_item);
            if (itemName != null) {
                id = R.id.qyt_details_onecart_item;
                AppCompatTextView quantityDetails = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.qyt_details_onecart_item);
                if (quantityDetails != null) {
                    id = R.id.size_details_onecart_item;
                    AppCompatTextView sizeDetails = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.size_details_onecart_item);
                    if (sizeDetails != null) {
                        id = R.id.value_onecart_price_total;
                        AppCompatTextView totalPrice = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.value_onecart_price_total);
                        if (totalPrice != null) {
                            // Reached only when all five lookups succeeded, so every public field
                            // really holds a view, as its @NonNull annotation states.
                            return new OneCartDeliveryProductsBinding(itemLayout, itemImage, itemLayout,
                                    itemName, quantityDetails, sizeDetails, totalPrice);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }

    @NonNull
    public static OneCartDeliveryProductsBinding inflate(@NonNull LayoutInflater inflater,
                                                         ViewGroup parent,
                                                         boolean attachToParent) {
        // The inflater receives parent only for layout parameters and never attaches; addView does
        // the attaching, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.item_onecart_delivery_products, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
