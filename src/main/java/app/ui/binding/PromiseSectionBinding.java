/*
 * Binds a small section layout made of a category image and a heading text on a ConstraintLayout
 * root. inflate loads the layout and calls bind. bind finds each child by ID and throws a
 * NullPointerException naming the first missing one. Otherwise it builds an instance whose getRoot
 * and public fields give direct access to these views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import sg.torrodex.app.R;

public final class PromiseSectionBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivPromiseCategory;

  @NonNull
  public final AppCompatTextView tvPromiseHeading;

  private PromiseSectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivPromiseCategory, @NonNull AppCompatTextView tvPromiseHeading) {
    this.rootView = rootView;
    this.ivPromiseCategory = ivPromiseCategory;
    this.tvPromiseHeading = tvPromiseHeading;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromiseSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater; the addView below does the attaching, so bind
    // receives the same inflated root in both cases.
    View root = inflater.inflate(R.layout.item_promise_section_new, parent, false);
    // When attaching, parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromiseSectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order decides which ID the error names: the image is checked before the heading.
      id = R.id.ivPromiseCategory;
      AppCompatImageView ivPromiseCategory = ViewBindings.findChildViewById(rootView, id);
      if (ivPromiseCategory == null) {
        break missingId;
      }

      id = R.id.tvPromiseHeading;
      AppCompatTextView tvPromiseHeading = ViewBindings.findChildViewById(rootView, id);
      if (tvPromiseHeading == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after both children are found; a root of another
      // type throws ClassCastException here.
      return new PromiseSectionBinding((ConstraintLayout) rootView, ivPromiseCategory,
          tvPromiseHeading);
    }
    // Converts the failed ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
