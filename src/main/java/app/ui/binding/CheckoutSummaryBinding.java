/*
 * Binds a checkout summary built from nine text views: a summary title plus pairs such as subTotal
 * and subTotalData for subtotal, discount, delivery fee and total. inflate builds the layout and
 * calls bind. bind looks each view up by id in a fixed order and stops at the first one absent,
 * throwing a NullPointerException with that view's resource name. The resulting object only holds
 * final references, so callers set text directly on the public fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import sg.torrodex.app.R;
import androidx.viewbinding.ViewBindings;

public final class CheckoutSummaryBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each of the four names has a matching view with a Data suffix, and bind requires both views of
   * every pair.
   */
  @NonNull
  public final AppCompatTextView deliveryFee;

  @NonNull
  public final AppCompatTextView deliveryFeeData;

  @NonNull
  public final AppCompatTextView discount;

  @NonNull
  public final AppCompatTextView discountData;

  @NonNull
  public final AppCompatTextView subTotal;

  @NonNull
  public final AppCompatTextView subTotalData;

  @NonNull
  public final AppCompatTextView summaryTitle;

  @NonNull
  public final AppCompatTextView total;

  @NonNull
  public final AppCompatTextView totalData;

  /**
   * Private, so instances only come from bind, which guarantees every argument was found.
   * Parameters follow the same order as the lookups in bind.
   */
  private CheckoutSummaryBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView deliveryFee, @NonNull AppCompatTextView deliveryFeeData,
      @NonNull AppCompatTextView discount, @NonNull AppCompatTextView discountData,
      @NonNull AppCompatTextView subTotal, @NonNull AppCompatTextView subTotalData,
      @NonNull AppCompatTextView summaryTitle, @NonNull AppCompatTextView total,
      @NonNull AppCompatTextView totalData) {
    this.rootView = rootView;
    this.deliveryFee = deliveryFee;
    this.deliveryFeeData = deliveryFeeData;
    this.discount = discount;
    this.discountData = discountData;
    this.subTotal = subTotal;
    this.subTotalData = subTotalData;
    this.summaryTitle = summaryTitle;
    this.total = total;
    this.totalData = totalData;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckoutSummaryBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates against parent without attaching, so the root gets layout params that fit that
    // parent. addView below attaches only when asked, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_one_checkout_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckoutSummaryBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run from tvDeliveryFee through tvTotalData. If both tvDiscount and tvTotal were
    // missing, the break at tvDiscount fires first and only its name appears in the message.
    missingId: {
      id = R.id.tvDeliveryFee;
      AppCompatTextView deliveryFee = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (deliveryFee == null) {
        break missingId;
      }

      id = R.id.tvDeliveryFeeData;
      AppCompatTextView deliveryFeeData =
          (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (deliveryFeeData == null) {
        break missingId;
      }

      id = R.id.tvDiscount;
      AppCompatTextView discount = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (discount == null) {
        break missingId;
      }

      id = R.id.tvDiscountData;
      AppCompatTextView discountData =
          (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (discountData == null) {
        break missingId;
      }

      id = R.id.tvSubTotal;
      AppCompatTextView subTotal = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (subTotal == null) {
        break missingId;
      }

      id = R.id.tvSubTotalData;
      AppCompatTextView subTotalData =
          (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (subTotalData == null) {
        break missingId;
      }

      id = R.id.tvSummaryTitle;
      AppCompatTextView summaryTitle =
          (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (summaryTitle == null) {
        break missingId;
      }

      id = R.id.tvTotal;
      AppCompatTextView total = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (total == null) {
        break missingId;
      }

      id = R.id.tvTotalData;
      AppCompatTextView totalData = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (totalData == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. Any other root type throws ClassCastException here,
      // but only after all nine lookups have succeeded.
      return new CheckoutSummaryBinding((ConstraintLayout) rootView, deliveryFee, deliveryFeeData,
          discount, discountData, subTotal, subTotalData, summaryTitle, total, totalData);
    }
    // id is assigned before every break, so here it always identifies the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
