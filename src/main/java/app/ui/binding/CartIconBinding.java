/*
 * Wraps an already-inflated view whose root is a FrameLayout and finds its bag icon and counter
 * child views. Only a bind step is given, so the caller must supply a view it obtained elsewhere,
 * for example from an enclosing layout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import sg.torrodex.app.R;

public final class CartIconBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final AppCompatImageView bagIcon;

  @NonNull
  public final AppCompatTextView cartCounter;

  private CartIconBinding(@NonNull FrameLayout root, @NonNull FrameLayout container,
      @NonNull AppCompatImageView bagIcon, @NonNull AppCompatTextView cartCounter) {
    this.root = root;
    this.container = container;
    this.bagIcon = bagIcon;
    this.cartCounter = cartCounter;
  }

  @NonNull
  public static CartIconBinding bind(@NonNull View rootView) {
    // Leaving this block reports the id of the view that was not found.
    int id;
    missingId: {
      // container and root end up as the same object, the root view cast to FrameLayout, so a root
      // of another type throws ClassCastException before any child lookup runs.
      FrameLayout container = (FrameLayout) rootView;

      // The icon is checked before the counter, so when both are missing the message names the
      // imvBag id.
      id = R.id.imvBag;
      AppCompatImageView bagIcon = ViewBindings.findChildViewById(rootView, id);
      if (bagIcon == null) {
        break missingId;
      }

      id = R.id.txvCartCounter;
      AppCompatTextView cartCounter = ViewBindings.findChildViewById(rootView, id);
      if (cartCounter == null) {
        break missingId;
      }

      return new CartIconBinding((FrameLayout) rootView, container, bagIcon, cartCounter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
