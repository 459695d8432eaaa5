/*
 * Binds the voucher section layout and exposes its info icon, label, label container, value text,
 * chip group and top view as typed fields. Only the three-argument inflate exists, so callers
 * always choose a parent and whether to attach; it inflates the layout and delegates to bind. bind
 * looks up the six children in a fixed order and stops at the first absent one, throwing a
 * NullPointerException that names it. Otherwise it casts the root to ConstraintLayout and returns
 * the instance, so every field of a returned binding is non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;

import sg.torrodex.app.R;

public final class OneCartVoucherBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView ivVoucherInfo;

    @NonNull
    public final AppCompatTextView labelOneCartVoucher;

    @NonNull
    public final LinearLayoutCompat labelOneCartVoucherLayout;

    @NonNull
    public final AppCompatTextView valueOneCartVoucher;

    @NonNull
    public final ChipGroup valueOneCartVoucherGroup;

    /**
     * Typed as plain View, so only View methods are available on it without a cast.
     */
    @NonNull
    public final View viewTop;

    private OneCartVoucherBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView ivVoucherInfo,
            @NonNull AppCompatTextView labelOneCartVoucher,
            @NonNull LinearLayoutCompat labelOneCartVoucherLayout,
            @NonNull AppCompatTextView valueOneCartVoucher,
            @NonNull ChipGroup valueOneCartVoucherGroup, @NonNull View viewTop) {
        this.rootView = rootView;
        this.ivVoucherInfo = ivVoucherInfo;
        this.labelOneCartVoucher = labelOneCartVoucher;
        this.labelOneCartVoucherLayout = labelOneCartVoucherLayout;
        this.valueOneCartVoucher = valueOneCartVoucher;
        this.valueOneCartVoucherGroup = valueOneCartVoucherGroup;
        this.viewTop = viewTop;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OneCartVoucherBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The parent is used only to build layout params; the root is attached in the next step
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.layout_onecart_voucher, parent, false);
        if (attachToParent) {
            // A true attachToParent with a null parent throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OneCartVoucherBinding bind(@NonNull View rootView) {
        // On the first missing view, break out with its id for the error message.
        int id;
        // Example: if the first three lookups succeed and value_onecart_voucher is absent, id
        // holds that id at the break, and the chip group and top view are never looked up.
        missingId: {
            id = R.id.ivVoucherInfo;
            // findChildViewById returns a generic type, so a view of the wrong class fails with
            // ClassCastException at this assignment instead of yielding null.
            AppCompatImageView ivVoucherInfo = ViewBindings.findChildViewById(rootView, id);
            if (ivVoucherInfo == null) {
                break missingId;
            }

            id = R.id.label_onecart_voucher;
            AppCompatTextView labelOneCartVoucher = ViewBindings.findChildViewById(rootView, id);
            if (labelOneCartVoucher == null) {
                break missingId;
            }

            id = R.id.label_onecart_voucher_layout;
            LinearLayoutCompat labelOneCartVoucherLayout = ViewBindings.findChildViewById(rootView, id);
            if (labelOneCartVoucherLayout == null) {
                break missingId;
            }

            id = R.id.value_onecart_voucher;
            AppCompatTextView valueOneCartVoucher = ViewBindings.findChildViewById(rootView, id);
            if (valueOneCartVoucher == null) {
                break missingId;
            }

            id = R.id.value_onecart_voucher_group;
            ChipGroup valueOneCartVoucherGroup = ViewBindings.findChildViewById(rootView, id);
            if (valueOneCartVoucherGroup == null) {
                break missingId;
            }

            id = R.id.viewTop;
            View viewTop = ViewBindings.findChildViewById(rootView, id);
            if (viewTop == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new OneCartVoucherBinding((ConstraintLayout) rootView, ivVoucherInfo,
                    labelOneCartVoucher, labelOneCartVoucherLayout, valueOneCartVoucher,
                    valueOneCartVoucherGroup, viewTop);
        }
        // Only reached through a break, so id is the first id that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
