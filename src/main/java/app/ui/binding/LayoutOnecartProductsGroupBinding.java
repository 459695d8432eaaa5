/*
 * Binds a product group section layout: a ConstraintLayout root holding two text views and a
 * RecyclerView. inflate creates the layout and passes its root to bind. bind resolves the three
 * children by ID and throws, naming the first missing resource, unless all are present.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import sg.torrodex.app.R;

public final class LayoutOnecartProductsGroupBinding {
    @NonNull
    private final ConstraintLayout rootView;
    /**
     * A text view found under action_onecart_pg_view_all; titleLabel comes from
     * label_onecart_pg_title.
     */
    @NonNull
    public final AppCompatTextView viewAllAction;
    @NonNull
    public final AppCompatTextView titleLabel;
    /**
     * Found under recycler_onecart_pg, the last of the three lookups.
     */
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Searches action_onecart_pg_view_all, then label_onecart_pg_title, then recycler_onecart_pg.
     * If the first two exist but the recycler does not, the error names recycler_onecart_pg. A
     * root that is not a ConstraintLayout makes the final cast throw ClassCastException.
     */
    @NonNull
    public static LayoutOnecartProductsGroupBinding bind(@NonNull View view) {
        int id = R.id.action_onecart_pg_view_all;
        AppCompatTextView viewAllAction = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.action_onecart_pg_view_all);
        if (viewAllAction != null) {
            id = R.id.label_onecart_pg_title;
            AppCompatTextView titleLabel = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.label_onecart_pg_title);
            if (titleLabel != null) {
                id = R.id.recycler_onecart_pg;
                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.recycler_onecart_pg);
                if (recyclerView != null) {
                    // viewAllAction and titleLabel are both AppCompatTextView, so these positional
                    // arguments must stay in this order to bind the right views.
                    return new LayoutOnecartProductsGroupBinding((ConstraintLayout) view, viewAllAction, titleLabel, recyclerView);
                }
            }
        }

        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static LayoutOnecartProductsGroupBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout parameters here; addView runs when attachToParent is
        // true and needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_onecart_products_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    private LayoutOnecartProductsGroupBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView viewAllAction, @NonNull AppCompatTextView titleLabel, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.viewAllAction = viewAllAction;
        this.titleLabel = titleLabel;
        this.recyclerView = recyclerView;
    }
}
