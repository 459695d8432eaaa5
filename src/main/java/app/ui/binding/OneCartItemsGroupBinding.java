/*
 * Binds the basket item group card, which pairs a select-all check box with a RecyclerView of
 * items. inflate produces the tree and passes it to bind. bind requires both children and casts
 * the root to LinearLayoutCompat, or throws a NullPointerException naming the missing child.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.checkbox.MaterialCheckBox;

import sg.torrodex.app.R;
import androidx.viewbinding.ViewBindings;

/** ViewBinding for the basket item group card. */
public final class OneCartItemsGroupBinding {
    @NonNull
    private final LinearLayoutCompat root;
    @NonNull
    public final MaterialCheckBox selectAllCheckBox;
    @NonNull
    public final RecyclerView itemsList;

    private OneCartItemsGroupBinding(@NonNull LinearLayoutCompat root, @NonNull MaterialCheckBox selectAllCheckBox,
            @NonNull RecyclerView itemsList) {
        this.root = root;
        this.selectAllCheckBox = selectAllCheckBox;
        this.itemsList = itemsList;
    }

    @NonNull
    public static OneCartItemsGroupBinding bind(@NonNull View view) {
        // The check box is looked up first, so if both children are absent the message names the
        // check box id and the list is never searched.
        int id = R.id.check_onecart_ig_select_all;
        MaterialCheckBox selectAllCheckBox = (MaterialCheckBox) ViewBindings.findChildViewById(view, id);
        if (selectAllCheckBox != null) {
            id = R.id.recycler_onecart_ig;
            RecyclerView itemsList = (RecyclerView) ViewBindings.findChildViewById(view, id);
            if (itemsList != null) {
                return new OneCartItemsGroupBinding((LinearLayoutCompat) view, selectAllCheckBox, itemsList);
            }
        }
        throw new NullPointerException(
                "Missing required view with ID: " + view.getResources().getResourceName(id));
    }

    @NonNull
    public static OneCartItemsGroupBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The view is inflated detached, with parent used only for layout parameters; the manual
        // addView needs a non-null parent whenever attachToParent is true.
        View view = inflater.inflate(R.layout.layout_onecart_items_group, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public LinearLayoutCompat getRoot() {
        return root;
    }
}
