/*
 * Binds the item_ph_list_header layout, a ConstraintLayout root with a divider, a parcel header
 * layout, an image and two order text views. inflate builds the tree and delegates to bind, which
 * finds all five children in order and throws NullPointerException naming the first one absent, so
 * a returned binding has no null field.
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

public final class ItemPhListHeaderBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View dividerView;

  @NonNull
  public final ConstraintLayout parcelHeaderLayout;

  @NonNull
  public final AppCompatImageView orderDetailImage;

  @NonNull
  public final AppCompatTextView orderIdText;

  @NonNull
  public final AppCompatTextView orderInfoText;

  private ItemPhListHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull View dividerView,
      @NonNull ConstraintLayout parcelHeaderLayout,
      @NonNull AppCompatImageView orderDetailImage, @NonNull AppCompatTextView orderIdText,
      @NonNull AppCompatTextView orderInfoText) {
    this.rootView = rootView;
    this.dividerView = dividerView;
    this.parcelHeaderLayout = parcelHeaderLayout;
    this.orderDetailImage = orderDetailImage;
    this.orderIdText = orderIdText;
    this.orderInfoText = orderInfoText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPhListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the method gets this layout's root back; attaching afterwards
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_ph_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPhListHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dividerView;
      // No cast here: the divider is kept as a plain View, so any view class carrying this id
      // satisfies the lookup.
      View dividerView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.layoutParcelHeader;
      ConstraintLayout parcelHeaderLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (parcelHeaderLayout == null) {
        break missingId;
      }

      // The view under txvOrderDetail must be an AppCompatImageView; any other class throws
      // ClassCastException at this cast rather than the missing-view error.
      id = R.id.txvOrderDetail;
      AppCompatImageView orderDetailImage = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (orderDetailImage == null) {
        break missingId;
      }

      id = R.id.txvOrderId;
      AppCompatTextView orderIdText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (orderIdText == null) {
        break missingId;
      }

      id = R.id.txvOrderInfo;
      AppCompatTextView orderInfoText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (orderInfoText == null) {
        break missingId;
      }

      // Only reached when all five lookups succeeded; the root cast to ConstraintLayout happens
      // here, last.
      return new ItemPhListHeaderBinding((ConstraintLayout) rootView, dividerView,
          parcelHeaderLayout, orderDetailImage, orderIdText, orderInfoText);
    }
    // id still holds the failed lookup's id; for example, if txvOrderInfo is the only absent view,
    // the message ends with package:id/txvOrderInfo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
