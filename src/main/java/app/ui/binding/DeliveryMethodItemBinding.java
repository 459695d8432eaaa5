/*
 * Binds the items_delivery_method card layout: a radio button for selection, an info icon, a
 * title-label container, and texts for the title, date, fulfillment option and type details.
 * inflate creates the card and hands it to bind, which checks seven child IDs in a fixed order and
 * fails on the first absent one. The root card is exposed twice, through getRoot and through the
 * card field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.radiobutton.MaterialRadioButton;

import sg.torrodex.app.R;

public final class DeliveryMethodItemBinding {
    @NonNull
    private final MaterialCardView rootView;

    /**
     * Refers to the same MaterialCardView as rootView; bind casts the root once for this field and
     * again for the constructor's first argument.
     */
    @NonNull
    public final MaterialCardView card;

    @NonNull
    public final AppCompatTextView deliveryDateText;

    @NonNull
    public final AppCompatTextView deliveryTitleText;

    @NonNull
    public final AppCompatImageView deliveryMethodInfoIcon;

    /**
     * Typed as LinearLayoutCompat, and the assignment in bind casts the found view, so the layout
     * must use that class or a subclass under this ID.
     */
    @NonNull
    public final LinearLayoutCompat deliveryTitleLabelLayout;

    @NonNull
    public final AppCompatTextView fulfillmentOptionText;

    @NonNull
    public final MaterialRadioButton selectButton;

    @NonNull
    public final AppCompatTextView typeDetailsText;

    /**
     * Parameters come in a different order from the field declarations. Several of them share a
     * type, so swapping two of them would still compile, and callers must follow this order
     * exactly, as bind does.
     */
    private DeliveryMethodItemBinding(@NonNull MaterialCardView rootView,
            @NonNull AppCompatImageView deliveryMethodInfoIcon,
            @NonNull MaterialRadioButton selectButton, @NonNull MaterialCardView card,
            @NonNull AppCompatTextView deliveryDateText, @NonNull AppCompatTextView deliveryTitleText,
            @NonNull LinearLayoutCompat deliveryTitleLabelLayout,
            @NonNull AppCompatTextView fulfillmentOptionText,
            @NonNull AppCompatTextView typeDetailsText) {
        this.rootView = rootView;
        this.card = card;
        this.deliveryDateText = deliveryDateText;
        this.deliveryTitleText = deliveryTitleText;
        this.deliveryMethodInfoIcon = deliveryMethodInfoIcon;
        this.deliveryTitleLabelLayout = deliveryTitleLabelLayout;
        this.fulfillmentOptionText = fulfillmentOptionText;
        this.selectButton = selectButton;
        this.typeDetailsText = typeDetailsText;
    }

    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static DeliveryMethodItemBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The parent is passed so that the root gets layout params generated from it, while
        // attachToRoot false defers the adding to the explicit addView below.
        View root = inflater.inflate(R.layout.items_delivery_method, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeliveryMethodItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.ivDeliveryMethodInfo;
            AppCompatImageView deliveryMethodInfoIcon = ViewBindings.findChildViewById(rootView, id);
            if (deliveryMethodInfoIcon == null) {
                break missingId;
            }

            id = R.id.rbSelect;
            MaterialRadioButton selectButton = ViewBindings.findChildViewById(rootView, id);
            if (selectButton == null) {
                break missingId;
            }

            // A root that is not a MaterialCardView throws ClassCastException here, after the
            // first two lookups have already succeeded.
            MaterialCardView card = (MaterialCardView) rootView;

            id = R.id.tvDeliveryDate;
            AppCompatTextView deliveryDateText = ViewBindings.findChildViewById(rootView, id);
            if (deliveryDateText == null) {
                break missingId;
            }

            id = R.id.tvDeliveryTitle;
            AppCompatTextView deliveryTitleText = ViewBindings.findChildViewById(rootView, id);
            if (deliveryTitleText == null) {
                break missingId;
            }

            id = R.id.tvDeliveryTitleLabel;
            LinearLayoutCompat deliveryTitleLabelLayout = ViewBindings.findChildViewById(rootView, id);
            if (deliveryTitleLabelLayout == null) {
                break missingId;
            }

            id = R.id.tvFulfillmentOption;
            AppCompatTextView fulfillmentOptionText = ViewBindings.findChildViewById(rootView, id);
            if (fulfillmentOptionText == null) {
                break missingId;
            }

            id = R.id.tvTypeDetails;
            AppCompatTextView typeDetailsText = ViewBindings.findChildViewById(rootView, id);
            if (typeDetailsText == null) {
                break missingId;
            }

            // Reached only when all seven lookups returned non-null views; the argument order
            // follows the constructor, not the field list.
            return new DeliveryMethodItemBinding((MaterialCardView) rootView, deliveryMethodInfoIcon,
                    selectButton, card, deliveryDateText, deliveryTitleText, deliveryTitleLabelLayout,
                    fulfillmentOptionText, typeDetailsText);
        }
        // Turns the numeric ID into its resource name in package:type/entry form, so a missing
        // rbSelect produces a message ending in that full name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
