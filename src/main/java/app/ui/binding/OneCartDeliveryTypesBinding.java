/*
 * Binds one delivery type card, giving typed access to its icon and to four text views for fee,
 * date, type name and pickup point name. bind checks the children one at a time in that order and
 * stops at the first absent one, throwing a NullPointerException that names it by resource name.
 * Only when all five are found does it return a binding. The root card is exposed both through
 * getRoot and through the public cardView field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.card.MaterialCardView;

import sg.torrodex.app.R;
import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding for delivery type item.
 */
public final class OneCartDeliveryTypesBinding {

    @NonNull
    private final MaterialCardView root;

    @NonNull
    public final AppCompatImageView icon;

    /**
     * Holds the root card itself rather than a nested card; bind passes the same cast root for
     * both root and cardView.
     */
    @NonNull
    public final MaterialCardView cardView;

    @NonNull
    public final AppCompatTextView deliveryFee;

    @NonNull
    public final AppCompatTextView deliveryDate;

    @NonNull
    public final AppCompatTextView deliveryTypeName;

    @NonNull
    public final AppCompatTextView pickupPointName;

    private OneCartDeliveryTypesBinding(@NonNull MaterialCardView root,
                                        @NonNull AppCompatImageView icon,
                                        @NonNull MaterialCardView cardView,
                                        @NonNull AppCompatTextView deliveryFee,
                                        @NonNull AppCompatTextView deliveryDate,
                                        @NonNull AppCompatTextView deliveryTypeName,
                                        @NonNull AppCompatTextView pickupPointName) {
        this.root = root;
        this.icon = icon;
        this.cardView = cardView;
        this.deliveryFee = deliveryFee;
        this.deliveryDate = deliveryDate;
        this.deliveryTypeName = deliveryTypeName;
        this.pickupPointName = pickupPointName;
    }

    @NonNull
    public MaterialCardView getRoot() {
        return root;
    }

    @NonNull
    public static OneCartDeliveryTypesBinding bind(@NonNull View rootView) {
        // id tracks the view being searched. For example, if the icon, fee and date are found but
        // the type name is not, the message uses tvDeliveryTypeName and the pickup point lookup
        // never runs.
        int id = R.id.iVIcon;
        AppCompatImageView icon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.iVIcon);
        if (icon != null) {
            // The cast to MaterialCardView runs only after the icon is found, so a root of another
            // type fails here with ClassCastException instead of the missing-view message.
            MaterialCardView cardView = (MaterialCardView) rootView;
            id = R.id.tVDeliveryFee;
            AppCompatTextView deliveryFee = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.tVDeliveryFee);
            if (deliveryFee != null) {
                id = R.id.tvDeliveryDate;
                AppCompatTextView deliveryDate = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.tvDeliveryDate);
                if (deliveryDate != null) {
                    id = R.id.tvDeliveryTypeName;
                    AppCompatTextView deliveryTypeName = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.tvDeliveryTypeName);
                    if (deliveryTypeName != null) {
                        id = R.id.tvPickupPointName;
                        AppCompatTextView pickupPointName = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.tvPickupPointName);
                        if (pickupPointName != null) {
                            // All five lookups succeeded here, so every field annotated @NonNull
                            // holds a view; cardView appears twice because it is also the root.
                            return new OneCartDeliveryTypesBinding(cardView, icon, cardView,
                                    deliveryFee, deliveryDate, deliveryTypeName, pickupPointName);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }

    @NonNull
    public static OneCartDeliveryTypesBinding inflate(@NonNull LayoutInflater inflater,
                                                     ViewGroup parent,
                                                     boolean attachToParent) {
        // parent serves only for layout parameters during inflation; the manual addView requires a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.item_onecart_delivery_types, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
