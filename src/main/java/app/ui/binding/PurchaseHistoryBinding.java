/*
 * Binds the purchase-history fragment layout: an app bar with a collapsing toolbar and image, a
 * chip group plus online and store purchase chips, a list, a shimmer placeholder, a toolbar and a
 * not-available text. The only inflate takes a parent and an attach flag and passes the new root
 * to bind. bind resolves the ten children one at a time in field order and throws a
 * NullPointerException naming the first that is absent. Otherwise it casts the root to
 * ConstraintLayout and builds the binding, so every field of a returned binding is non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import sg.torrodex.app.R;

public final class PurchaseHistoryBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppBarLayout appBarLayout;

    /**
     * chipOnlinePurchase, chipStorePurchase and purchaseTypeGroup are separate lookups by id; each
     * one is required.
     */
    @NonNull
    public final Chip chipOnlinePurchase;

    @NonNull
    public final Chip chipStorePurchase;

    @NonNull
    public final CollapsingToolbarLayout collapsingToolbar;

    @NonNull
    public final AppCompatImageView expandedImage;

    @NonNull
    public final ChipGroup purchaseTypeGroup;

    @NonNull
    public final RecyclerView recyclerPurchaseHistory;

    /**
     * Found by id like the rest, so bind fails if the layout drops it.
     */
    @NonNull
    public final ShimmerFrameLayout shimmerViewHolder;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final AppCompatTextView txvNotAvailable;

    private PurchaseHistoryBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppBarLayout appBarLayout, @NonNull Chip chipOnlinePurchase,
            @NonNull Chip chipStorePurchase, @NonNull CollapsingToolbarLayout collapsingToolbar,
            @NonNull AppCompatImageView expandedImage, @NonNull ChipGroup purchaseTypeGroup,
            @NonNull RecyclerView recyclerPurchaseHistory,
            @NonNull ShimmerFrameLayout shimmerViewHolder, @NonNull MaterialToolbar toolbar,
            @NonNull AppCompatTextView txvNotAvailable) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.chipOnlinePurchase = chipOnlinePurchase;
        this.chipStorePurchase = chipStorePurchase;
        this.collapsingToolbar = collapsingToolbar;
        this.expandedImage = expandedImage;
        this.purchaseTypeGroup = purchaseTypeGroup;
        this.recyclerPurchaseHistory = recyclerPurchaseHistory;
        this.shimmerViewHolder = shimmerViewHolder;
        this.toolbar = toolbar;
        this.txvNotAvailable = txvNotAvailable;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PurchaseHistoryBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params that suit it;
        // attaching is done in the next step.
        View root = inflater.inflate(R.layout.fragment_purchase_history, parent, false);
        if (attachToParent) {
            // If attachToParent is true while parent is null, this throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PurchaseHistoryBinding bind(@NonNull View rootView) {
        // On the first missing view, break out with its id for the error message.
        int id;
        // Example: if the first six lookups succeed and recycler_purchase_history is absent, id
        // holds that id at the break, and shimmerViewHolder, toolbar and txvNotAvailable are never
        // looked up.
        missingId: {
            id = R.id.app_bar_layout;
            // findChildViewById returns a generic type, so a view of the wrong class fails with
            // ClassCastException at the assignment rather than giving null.
            AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (appBarLayout == null) {
                break missingId;
            }

            id = R.id.chip_online_purchase;
            Chip chipOnlinePurchase = ViewBindings.findChildViewById(rootView, id);
            if (chipOnlinePurchase == null) {
                break missingId;
            }

            id = R.id.chip_store_purchase;
            Chip chipStorePurchase = ViewBindings.findChildViewById(rootView, id);
            if (chipStorePurchase == null) {
                break missingId;
            }

            id = R.id.collapsing_toolbar;
            CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
            if (collapsingToolbar == null) {
                break missingId;
            }

            id = R.id.expandedImage;
            AppCompatImageView expandedImage = ViewBindings.findChildViewById(rootView, id);
            if (expandedImage == null) {
                break missingId;
            }

            id = R.id.purchase_type_group;
            ChipGroup purchaseTypeGroup = ViewBindings.findChildViewById(rootView, id);
            if (purchaseTypeGroup == null) {
                break missingId;
            }

            id = R.id.recycler_purchase_history;
            RecyclerView recyclerPurchaseHistory = ViewBindings.findChildViewById(rootView, id);
            if (recyclerPurchaseHistory == null) {
                break missingId;
            }

            id = R.id.shimmerViewHolder;
            ShimmerFrameLayout shimmerViewHolder = ViewBindings.findChildViewById(rootView, id);
            if (shimmerViewHolder == null) {
                break missingId;
            }

            id = R.id.toolbar;
            // Here R.id.toolbar must resolve to a MaterialToolbar; the same id is typed as
            // AppToolbar in other bindings, and each layout must match its own binding's type.
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.txvNotAvailable;
            AppCompatTextView txvNotAvailable = ViewBindings.findChildViewById(rootView, id);
            if (txvNotAvailable == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new PurchaseHistoryBinding((ConstraintLayout) rootView, appBarLayout,
                    chipOnlinePurchase, chipStorePurchase, collapsingToolbar, expandedImage,
                    purchaseTypeGroup, recyclerPurchaseHistory, shimmerViewHolder, toolbar,
                    txvNotAvailable);
        }
        // Only reached through a break, so id is the first id that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
