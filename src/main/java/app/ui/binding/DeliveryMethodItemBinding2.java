/*
 * Binds a delivery-method item holding a RecyclerView and two text views. bind looks up
 * rvDeliveryMethod, tvDeliveryMethodTitle and tvParcelDetails in that order and returns a holder
 * for them, or throws a NullPointerException naming the first id not found. bind is the only
 * factory, so the caller must supply a root that is already inflated.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import sg.torrodex.app.R;
import androidx.viewbinding.ViewBindings;

public final class DeliveryMethodItemBinding2 {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView deliveryMethodList;

  @NonNull
  public final AppCompatTextView deliveryMethodTitle;

  @NonNull
  public final AppCompatTextView parcelDetails;

  private DeliveryMethodItemBinding2(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView deliveryMethodList,
      @NonNull AppCompatTextView deliveryMethodTitle, @NonNull AppCompatTextView parcelDetails) {
    this.rootView = rootView;
    this.deliveryMethodList = deliveryMethodList;
    this.deliveryMethodTitle = deliveryMethodTitle;
    this.parcelDetails = parcelDetails;
  }

  @NonNull
  public static DeliveryMethodItemBinding2 bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rvDeliveryMethod;
      // The cast assumes the view with this id is a RecyclerView. A view of another type throws
      // ClassCastException before the null check is reached.
      RecyclerView deliveryMethodList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (deliveryMethodList == null) {
        break missingId;
      }

      id = R.id.tvDeliveryMethodTitle;
      AppCompatTextView deliveryMethodTitle =
          (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (deliveryMethodTitle == null) {
        break missingId;
      }

      // Last lookup; if only this one fails, the exception message names tvParcelDetails.
      id = R.id.tvParcelDetails;
      AppCompatTextView parcelDetails =
          (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (parcelDetails == null) {
        break missingId;
      }

      // The root passed in must be a ConstraintLayout, or this cast throws.
      return new DeliveryMethodItemBinding2((ConstraintLayout) rootView, deliveryMethodList,
          deliveryMethodTitle, parcelDetails);
    }
    // Reached only by a break, so id is the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
