/*
 * Binds the size row of a spinner dropdown: a LinearLayout root with two text views found by id.
 * The inflate overloads create the row and pass it to bind, which requires both text views and
 * otherwise throws a NullPointerException naming the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import sg.torrodex.app.R;

public final class OnecartSpinnerDropdownViewSizeBinding {

    /**
     * bind casts the received View to LinearLayout; a row whose root is another type fails there
     * with a ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatTextView labelSizeOnecart;

    @NonNull
    public final AppCompatTextView labelSizeStatusOnecart;

    private OnecartSpinnerDropdownViewSizeBinding(@NonNull LinearLayout rootView,
                                                  @NonNull AppCompatTextView labelSizeOnecart, @NonNull AppCompatTextView labelSizeStatusOnecart) {
        this.rootView = rootView;
        this.labelSizeOnecart = labelSizeOnecart;
        this.labelSizeStatusOnecart = labelSizeStatusOnecart;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OnecartSpinnerDropdownViewSizeBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent the inflated row gets no parent-derived layout params; attaching stays
        // off because there is nothing to attach to.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OnecartSpinnerDropdownViewSizeBinding inflate(@NonNull LayoutInflater inflater,
                                                                ViewGroup parent, boolean attachToParent) {
        // Inflates detached and attaches by hand, so root is always the row itself; attachToParent
        // true with a null parent throws at addView.
        View root = inflater.inflate(R.layout.item_onecart_spinner_dropdown_view_size, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OnecartSpinnerDropdownViewSizeBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so the first missing one can be reported.
        int id;
        missingId:
        {
            id = R.id.label_size_onecart;
            AppCompatTextView labelSizeOnecart = ViewBindings.findChildViewById(rootView, id);
            if (labelSizeOnecart == null) {
                break missingId;
            }

            // Checked only after label_size_onecart is found; if both are absent, the message
            // names label_size_onecart.
            id = R.id.label_size_status_onecart;
            AppCompatTextView labelSizeStatusOnecart = ViewBindings.findChildViewById(rootView, id);
            if (labelSizeStatusOnecart == null) {
                break missingId;
            }

            return new OnecartSpinnerDropdownViewSizeBinding((LinearLayout) rootView, labelSizeOnecart,
                    labelSizeStatusOnecart);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
