/*
 * Binds the quantity dropdown item, whose layout root is itself a single text view. bind does no
 * child lookup: it casts the root to AppCompatTextView and stores that same object both as the
 * root and as quantityText. Both inflate overloads inflate the layout and then call bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import sg.torrodex.app.R;

public final class QuantityOneCartItemBinding {
    @NonNull
    private final AppCompatTextView rootView;

    /**
     * The same object as rootView, so text set here is what getRoot shows.
     */
    @NonNull
    public final AppCompatTextView quantityText;

    private QuantityOneCartItemBinding(@NonNull AppCompatTextView rootView,
            @NonNull AppCompatTextView quantityText) {
        this.rootView = rootView;
        this.quantityText = quantityText;
    }

    @NonNull
    public AppCompatTextView getRoot() {
        return rootView;
    }

    @NonNull
    public static QuantityOneCartItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuantityOneCartItemBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params; a true attachToParent with a null parent throws
        // NullPointerException on the next step.
        View root = inflater.inflate(R.layout.item_onecart_spinner_dropdown_view_quantity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuantityOneCartItemBinding bind(@NonNull View rootView) {
        // The explicit check makes a null argument fail with the message rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root must be an AppCompatTextView, or this cast throws ClassCastException.
        AppCompatTextView quantityText = (AppCompatTextView) rootView;

        return new QuantityOneCartItemBinding((AppCompatTextView) rootView, quantityText);
    }
}
