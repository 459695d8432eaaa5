/*
 * Binds the home screen layout's root and its required children to typed fields, so callers reach
 * them without repeated lookups. inflate builds the layout and passes its root to bind. bind looks
 * up each child by ID in a fixed order and either returns a fully populated binding or throws,
 * naming the first child it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import sg.torrodex.app.R;

public final class ActivityHomeBinding {
    /**
     * Holds the same view as contentLayout, because bind passes the root for both.
     */
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final CardView addedToCartCard;
    @NonNull
    public final BottomNavigationView bottomNavigation;
    @NonNull
    public final ConstraintLayout contentLayout;
    /**
     * Found under the ID lottieAddedToCart, while addedToCartCard comes from lytAddedToCart.
     */
    @NonNull
    public final LottieAnimationView lottieAddedToCart;
    /**
     * Not a raw view: the child with ID layoutToolbar is wrapped through ActionBarBinding.bind.
     */
    @NonNull
    public final ActionBarBinding toolbar;

    /**
     * id always names the lookup in progress, so the first null result falls through to the throw
     * with that ID. If bottomNavigation and layoutToolbar exist but lottieAddedToCart does not,
     * the message names lottieAddedToCart and lytAddedToCart is never searched.
     */
    @NonNull
    public static ActivityHomeBinding bind(@NonNull View view) {
        int id = R.id.bottomNavigation;
        BottomNavigationView bottomNavigation = (BottomNavigationView) ViewBindings.findChildViewById(view, R.id.bottomNavigation);
        if (bottomNavigation != null) {
            // The root itself must be a ConstraintLayout, or this cast throws ClassCastException.
            ConstraintLayout contentLayout = (ConstraintLayout) view;
            id = R.id.layoutToolbar;
            View toolbarView = ViewBindings.findChildViewById(view, R.id.layoutToolbar);
            if (toolbarView != null) {
                ActionBarBinding toolbar = ActionBarBinding.bind(toolbarView);
                id = R.id.lottieAddedToCart;
                LottieAnimationView lottieAddedToCart = (LottieAnimationView) ViewBindings.findChildViewById(view, R.id.lottieAddedToCart);
                if (lottieAddedToCart != null) {
                    id = R.id.lytAddedToCart;
                    CardView addedToCartCard = (CardView) ViewBindings.findChildViewById(view, R.id.lytAddedToCart);
                    if (addedToCartCard != null) {
                        return new ActivityHomeBinding(contentLayout, bottomNavigation, contentLayout, toolbar, lottieAddedToCart, addedToCartCard);
                    }
                }
            }
        }

        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Same as inflating with no parent, so the root's own layout attributes get no parent to
     * resolve them against.
     */
    @NonNull
    public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false and calling addView separately still lets the parent supply layout
        // parameters, while bind receives the root itself; attachToParent true with a null parent
        // fails at addView.
        View root = inflater.inflate(R.layout.activity_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    private ActivityHomeBinding(@NonNull ConstraintLayout rootView, @NonNull BottomNavigationView bottomNavigation, @NonNull ConstraintLayout contentLayout, @NonNull ActionBarBinding toolbar, @NonNull LottieAnimationView lottieAddedToCart, @NonNull CardView addedToCartCard) {
        this.rootView = rootView;
        this.bottomNavigation = bottomNavigation;
        this.contentLayout = contentLayout;
        this.toolbar = toolbar;
        this.lottieAddedToCart = lottieAddedToCart;
        this.addedToCartCard = addedToCartCard;
    }
}
