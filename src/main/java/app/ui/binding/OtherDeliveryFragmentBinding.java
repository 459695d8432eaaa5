/*
 * Binds the fragment_one_checkout_other_delivery screen: a close icon, a continue button, a
 * progress loader, a heading and a RecyclerView of delivery methods. inflate and bind follow the
 * same path as the item bindings, but the root is a ConstraintLayout. bind checks five IDs in
 * order and throws a NullPointerException naming the first one that is absent.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import sg.torrodex.app.R;

public final class OtherDeliveryFragmentBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView closeIcon;

    /**
     * Typed as the platform Button, so any Button subclass placed under action_continue satisfies
     * the cast.
     */
    @NonNull
    public final Button continueButton;

    @NonNull
    public final RecyclerView deliveryMethodList;

    @NonNull
    public final AppCompatTextView headingText;

    @NonNull
    public final ProgressBar progressLoader;

    /**
     * Parameters run in ID lookup order rather than field order, with progressLoader before
     * deliveryMethodList and headingText.
     */
    private OtherDeliveryFragmentBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView closeIcon, @NonNull Button continueButton,
            @NonNull ProgressBar progressLoader, @NonNull RecyclerView deliveryMethodList,
            @NonNull AppCompatTextView headingText) {
        this.rootView = rootView;
        this.closeIcon = closeIcon;
        this.continueButton = continueButton;
        this.deliveryMethodList = deliveryMethodList;
        this.headingText = headingText;
        this.progressLoader = progressLoader;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OtherDeliveryFragmentBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // When attachToParent is false, the returned root is left detached and the caller owns
        // adding it; parent may then be null.
        View root = inflater.inflate(R.layout.fragment_one_checkout_other_delivery, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OtherDeliveryFragmentBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.actionClose;
            // findChildViewById searches the root's descendants but skips the root itself, so an
            // ID set on the root would not be found here.
            AppCompatImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
            if (closeIcon == null) {
                break missingId;
            }

            id = R.id.action_continue;
            Button continueButton = ViewBindings.findChildViewById(rootView, id);
            if (continueButton == null) {
                break missingId;
            }

            id = R.id.progressLoader;
            ProgressBar progressLoader = ViewBindings.findChildViewById(rootView, id);
            if (progressLoader == null) {
                break missingId;
            }

            id = R.id.rvDeliveryMethod;
            RecyclerView deliveryMethodList = ViewBindings.findChildViewById(rootView, id);
            if (deliveryMethodList == null) {
                break missingId;
            }

            id = R.id.tvHeading;
            AppCompatTextView headingText = ViewBindings.findChildViewById(rootView, id);
            if (headingText == null) {
                break missingId;
            }

            // The cast to ConstraintLayout runs only after all five lookups succeed, so a wrong
            // root type surfaces as ClassCastException rather than as the missing-view message.
            return new OtherDeliveryFragmentBinding((ConstraintLayout) rootView, closeIcon,
                    continueButton, progressLoader, deliveryMethodList, headingText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
