/*
 * Binds the views of the billing-address checkout item layout to typed fields. inflate creates the
 * layout and hands its root to bind, which looks up one checkbox and two text views by id and
 * returns a holder of final references. bind can also be called on its own with an already
 * inflated root. Either way, a view that cannot be found stops binding with a NullPointerException
 * naming its resource id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import sg.torrodex.app.R;
import androidx.viewbinding.ViewBindings;

public final class BillingAddressItemBinding {
  /**
   * Kept private and handed out through getRoot. It is the same view that was passed to bind, cast
   * to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatCheckBox useBillingAddressCheckBox;

  @NonNull
  public final AppCompatTextView billingAddress;

  @NonNull
  public final AppCompatTextView billingAddressTitle;

  private BillingAddressItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatCheckBox useBillingAddressCheckBox,
      @NonNull AppCompatTextView billingAddress, @NonNull AppCompatTextView billingAddressTitle) {
    this.rootView = rootView;
    this.useBillingAddressCheckBox = useBillingAddressCheckBox;
    this.billingAddress = billingAddress;
    this.billingAddressTitle = billingAddressTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BillingAddressItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent gives the inflated root layout params of the parent's type, while false
    // defers attaching to addView below. So attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_one_checkout_billing_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BillingAddressItemBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block with id still set to the view being
    // sought. The exception below therefore names the first missing view in lookup order:
    // checkbox, then address, then title.
    missingId: {
      id = R.id.cbUseBillingAddress;
      AppCompatCheckBox useBillingAddressCheckBox =
          (AppCompatCheckBox) ViewBindings.findChildViewById(rootView, id);
      if (useBillingAddressCheckBox == null) {
        break missingId;
      }

      id = R.id.tvBillingAddress;
      AppCompatTextView billingAddress =
          (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (billingAddress == null) {
        break missingId;
      }

      id = R.id.tvBillingAddressTitle;
      AppCompatTextView billingAddressTitle =
          (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (billingAddressTitle == null) {
        break missingId;
      }

      return new BillingAddressItemBinding((ConstraintLayout) rootView, useBillingAddressCheckBox,
          billingAddress, billingAddressTitle);
    }
    // getResourceName turns the int id into its package:type/entry name, so the message is
    // readable instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
