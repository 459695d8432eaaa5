/*
 * Wraps a ConstraintLayout checkout screen that has a close image, a continue button, a heading
 * text, and an included delivery-method section bound through DeliveryMethodItemBinding2. bind
 * resolves the children in a fixed nested order, hands the included section to that class's bind,
 * and throws with the name of the first ID it cannot find. inflate creates the screen detached,
 * attaches it if asked, and then binds it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import sg.torrodex.app.R;

public final class HomeDeliveryCheckoutBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView closeButton;

  @NonNull
  public final Button continueButton;

  /**
   * Holds the binding object for the section found under layoutDeliveryMethod, not the container
   * view itself.
   */
  @NonNull
  public final DeliveryMethodItemBinding2 deliveryMethod;

  @NonNull
  public final AppCompatTextView heading;

  private HomeDeliveryCheckoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView closeButton, @NonNull Button continueButton,
      @NonNull DeliveryMethodItemBinding2 deliveryMethod, @NonNull AppCompatTextView heading) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.continueButton = continueButton;
    this.deliveryMethod = deliveryMethod;
    this.heading = heading;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeDeliveryCheckoutBinding bind(@NonNull View rootView) {
    int id;
    // id follows each lookup, so at the throw it names the first view that was missing. For
    // example, if actionClose is found but action_continue is not, the message names
    // action_continue.
    id = R.id.actionClose;
    AppCompatImageView closeButton = ViewBindings.findChildViewById(rootView, R.id.actionClose);
    if (closeButton != null) {
      id = R.id.action_continue;
      Button continueButton = ViewBindings.findChildViewById(rootView, R.id.action_continue);
      if (continueButton != null) {
        id = R.id.layoutDeliveryMethod;
        // The included section is only checked for presence here. Its inner views are left to
        // DeliveryMethodItemBinding2.bind, which runs before tvHeading is looked up.
        View layoutDeliveryMethod = ViewBindings.findChildViewById(rootView, R.id.layoutDeliveryMethod);
        if (layoutDeliveryMethod != null) {
          DeliveryMethodItemBinding2 deliveryMethod = DeliveryMethodItemBinding2.bind(layoutDeliveryMethod);
          id = R.id.tvHeading;
          AppCompatTextView heading = ViewBindings.findChildViewById(rootView, R.id.tvHeading);
          if (heading != null) {
            return new HomeDeliveryCheckoutBinding((ConstraintLayout) rootView, closeButton, continueButton, deliveryMethod, heading);
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

  @NonNull
  public static HomeDeliveryCheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false, then adding by hand, gives bind the screen's root in
    // both cases. A null parent with attachToParent true throws in addView.
    View root = inflater.inflate(R.layout.fragment_one_checkout_home_delivery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
