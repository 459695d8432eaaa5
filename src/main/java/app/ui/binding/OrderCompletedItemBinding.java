/*
 * Binds the item_new__main_order_completed row, which nests a partner header and a RecyclerView of
 * containers. bind resolves the header view, delegates its inner binding to
 * PartnerHeaderBinding.bind, and then finds the list; the row binding is built only when both are
 * found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import sg.torrodex.app.R;

public final class OrderCompletedItemBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView containerList;

    @NonNull
    public final PartnerHeaderBinding header;

    private OrderCompletedItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull PartnerHeaderBinding header, @NonNull RecyclerView containerList) {
        this.rootView = rootView;
        this.containerList = containerList;
        this.header = header;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OrderCompletedItemBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_new__main_order_completed, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OrderCompletedItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.headerView;
            // Unlike the other lookups, this one keeps a plain View, because its children are
            // bound by the nested binding. A null header skips the if and falls through to the
            // throw with id still set to headerView.
            View headerView = ViewBindings.findChildViewById(rootView, id);
            if (headerView != null) {
                // Any exception from the nested bind propagates unchanged, before rvContainer is
                // looked up.
                PartnerHeaderBinding header = PartnerHeaderBinding.bind(headerView);

                id = R.id.rvContainer;
                RecyclerView containerList = ViewBindings.findChildViewById(rootView, id);
                if (containerList == null) {
                    break missingId;
                }

                return new OrderCompletedItemBinding((ConstraintLayout) rootView, header, containerList);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
