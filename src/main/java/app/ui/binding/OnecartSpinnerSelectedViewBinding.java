/*
 * Wraps a layout whose root is a single AppCompatTextView with no children to look up, so bind
 * only checks for null and casts.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import sg.torrodex.app.R;

public final class OnecartSpinnerSelectedViewBinding {

    @NonNull
    private final AppCompatTextView rootView;

    private OnecartSpinnerSelectedViewBinding(@NonNull AppCompatTextView rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public AppCompatTextView getRoot() {
        return rootView;
    }

    @NonNull
    public static OnecartSpinnerSelectedViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OnecartSpinnerSelectedViewBinding inflate(@NonNull LayoutInflater inflater,
                                                            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_onecart_spinner_selected_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OnecartSpinnerSelectedViewBinding bind(@NonNull View rootView) {
        // A cast of null succeeds in Java, so without this check a null rootView would yield a
        // binding whose getRoot returns null; the message is the parameter name, not a resource
        // name.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the layout root is any other view type.
        return new OnecartSpinnerSelectedViewBinding((AppCompatTextView) rootView);
    }
}
