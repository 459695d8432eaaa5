/*
 * Binds a product media list layout: a ConstraintLayout root with a back button, a cart area made
 * of a container, icon and counter, and a RecyclerView. inflate creates the layout and passes its
 * root to bind. bind resolves five children by ID and returns a binding only when all are present;
 * otherwise it throws with the resource name of the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import sg.torrodex.app.R;

public final class FragmentProductMediaVerticalListBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final AppCompatImageView backButton;
    /**
     * A FrameLayout found under the ID cartView, searched right after btnBack.
     */
    @NonNull
    public final FrameLayout cartContainer;
    /**
     * Found under ivCart; cartCounter comes from txvCartCounter.
     */
    @NonNull
    public final AppCompatImageView cartIcon;
    @NonNull
    public final AppCompatTextView cartCounter;
    /**
     * Found under rvImagePacks, the fourth of the five lookups.
     */
    @NonNull
    public final RecyclerView imagePacksRecycler;

    /**
     * Lookups run in the order btnBack, cartView, ivCart, rvImagePacks, txvCartCounter, with id
     * updated before each one. When cartView and ivCart are both absent, the error names cartView
     * because the search stops at the first null.
     */
    @NonNull
    public static FragmentProductMediaVerticalListBinding bind(@NonNull View view) {
        int id = R.id.btnBack;
        AppCompatImageView backButton = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.btnBack);
        if (backButton != null) {
            id = R.id.cartView;
            FrameLayout cartContainer = (FrameLayout) ViewBindings.findChildViewById(view, R.id.cartView);
            if (cartContainer != null) {
                id = R.id.ivCart;
                AppCompatImageView cartIcon = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.ivCart);
                if (cartIcon != null) {
                    id = R.id.rvImagePacks;
                    RecyclerView imagePacksRecycler = (RecyclerView) ViewBindings.findChildViewById(view, R.id.rvImagePacks);
                    if (imagePacksRecycler != null) {
                        id = R.id.txvCartCounter;
                        AppCompatTextView cartCounter = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.txvCartCounter);
                        if (cartCounter != null) {
                            // Arguments are positional: backButton and cartIcon are both
                            // AppCompatImageView, so swapping them would still compile but bind
                            // the wrong views.
                            return new FragmentProductMediaVerticalListBinding((ConstraintLayout) view, backButton, cartContainer, cartIcon, imagePacksRecycler, cartCounter);
                        }
                    }
                }
            }
        }

        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static FragmentProductMediaVerticalListBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // addView runs only when attachToParent is true, and a null parent at that point throws.
        View root = inflater.inflate(R.layout.fragment_product_media_vertical_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Parameters follow bind's lookup order, not the order in which the fields are declared.
     */
    private FragmentProductMediaVerticalListBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView backButton, @NonNull FrameLayout cartContainer, @NonNull AppCompatImageView cartIcon, @NonNull RecyclerView imagePacksRecycler, @NonNull AppCompatTextView cartCounter) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.cartContainer = cartContainer;
        this.cartIcon = cartIcon;
        this.imagePacksRecycler = imagePacksRecycler;
        this.cartCounter = cartCounter;
    }
}
