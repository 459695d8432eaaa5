/*
 * Binds the return item selection screen, which holds a next button, a divider, a progress bar,
 * two RecyclerView lists for return and non-return items, and a heading text for each list. bind
 * checks seven children in a fixed order and builds the binding only when all are found. The first
 * missing one makes it throw a NullPointerException naming that child by resource name. inflate
 * produces the tree from fragment_order_return_item and passes it through bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import sg.torrodex.app.R;
import androidx.viewbinding.ViewBindings;

/** ViewBinding for fragment_order_return_item. */
public final class OrderReturnItemBinding2 {
    @NonNull
    private final ConstraintLayout root;
    @NonNull
    public final Button nextButton;
    /**
     * Plain View, so bind accepts a view of any type under dividerView and does no cast.
     */
    @NonNull
    public final View divider;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final RecyclerView nonReturnList;
    @NonNull
    public final RecyclerView returnList;
    @NonNull
    public final AppCompatTextView nonReturnItemType;
    @NonNull
    public final AppCompatTextView returnItemType;

    private OrderReturnItemBinding2(@NonNull ConstraintLayout root, @NonNull Button nextButton,
            @NonNull View divider, @NonNull ProgressBar progressBar, @NonNull RecyclerView nonReturnList,
            @NonNull RecyclerView returnList, @NonNull AppCompatTextView nonReturnItemType,
            @NonNull AppCompatTextView returnItemType) {
        this.root = root;
        this.nextButton = nextButton;
        this.divider = divider;
        this.progressBar = progressBar;
        this.nonReturnList = nonReturnList;
        this.returnList = returnList;
        this.nonReturnItemType = nonReturnItemType;
        this.returnItemType = returnItemType;
    }

    @NonNull
    public static OrderReturnItemBinding2 bind(@NonNull View view) {
        // id is rewritten before each of the seven lookups. For example, if the first four are
        // found but recycler_order_return_list is absent, that id ends up in the message and the
        // two text lookups never run.
        int id = R.id.btnNext;
        Button nextButton = (Button) ViewBindings.findChildViewById(view, id);
        if (nextButton != null) {
            id = R.id.dividerView;
            View divider = ViewBindings.findChildViewById(view, id);
            if (divider != null) {
                id = R.id.loader;
                ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, id);
                if (progressBar != null) {
                    id = R.id.recycler_order_non_return_list;
                    // The non-return list is looked up before the return list, so if both are
                    // missing the message names recycler_order_non_return_list.
                    RecyclerView nonReturnList = (RecyclerView) ViewBindings.findChildViewById(view, id);
                    if (nonReturnList != null) {
                        id = R.id.recycler_order_return_list;
                        RecyclerView returnList = (RecyclerView) ViewBindings.findChildViewById(view, id);
                        if (returnList != null) {
                            id = R.id.txt_non_return_item_type;
                            AppCompatTextView nonReturnItemType = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                            if (nonReturnItemType != null) {
                                id = R.id.txt_return_item_type;
                                AppCompatTextView returnItemType = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                if (returnItemType != null) {
                                    // Reached only after all seven lookups succeed. The root cast
                                    // to ConstraintLayout comes last, so a root of another type
                                    // fails with ClassCastException, not the missing-view message.
                                    return new OrderReturnItemBinding2((ConstraintLayout) view, nextButton,
                                            divider, progressBar, nonReturnList, returnList, nonReturnItemType,
                                            returnItemType);
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException(
                "Missing required view with ID: " + view.getResources().getResourceName(id));
    }

    @NonNull
    public static OrderReturnItemBinding2 inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflation never attaches the view itself; parent only supplies layout parameters, and
        // the addView below requires it to be non-null when attachToParent is true, after which
        // bind checks the new tree either way.
        View view = inflater.inflate(R.layout.fragment_order_return_item, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
}
