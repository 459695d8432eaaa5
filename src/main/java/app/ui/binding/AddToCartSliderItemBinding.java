/*
 * Holds typed references to the views of the add-to-cart slider item layout, whose root is a
 * ConstraintLayout. inflate creates the layout and hands it to bind. bind finds the product image,
 * the added-info text and the product name text by id, in that order, and throws a
 * NullPointerException naming the first id it cannot find. A binding that is returned therefore
 * has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import sg.torrodex.app.R;

public final class AddToCartSliderItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView productImage;

  @NonNull
  public final AppCompatTextView addedInfoText;

  @NonNull
  public final AppCompatTextView productNameText;

  private AddToCartSliderItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView productImage, @NonNull AppCompatTextView addedInfoText,
      @NonNull AppCompatTextView productNameText) {
    this.rootView = rootView;
    this.productImage = productImage;
    this.addedInfoText = addedInfoText;
    this.productNameText = productNameText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddToCartSliderItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the view, while a non-null parent still
    // supplies layout params. When attachToParent is true the view is added below, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_add_to_cart_slider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddToCartSliderItemBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so after a break it names the missing view. For
    // example, if imvProduct is found but txvAddedInfo is not, the message ends with the resource
    // name of txvAddedInfo.
    int id;
    missingId: {
      id = R.id.imvProduct;
      AppCompatImageView productImage = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.txvAddedInfo;
      AppCompatTextView addedInfoText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (addedInfoText == null) {
        break missingId;
      }

      id = R.id.txvProductName;
      AppCompatTextView productNameText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (productNameText == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; a root that is not a ConstraintLayout fails
      // this cast with ClassCastException.
      return new AddToCartSliderItemBinding((ConstraintLayout) rootView, productImage,
          addedInfoText, productNameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
