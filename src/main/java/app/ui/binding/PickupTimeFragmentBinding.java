/*
 * Binds the fragment_one_checkout_pickup_time screen, which pairs a pickup point summary card with
 * a RecyclerView of time options, plus back and close icons, change and continue controls, a
 * progress loader, and heading and label texts. inflate inflates the layout and delegates to bind,
 * which checks thirteen child IDs one after another and builds the binding only after all of them
 * are found. The root is cast to ConstraintLayout at construction, after the lookups, and it is
 * the view getRoot returns.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import sg.torrodex.app.R;

public final class PickupTimeFragmentBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView backIcon;

    @NonNull
    public final AppCompatImageView closeIcon;

    /**
     * Typed as AppCompatTextView, so the view under btnChange must be that class or a subclass; a
     * Button there would fail the cast.
     */
    @NonNull
    public final AppCompatTextView changeButton;

    /**
     * Found under btnContinue, whereas OtherDeliveryFragmentBinding finds its continue button
     * under action_continue; the two screens do not share that ID.
     */
    @NonNull
    public final Button continueButton;

    @NonNull
    public final AppCompatImageView typeIcon;

    @NonNull
    public final AppCompatTextView headingText;

    @NonNull
    public final ProgressBar progressLoader;

    @NonNull
    public final AppCompatTextView pickTimeLabelText;

    /**
     * A card child of the ConstraintLayout root, not the root itself; the root is reachable only
     * through getRoot.
     */
    @NonNull
    public final MaterialCardView pickupPointLayout;

    @NonNull
    public final AppCompatTextView pickupAddressText;

    @NonNull
    public final AppCompatTextView pickupPointNameText;

    @NonNull
    public final LinearLayoutCompat titleLayout;

    @NonNull
    public final RecyclerView timeOptionList;

    /**
     * Takes fourteen parameters, with every one after rootView in lookup order. The five
     * AppCompatTextView and three AppCompatImageView parameters can be swapped without a compile
     * error, so callers must keep this order.
     */
    private PickupTimeFragmentBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView backIcon, @NonNull AppCompatImageView closeIcon,
            @NonNull AppCompatTextView changeButton, @NonNull Button continueButton,
            @NonNull AppCompatImageView typeIcon, @NonNull MaterialCardView pickupPointLayout,
            @NonNull LinearLayoutCompat titleLayout, @NonNull ProgressBar progressLoader,
            @NonNull RecyclerView timeOptionList, @NonNull AppCompatTextView headingText,
            @NonNull AppCompatTextView pickTimeLabelText,
            @NonNull AppCompatTextView pickupAddressText,
            @NonNull AppCompatTextView pickupPointNameText) {
        this.rootView = rootView;
        this.backIcon = backIcon;
        this.closeIcon = closeIcon;
        this.changeButton = changeButton;
        this.continueButton = continueButton;
        this.typeIcon = typeIcon;
        this.headingText = headingText;
        this.progressLoader = progressLoader;
        this.pickTimeLabelText = pickTimeLabelText;
        this.pickupPointLayout = pickupPointLayout;
        this.pickupAddressText = pickupAddressText;
        this.pickupPointNameText = pickupPointNameText;
        this.titleLayout = titleLayout;
        this.timeOptionList = timeOptionList;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PickupTimeFragmentBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attachToRoot false gives the root layout params from that parent
        // without adding it; the addView below does the adding and needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_one_checkout_pickup_time, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PickupTimeFragmentBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.actionBack;
            AppCompatImageView backIcon = ViewBindings.findChildViewById(rootView, id);
            if (backIcon == null) {
                break missingId;
            }

            // actionClose is the same ID name OtherDeliveryFragmentBinding looks up, but each
            // lookup is scoped to this binding's own root, so the two screens do not collide.
            id = R.id.actionClose;
            AppCompatImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
            if (closeIcon == null) {
                break missingId;
            }

            id = R.id.btnChange;
            AppCompatTextView changeButton = ViewBindings.findChildViewById(rootView, id);
            if (changeButton == null) {
                break missingId;
            }

            id = R.id.btnContinue;
            Button continueButton = ViewBindings.findChildViewById(rootView, id);
            if (continueButton == null) {
                break missingId;
            }

            id = R.id.ivTypeIcon;
            AppCompatImageView typeIcon = ViewBindings.findChildViewById(rootView, id);
            if (typeIcon == null) {
                break missingId;
            }

            id = R.id.layoutPickupPoint;
            MaterialCardView pickupPointLayout = ViewBindings.findChildViewById(rootView, id);
            if (pickupPointLayout == null) {
                break missingId;
            }

            id = R.id.layoutTitle;
            LinearLayoutCompat titleLayout = ViewBindings.findChildViewById(rootView, id);
            if (titleLayout == null) {
                break missingId;
            }

            // Lookups run in the order of the constructor's parameters, so an error here means all
            // seven earlier views were found.
            id = R.id.progressLoader;
            ProgressBar progressLoader = ViewBindings.findChildViewById(rootView, id);
            if (progressLoader == null) {
                break missingId;
            }

            id = R.id.rvTimeOption;
            RecyclerView timeOptionList = ViewBindings.findChildViewById(rootView, id);
            if (timeOptionList == null) {
                break missingId;
            }

            id = R.id.tvHeading;
            AppCompatTextView headingText = ViewBindings.findChildViewById(rootView, id);
            if (headingText == null) {
                break missingId;
            }

            id = R.id.tvPickTimeLabel;
            AppCompatTextView pickTimeLabelText = ViewBindings.findChildViewById(rootView, id);
            if (pickTimeLabelText == null) {
                break missingId;
            }

            id = R.id.tvPickupAddress;
            AppCompatTextView pickupAddressText = ViewBindings.findChildViewById(rootView, id);
            if (pickupAddressText == null) {
                break missingId;
            }

            id = R.id.tvPickupPointName;
            AppCompatTextView pickupPointNameText = ViewBindings.findChildViewById(rootView, id);
            if (pickupPointNameText == null) {
                break missingId;
            }

            // The cast to ConstraintLayout is the last check, so a root of another type passes
            // every lookup and then fails with ClassCastException.
            return new PickupTimeFragmentBinding((ConstraintLayout) rootView, backIcon, closeIcon,
                    changeButton, continueButton, typeIcon, pickupPointLayout, titleLayout,
                    progressLoader, timeOptionList, headingText, pickTimeLabelText,
                    pickupAddressText, pickupPointNameText);
        }
        // Reached only through a break; getResourceName reports the ID in package:type/entry form
        // for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
