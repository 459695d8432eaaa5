/*
 * Binds one items_pickup_point_time_slot card with a radio button and texts for the title, the
 * pickup time and the fee. It is the only binding here with a one-argument inflate, which creates
 * the card without a parent. Otherwise the flow is the same, with bind checking four child IDs and
 * throwing on the first absent one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.radiobutton.MaterialRadioButton;

import sg.torrodex.app.R;

public final class PickupTimeSlotItemBinding {
    @NonNull
    private final MaterialCardView rootView;

    /**
     * The root card again; rootView and card hold the same reference.
     */
    @NonNull
    public final MaterialCardView card;

    @NonNull
    public final AppCompatTextView deliveryFeeText;

    @NonNull
    public final AppCompatTextView deliveryTitleText;

    @NonNull
    public final AppCompatTextView pickupTimeText;

    @NonNull
    public final MaterialRadioButton selectButton;

    private PickupTimeSlotItemBinding(@NonNull MaterialCardView rootView,
            @NonNull MaterialRadioButton selectButton, @NonNull MaterialCardView card,
            @NonNull AppCompatTextView deliveryFeeText, @NonNull AppCompatTextView deliveryTitleText,
            @NonNull AppCompatTextView pickupTimeText) {
        this.rootView = rootView;
        this.card = card;
        this.deliveryFeeText = deliveryFeeText;
        this.deliveryTitleText = deliveryTitleText;
        this.pickupTimeText = pickupTimeText;
        this.selectButton = selectButton;
    }

    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static PickupTimeSlotItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the inflater has no parent to build layout params from, so the
        // root's layout_ attributes are not applied. Passing attachToParent false keeps addView
        // from being called on the null parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PickupTimeSlotItemBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // parent may be null here, as the one-argument overload passes it; only the attach step
        // below needs it non-null.
        View root = inflater.inflate(R.layout.items_pickup_point_time_slot, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PickupTimeSlotItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.rbSelect;
            MaterialRadioButton selectButton = ViewBindings.findChildViewById(rootView, id);
            if (selectButton == null) {
                break missingId;
            }

            // The cast sits after the radio-button lookup. A non-card root with an rbSelect child
            // fails here with ClassCastException, while one without it fails with the missing-view
            // message.
            MaterialCardView card = (MaterialCardView) rootView;

            id = R.id.tvDeliveryFee;
            AppCompatTextView deliveryFeeText = ViewBindings.findChildViewById(rootView, id);
            if (deliveryFeeText == null) {
                break missingId;
            }

            id = R.id.tvDeliveryTitle;
            AppCompatTextView deliveryTitleText = ViewBindings.findChildViewById(rootView, id);
            if (deliveryTitleText == null) {
                break missingId;
            }

            id = R.id.tvPickupTime;
            AppCompatTextView pickupTimeText = ViewBindings.findChildViewById(rootView, id);
            if (pickupTimeText == null) {
                break missingId;
            }

            return new PickupTimeSlotItemBinding((MaterialCardView) rootView, selectButton, card,
                    deliveryFeeText, deliveryTitleText, pickupTimeText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
