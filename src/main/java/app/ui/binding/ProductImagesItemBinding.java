/*
 * Binds a list item layout that holds a photo image and a play-button image on a ConstraintLayout
 * root. inflate creates the item and hands it to bind. bind either throws a NullPointerException
 * naming the first of the two views it cannot find or returns a binding whose getRoot is the
 * item's root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import sg.torrodex.app.R;

public final class ProductImagesItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView photoView;

  @NonNull
  public final AppCompatImageView playButton;

  private ProductImagesItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView photoView, @NonNull AppCompatImageView playButton) {
    this.rootView = rootView;
    this.photoView = photoView;
    this.playButton = playButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductImagesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for its layout params without attaching. The root is added to parent
    // only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_product_images_vertical_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductImagesItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // photoView is checked first, so if both views are absent the message names photoView.
      id = R.id.photoView;
      AppCompatImageView photoView = ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      id = R.id.playButton;
      AppCompatImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after both children
      // were found.
      return new ProductImagesItemBinding((ConstraintLayout) rootView, photoView, playButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
