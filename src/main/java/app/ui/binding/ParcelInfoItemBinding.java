/*
 * Gives typed access to a parcel-info list row: a separator and two text views under a
 * ConstraintLayout root. inflate builds the row and passes it to bind, which looks up each child
 * by ID and throws naming the first missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import sg.torrodex.app.R;

public final class ParcelInfoItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View separator;

  @NonNull
  public final AppCompatTextView orderListInfo;

  @NonNull
  public final AppCompatTextView orderListStatus;

  private ParcelInfoItemBinding(@NonNull ConstraintLayout rootView, @NonNull View separator,
      @NonNull AppCompatTextView orderListInfo, @NonNull AppCompatTextView orderListStatus) {
    this.rootView = rootView;
    this.separator = separator;
    this.orderListInfo = orderListInfo;
    this.orderListStatus = orderListStatus;
  }

  @NonNull
  public ConstraintLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static ParcelInfoItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The row is inflated without attaching so that its root is returned. Attaching, when asked,
    // is done by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_ph_list_parcel_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ParcelInfoItemBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that a break leaves it on the missing ID. Lookups run
    // separator, txvOrderListInfo, then txvOrderListStatus, and the first absent one is reported.
    missingId: {
      id = R.id.separator;
      View separator = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.txvOrderListInfo;
      AppCompatTextView orderListInfo = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (orderListInfo == null) {
        break missingId;
      }

      id = R.id.txvOrderListStatus;
      AppCompatTextView orderListStatus = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (orderListStatus == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if bind is given something other than a
      // ConstraintLayout.
      return new ParcelInfoItemBinding((ConstraintLayout) rootView, separator, orderListInfo,
          orderListStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
