/*
 * Wraps the color dropdown item layout so callers get its card view and label text as typed fields
 * instead of looking them up by id. Either inflate overload inflates the layout and hands the new
 * root to bind. bind can also be called on a view inflated elsewhere; it finds both children,
 * casts the root to ConstraintLayout and builds the instance. A missing child ends in a
 * NullPointerException naming that view's resource id, so a returned binding never holds a null
 * field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import sg.torrodex.app.R;

public final class ColorOneCartItemBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialCardView imageColorOneCart;

    @NonNull
    public final AppCompatTextView labelColorOneCart;

    private ColorOneCartItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull MaterialCardView imageColorOneCart,
            @NonNull AppCompatTextView labelColorOneCart) {
        this.rootView = rootView;
        this.imageColorOneCart = imageColorOneCart;
        this.labelColorOneCart = labelColorOneCart;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ColorOneCartItemBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the inflated root gets no layout params from a parent and is never
        // attached to anything.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ColorOneCartItemBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params that suit it;
        // attaching is left to the next step, so the root is added at most once.
        View root = inflater.inflate(R.layout.item_onecart_spinner_dropdown_view_color, parent, false);
        if (attachToParent) {
            // If attachToParent is true while parent is null, this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ColorOneCartItemBinding bind(@NonNull View rootView) {
        // On the first missing view, break out with its id for the error message.
        int id;
        // Example: if the card is found but the label is not, id still holds
        // R.id.label_color_onecart when the block exits, and that name ends up in the message.
        missingId: {
            id = R.id.image_color_onecart;
            MaterialCardView imageColorOneCart = ViewBindings.findChildViewById(rootView, id);
            if (imageColorOneCart == null) {
                break missingId;
            }

            id = R.id.label_color_onecart;
            AppCompatTextView labelColorOneCart = ViewBindings.findChildViewById(rootView, id);
            if (labelColorOneCart == null) {
                break missingId;
            }

            // The cast needs the layout's root to be a ConstraintLayout; any other root type
            // throws ClassCastException here.
            return new ColorOneCartItemBinding((ConstraintLayout) rootView, imageColorOneCart,
                    labelColorOneCart);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
