/*
 * Gives typed access to the one-cart fragment layout: a checkout button, a loading progress bar,
 * empty-cart and toolbar sub-layouts, and the cart recycler list. inflate builds the layout and
 * delegates to bind. bind resolves each id in a fixed order and throws NullPointerException naming
 * the first id it does not find. The two included sub-layouts are found as plain views and then
 * wrapped by their own binding classes, so callers reach their children through emptyCartLayout
 * and checkoutToolbarLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import sg.torrodex.app.R;

public final class OneCartFragmentBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button checkoutButton;

  @NonNull
  public final ProgressBar cartLoader;

  /**
   * Binding of the included empty-cart layout, not the raw view; it is built by
   * OneCartEmptyBinding.bind during this class's bind.
   */
  @NonNull
  public final OneCartEmptyBinding emptyCartLayout;

  @NonNull
  public final ProgressToolbarBinding checkoutToolbarLayout;

  @NonNull
  public final RecyclerView recyclerView;

  private OneCartFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button checkoutButton, @NonNull ProgressBar cartLoader,
      @NonNull OneCartEmptyBinding emptyCartLayout,
      @NonNull ProgressToolbarBinding checkoutToolbarLayout,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.checkoutButton = checkoutButton;
    this.cartLoader = cartLoader;
    this.emptyCartLayout = emptyCartLayout;
    this.checkoutToolbarLayout = checkoutToolbarLayout;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OneCartFragmentBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; when attachToParent is true, parent must be non-null because
    // addView is called on it.
    View root = inflater.inflate(R.layout.fragment_one_cart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OneCartFragmentBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress, so the fallback after the labelled block reports exactly
    // the view that was missing.
    int id;
    missingId: {
      id = R.id.action_onecart_checkout;
      Button checkoutButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (checkoutButton == null) {
        break missingId;
      }

      id = R.id.cartLoader;
      ProgressBar cartLoader = (ProgressBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (cartLoader == null) {
        break missingId;
      }

      id = R.id.layout_onecart_empty;
      View emptyCartLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (emptyCartLayout == null) {
        break missingId;
      }
      // Wrapped only after the null check. Anything thrown inside the nested bind is not caught
      // here, so it leaves this method directly and bypasses the missing-id message.
      OneCartEmptyBinding binding_emptyCartLayout = OneCartEmptyBinding.bind(emptyCartLayout);

      id = R.id.layout_onecheckout_toolbar;
      View checkoutToolbarLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (checkoutToolbarLayout == null) {
        break missingId;
      }
      ProgressToolbarBinding binding_checkoutToolbarLayout = ProgressToolbarBinding.bind(checkoutToolbarLayout);

      id = R.id.recycler_one_cart;
      RecyclerView recyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new OneCartFragmentBinding((ConstraintLayout) rootView, checkoutButton, cartLoader,
          binding_emptyCartLayout, binding_checkoutToolbarLayout, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
