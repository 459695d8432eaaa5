/*
 * Binds the product media pager layout: a ConstraintLayout root holding a back button and a
 * ViewPager2. bind looks up the two children by ID and throws, naming the missing ID, if either is
 * absent. inflate creates the layout and hands its root to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import sg.torrodex.app.R;

public final class FragmentProductMediaPagerBinding {
    @NonNull
    private final ConstraintLayout rootView;
    /**
     * Found under the ID btnBack, and productMediaPager under pagerProductMedia.
     */
    @NonNull
    public final AppCompatImageView backButton;
    @NonNull
    public final ViewPager2 productMediaPager;

    /**
     * Searches for btnBack first, then pagerProductMedia; if btnBack is missing the second lookup
     * never runs and the error names btnBack. The root is cast to ConstraintLayout, so any other
     * root type throws ClassCastException.
     */
    @NonNull
    public static FragmentProductMediaPagerBinding bind(@NonNull View view) {
        int id = R.id.btnBack;
        AppCompatImageView btnBack = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.btnBack);
        if (btnBack != null) {
            id = R.id.pagerProductMedia;
            ViewPager2 pagerProductMedia = (ViewPager2) ViewBindings.findChildViewById(view, R.id.pagerProductMedia);
            if (pagerProductMedia != null) {
                return new FragmentProductMediaPagerBinding((ConstraintLayout) view, btnBack, pagerProductMedia);
            }
        }

        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static FragmentProductMediaPagerBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout parameters here; attaching goes through addView, which
        // needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_product_media_pager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    private FragmentProductMediaPagerBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView backButton, @NonNull ViewPager2 productMediaPager) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.productMediaPager = productMediaPager;
    }
}
