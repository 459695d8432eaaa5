/*
 * Wraps the inflated address card so callers reach its image and label through typed fields
 * instead of repeated lookups. inflate builds the view tree and hands it to bind. bind finds both
 * children and casts the root to a card, or throws a NullPointerException naming the first child
 * it cannot find.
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

/** ViewBinding for the address card. */
public final class OneCartAddressBinding {
    @NonNull
    private final MaterialCardView root;
    @NonNull
    public final AppCompatImageView image;
    @NonNull
    public final AppCompatTextView label;

    private OneCartAddressBinding(@NonNull MaterialCardView root, @NonNull AppCompatImageView image,
            @NonNull AppCompatTextView label) {
        this.root = root;
        this.image = image;
        this.label = label;
    }

    @NonNull
    public static OneCartAddressBinding bind(@NonNull View view) {
        // id is reassigned before each lookup so that a failed lookup names that exact view in the
        // thrown message; if the image is missing, the label is never searched.
        int id = R.id.img_onecart_address;
        AppCompatImageView image = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
        if (image != null) {
            id = R.id.label_onecart_address;
            AppCompatTextView label = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
            if (label != null) {
                return new OneCartAddressBinding((MaterialCardView) view, image, label);
            }
        }
        throw new NullPointerException(
                "Missing required view with ID: " + view.getResources().getResourceName(id));
    }

    @NonNull
    public static OneCartAddressBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // parent is passed only so the inflater can use it for layout parameters, and the view is
        // attached by addView below, so parent must be non-null whenever attachToParent is true.
        View view = inflater.inflate(R.layout.layout_onecart_address, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public MaterialCardView getRoot() {
        return root;
    }
}
