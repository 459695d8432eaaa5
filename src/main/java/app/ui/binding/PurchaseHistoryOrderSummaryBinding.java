/*
 * Gives typed access to the order-summary block of a purchase-history entry. The block holds two
 * dividers, billing-address and payment-method sections, a summary heading, and title and value
 * text pairs for sub-total, delivery fee, discount, total and total refund. inflate inflates the
 * layout and passes the root to bind, which looks up nineteen ids in a fixed order under a
 * LinearLayoutCompat root. Any absent id ends the search with NullPointerException naming it, so a
 * returned binding never holds a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.divider.MaterialDivider;

import sg.torrodex.app.R;

public final class PurchaseHistoryOrderSummaryBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Two MaterialDivider views from dividerBilling and dividerPayment, held as separate fields
   * independent of the section layouts below.
   */
  @NonNull
  public final MaterialDivider billingDivider;

  @NonNull
  public final MaterialDivider paymentDivider;

  /**
   * Section containers from layoutBillingAddress and layoutPaymentMethod; both casts require
   * ConstraintLayout in the layout, otherwise bind throws ClassCastException.
   */
  @NonNull
  public final ConstraintLayout billingAddressLayout;

  @NonNull
  public final ConstraintLayout paymentMethodLayout;

  /**
   * Value and title texts come in pairs, for example billingAddressText with
   * billingAddressTitleText. For the billing, delivery-fee, discount, payment and sub-total pairs,
   * bind looks up the value id just before its title id, so a missing value is reported first.
   */
  @NonNull
  public final AppCompatTextView billingAddressText;

  @NonNull
  public final AppCompatTextView billingAddressTitleText;

  @NonNull
  public final AppCompatTextView deliveryFeeText;

  @NonNull
  public final AppCompatTextView deliveryFeeTitleText;

  /**
   * Discount value and title pair from tvDiscount and tvDiscountTitle, looked up after the
   * delivery-fee pair and before the payment pair.
   */
  @NonNull
  public final AppCompatTextView discountText;

  @NonNull
  public final AppCompatTextView discountTitleText;

  /**
   * Payment-method value and title texts that sit alongside paymentMethodLayout; bind finds them
   * from the root, not through that layout.
   */
  @NonNull
  public final AppCompatTextView paymentMethodText;

  @NonNull
  public final AppCompatTextView paymentMethodTitleText;

  @NonNull
  public final AppCompatTextView subTotalText;

  @NonNull
  public final AppCompatTextView subTotalTitleText;

  /**
   * Single heading text from tvSummaryTitle, with no paired value field.
   */
  @NonNull
  public final AppCompatTextView summaryTitleText;

  /**
   * Total and total-refund values with their titles. In bind the lookup order is tvTotal,
   * tvTotalRefund, tvTotalRefundTitle, tvTotalTitle, not value-then-title pairs.
   */
  @NonNull
  public final AppCompatTextView totalText;

  @NonNull
  public final AppCompatTextView totalRefundText;

  @NonNull
  public final AppCompatTextView totalRefundTitleText;

  @NonNull
  public final AppCompatTextView totalTitleText;

  /**
   * Takes nineteen view arguments besides the root and assigns them one to one. After the first
   * four, all are AppCompatTextView, so the argument order in bind is the only thing tying each
   * text to its field.
   */
  private PurchaseHistoryOrderSummaryBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MaterialDivider billingDivider, @NonNull MaterialDivider paymentDivider,
      @NonNull ConstraintLayout billingAddressLayout,
      @NonNull ConstraintLayout paymentMethodLayout,
      @NonNull AppCompatTextView billingAddressText,
      @NonNull AppCompatTextView billingAddressTitleText,
      @NonNull AppCompatTextView deliveryFeeText,
      @NonNull AppCompatTextView deliveryFeeTitleText, @NonNull AppCompatTextView discountText,
      @NonNull AppCompatTextView discountTitleText,
      @NonNull AppCompatTextView paymentMethodText,
      @NonNull AppCompatTextView paymentMethodTitleText,
      @NonNull AppCompatTextView subTotalText, @NonNull AppCompatTextView subTotalTitleText,
      @NonNull AppCompatTextView summaryTitleText, @NonNull AppCompatTextView totalText,
      @NonNull AppCompatTextView totalRefundText,
      @NonNull AppCompatTextView totalRefundTitleText,
      @NonNull AppCompatTextView totalTitleText) {
    this.rootView = rootView;
    this.billingDivider = billingDivider;
    this.paymentDivider = paymentDivider;
    this.billingAddressLayout = billingAddressLayout;
    this.paymentMethodLayout = paymentMethodLayout;
    this.billingAddressText = billingAddressText;
    this.billingAddressTitleText = billingAddressTitleText;
    this.deliveryFeeText = deliveryFeeText;
    this.deliveryFeeTitleText = deliveryFeeTitleText;
    this.discountText = discountText;
    this.discountTitleText = discountTitleText;
    this.paymentMethodText = paymentMethodText;
    this.paymentMethodTitleText = paymentMethodTitleText;
    this.subTotalText = subTotalText;
    this.subTotalTitleText = subTotalTitleText;
    this.summaryTitleText = summaryTitleText;
    this.totalText = totalText;
    this.totalRefundText = totalRefundText;
    this.totalRefundTitleText = totalRefundTitleText;
    this.totalTitleText = totalTitleText;
  }

  /**
   * Returns the LinearLayoutCompat root that every other field was found under, the same instance
   * that was passed to bind.
   */
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchaseHistoryOrderSummaryBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached, with parent used only for layout params. A true
    // attachToParent then adds it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_purchase_history_order_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PurchaseHistoryOrderSummaryBinding bind(@NonNull View rootView) {
    // id carries the id under lookup. For example, if all views up to tvSubTotalTitle exist but
    // tvSummaryTitle is absent, the exception names the tvSummaryTitle resource.
    int id;
    missingId: {
      // findChildViewById yields null for an id not found under the root, which is what each check
      // below relies on.
      id = R.id.dividerBilling;
      MaterialDivider billingDivider = (MaterialDivider) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (billingDivider == null) {
        break missingId;
      }

      id = R.id.dividerPayment;
      MaterialDivider paymentDivider = (MaterialDivider) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (paymentDivider == null) {
        break missingId;
      }

      id = R.id.layoutBillingAddress;
      ConstraintLayout billingAddressLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (billingAddressLayout == null) {
        break missingId;
      }

      id = R.id.layoutPaymentMethod;
      ConstraintLayout paymentMethodLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodLayout == null) {
        break missingId;
      }

      id = R.id.tvBillingAddress;
      AppCompatTextView billingAddressText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (billingAddressText == null) {
        break missingId;
      }

      id = R.id.tvBillingAddressTitle;
      AppCompatTextView billingAddressTitleText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (billingAddressTitleText == null) {
        break missingId;
      }

      id = R.id.tvDeliveryFee;
      AppCompatTextView deliveryFeeText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (deliveryFeeText == null) {
        break missingId;
      }

      id = R.id.tvDeliveryFeeTitle;
      AppCompatTextView deliveryFeeTitleText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (deliveryFeeTitleText == null) {
        break missingId;
      }

      id = R.id.tvDiscount;
      AppCompatTextView discountText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (discountText == null) {
        break missingId;
      }

      id = R.id.tvDiscountTitle;
      AppCompatTextView discountTitleText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (discountTitleText == null) {
        break missingId;
      }

      id = R.id.tvPaymentMethod;
      AppCompatTextView paymentMethodText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodText == null) {
        break missingId;
      }

      id = R.id.tvPaymentMethodTitle;
      AppCompatTextView paymentMethodTitleText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodTitleText == null) {
        break missingId;
      }

      id = R.id.tvSubTotal;
      AppCompatTextView subTotalText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subTotalText == null) {
        break missingId;
      }

      id = R.id.tvSubTotalTitle;
      AppCompatTextView subTotalTitleText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subTotalTitleText == null) {
        break missingId;
      }

      id = R.id.tvSummaryTitle;
      AppCompatTextView summaryTitleText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (summaryTitleText == null) {
        break missingId;
      }

      id = R.id.tvTotal;
      AppCompatTextView totalText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (totalText == null) {
        break missingId;
      }

      id = R.id.tvTotalRefund;
      AppCompatTextView totalRefundText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (totalRefundText == null) {
        break missingId;
      }

      id = R.id.tvTotalRefundTitle;
      AppCompatTextView totalRefundTitleText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (totalRefundTitleText == null) {
        break missingId;
      }

      id = R.id.tvTotalTitle;
      AppCompatTextView totalTitleText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (totalTitleText == null) {
        break missingId;
      }

      // Arguments follow the constructor order. Because rootView is cast here, a root that is not
      // a LinearLayoutCompat fails with ClassCastException only after all nineteen lookups pass.
      return new PurchaseHistoryOrderSummaryBinding((LinearLayoutCompat) rootView, billingDivider,
          paymentDivider, billingAddressLayout, paymentMethodLayout, billingAddressText,
          billingAddressTitleText, deliveryFeeText, deliveryFeeTitleText, discountText,
          discountTitleText, paymentMethodText, paymentMethodTitleText, subTotalText,
          subTotalTitleText, summaryTitleText, totalText, totalRefundText, totalRefundTitleText,
          totalTitleText);
    }
    // The message is the fixed prefix joined by concat with the resource name; for example, a
    // missing tvTotal gives the prefix followed by its package:id/tvTotal name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
