/*
 * Binds a checkout delivery-address item whose only bound child is an included address layout.
 * bind finds the root of that include by id, passes it to OneCartAddressBinding.bind, and keeps
 * the nested binding as deliveryAddress.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import sg.torrodex.app.R;
import androidx.viewbinding.ViewBindings;

public final class DeliveryAddressBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds a nested binding, not a view, so the included views are reached through its own fields.
   */
  @NonNull
  public final OneCartAddressBinding deliveryAddress;

  private DeliveryAddressBinding(@NonNull ConstraintLayout rootView,
      @NonNull OneCartAddressBinding deliveryAddress) {
    this.rootView = rootView;
    this.deliveryAddress = deliveryAddress;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeliveryAddressBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated against parent without attaching, then added by addView only when
    // attachToParent is true. In that case parent must not be null.
    View root = inflater.inflate(R.layout.item_one_checkout_delivery_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeliveryAddressBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layoutOneCartAddress;
      View deliveryAddress = ViewBindings.findChildViewById(rootView, id);
      // Only the include root is checked here. Any checks on views inside it happen within
      // OneCartAddressBinding.bind.
      if (deliveryAddress == null) {
        break missingId;
      }
      OneCartAddressBinding binding = OneCartAddressBinding.bind(deliveryAddress);

      return new DeliveryAddressBinding((ConstraintLayout) rootView, binding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
