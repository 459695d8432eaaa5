/*
 * Binds the fragment_view_all_review layout, whose ConstraintLayout root holds a Lottie loader
 * animation, a toolbar and the reviews RecyclerView. inflate builds the tree and passes its root
 * to bind. bind resolves the three children in a fixed order and only then builds the instance, so
 * every public field is non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.MaterialToolbar;

import sg.torrodex.app.R;

public final class FragmentViewAllReviewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView loaderAnimation;

  @NonNull
  public final MaterialToolbar productToolbar;

  @NonNull
  public final RecyclerView reviewsRecyclerView;

  private FragmentViewAllReviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView loaderAnimation, @NonNull MaterialToolbar productToolbar,
      @NonNull RecyclerView reviewsRecyclerView) {
    this.rootView = rootView;
    this.loaderAnimation = loaderAnimation;
    this.productToolbar = productToolbar;
    this.reviewsRecyclerView = reviewsRecyclerView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentViewAllReviewBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout parameters here; attaching is done separately so
    // inflate returns this layout's root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_view_all_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentViewAllReviewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first; the first one that returns null breaks out, and the code after
    // the block turns that id into its resource name for the exception message.
    missingId: {
      id = R.id.loader;
      LottieAnimationView loaderAnimation = (LottieAnimationView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (loaderAnimation == null) {
        break missingId;
      }

      id = R.id.product_into_toolbar;
      MaterialToolbar productToolbar = (MaterialToolbar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (productToolbar == null) {
        break missingId;
      }

      id = R.id.rvViewAllReview;
      RecyclerView reviewsRecyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (reviewsRecyclerView == null) {
        break missingId;
      }

      // The root is cast last, so a root of another class throws ClassCastException only after all
      // three children were found.
      return new FragmentViewAllReviewBinding((ConstraintLayout) rootView, loaderAnimation,
          productToolbar, reviewsRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
