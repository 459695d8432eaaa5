/*
 * Gives typed access to a product list row whose main child is an OrderItemView. inflate builds
 * the row and passes its root to bind, which finds the three children by ID and throws naming the
 * first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import sg.torrodex.app.R;
import sg.torrodex.app.purchaseHistory.OrderItemView;

public final class ProductItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout itemLayout;

  @NonNull
  public final View footerView;

  @NonNull
  public final OrderItemView itemView;

  private ProductItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout itemLayout, @NonNull View footerView,
      @NonNull OrderItemView itemView) {
    this.rootView = rootView;
    this.itemLayout = itemLayout;
    this.footerView = footerView;
    this.itemView = itemView;
  }

  @NonNull
  public ConstraintLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static ProductItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The row is inflated unattached so that the new root comes back from inflate. addView
    // attaches it afterwards and requires a non-null parent.
    View root = inflater.inflate(R.layout.item_ph_list_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run layoutItem, viewFooter, then viewItem; id tracks the current one so the throw
    // below can name whichever is missing first.
    missingId: {
      id = R.id.layoutItem;
      RelativeLayout itemLayout = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (itemLayout == null) {
        break missingId;
      }

      id = R.id.viewFooter;
      View footerView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      id = R.id.viewItem;
      // The layout must declare an OrderItemView for viewItem, or this cast throws
      // ClassCastException.
      OrderItemView itemView = (OrderItemView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (itemView == null) {
        break missingId;
      }

      return new ProductItemBinding((ConstraintLayout) rootView, itemLayout, footerView, itemView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
