/*
 * Binds one items_pickup_points card: a radio button, a type icon, title and express-delivery
 * label containers, and texts for the title, the express label, the pickup address, the collection
 * details and the type details. inflate feeds the new card to bind, which resolves nine children
 * in a fixed order and casts the root to MaterialCardView between the fifth and sixth lookups. A
 * binding is returned only when every lookup succeeds; otherwise a NullPointerException names the
 * first ID that was absent.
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

public final class PickupPointsItemBinding {
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final MaterialRadioButton deliveryButton;

    @NonNull
    public final AppCompatImageView typeIcon;

    /**
     * The root card itself, identical to the object getRoot returns.
     */
    @NonNull
    public final MaterialCardView card;

    @NonNull
    public final AppCompatTextView deliveryTitleText;

    /**
     * Looked up under labelExpressDelivery, whereas expressDeliveryLabelLayout comes from
     * labelExpressDeliveryLabel. The two IDs differ only by a suffix, so mixing them up casts a
     * view to the wrong type.
     */
    @NonNull
    public final AppCompatTextView expressDeliveryLabelText;

    @NonNull
    public final LinearLayoutCompat expressDeliveryLabelLayout;

    @NonNull
    public final AppCompatTextView pickupAddressText;

    @NonNull
    public final AppCompatTextView pickupCollectionText;

    @NonNull
    public final LinearLayoutCompat titleLayout;

    @NonNull
    public final AppCompatTextView typeDetailsText;

    /**
     * Takes eleven parameters, including five AppCompatTextView, two LinearLayoutCompat and two
     * MaterialCardView. Their order differs from the fields, and same-typed arguments can be
     * swapped without a compile error, so callers must follow this order exactly.
     */
    private PickupPointsItemBinding(@NonNull MaterialCardView rootView,
            @NonNull AppCompatImageView typeIcon, @NonNull AppCompatTextView expressDeliveryLabelText,
            @NonNull LinearLayoutCompat expressDeliveryLabelLayout,
            @NonNull LinearLayoutCompat titleLayout, @NonNull MaterialRadioButton deliveryButton,
            @NonNull MaterialCardView card, @NonNull AppCompatTextView deliveryTitleText,
            @NonNull AppCompatTextView pickupAddressText,
            @NonNull AppCompatTextView pickupCollectionText,
            @NonNull AppCompatTextView typeDetailsText) {
        this.rootView = rootView;
        this.card = card;
        this.deliveryTitleText = deliveryTitleText;
        this.expressDeliveryLabelText = expressDeliveryLabelText;
        this.expressDeliveryLabelLayout = expressDeliveryLabelLayout;
        this.pickupAddressText = pickupAddressText;
        this.pickupCollectionText = pickupCollectionText;
        this.typeIcon = typeIcon;
        this.titleLayout = titleLayout;
        this.deliveryButton = deliveryButton;
        this.typeDetailsText = typeDetailsText;
    }

    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static PickupPointsItemBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The parent is used here only to build layout params; the actual attach happens below
        // when requested, and it requires a non-null parent.
        View root = inflater.inflate(R.layout.items_pickup_points, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PickupPointsItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.ivTypeIcon;
            AppCompatImageView typeIcon = ViewBindings.findChildViewById(rootView, id);
            if (typeIcon == null) {
                break missingId;
            }

            id = R.id.labelExpressDelivery;
            AppCompatTextView expressDeliveryLabelText = ViewBindings.findChildViewById(rootView, id);
            if (expressDeliveryLabelText == null) {
                break missingId;
            }

            // Cast to LinearLayoutCompat on assignment, so a plain LinearLayout under this ID
            // would fail with ClassCastException rather than with the missing-view message.
            id = R.id.labelExpressDeliveryLabel;
            LinearLayoutCompat expressDeliveryLabelLayout = ViewBindings.findChildViewById(rootView, id);
            if (expressDeliveryLabelLayout == null) {
                break missingId;
            }

            id = R.id.layoutTitle;
            LinearLayoutCompat titleLayout = ViewBindings.findChildViewById(rootView, id);
            if (titleLayout == null) {
                break missingId;
            }

            id = R.id.rbDelivery;
            MaterialRadioButton deliveryButton = ViewBindings.findChildViewById(rootView, id);
            if (deliveryButton == null) {
                break missingId;
            }

            // The cast sits among the lookups, so a non-card root throws ClassCastException only
            // after the first five children were found.
            MaterialCardView card = (MaterialCardView) rootView;

            id = R.id.tvDeliveryTitle;
            AppCompatTextView deliveryTitleText = ViewBindings.findChildViewById(rootView, id);
            if (deliveryTitleText == null) {
                break missingId;
            }

            id = R.id.tvPickupAddress;
            AppCompatTextView pickupAddressText = ViewBindings.findChildViewById(rootView, id);
            if (pickupAddressText == null) {
                break missingId;
            }

            id = R.id.tvPickupCollection;
            AppCompatTextView pickupCollectionText = ViewBindings.findChildViewById(rootView, id);
            if (pickupCollectionText == null) {
                break missingId;
            }

            id = R.id.tvTypeDetails;
            AppCompatTextView typeDetailsText = ViewBindings.findChildViewById(rootView, id);
            if (typeDetailsText == null) {
                break missingId;
            }

            // Argument order tracks the constructor's parameter list, which interleaves types;
            // card and the cast rootView are the same object.
            return new PickupPointsItemBinding((MaterialCardView) rootView, typeIcon,
                    expressDeliveryLabelText, expressDeliveryLabelLayout, titleLayout, deliveryButton,
                    card, deliveryTitleText, pickupAddressText, pickupCollectionText, typeDetailsText);
        }
        // id still holds the last ID assigned, which is the one whose lookup failed, since every
        // successful path returns before this line.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
