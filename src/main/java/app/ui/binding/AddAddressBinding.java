/*
 * Gives typed access to the views of the add-address screen layout. Both inflate overloads build
 * the layout and pass its root to bind. bind looks up six required children by ID in a fixed
 * order. It throws naming the first one absent, and otherwise hands them all to the private
 * constructor. getRootView returns the root that was bound.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.MaterialToolbar;

import sg.torrodex.app.R;

public final class AddAddressBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayoutCompat addressForm;

  @NonNull
  public final LottieAnimationView loader;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final View toolbarDivider;

  private AddAddressBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayoutCompat addressForm, @NonNull LottieAnimationView loader,
      @NonNull MaterialToolbar toolbar, @NonNull NestedScrollView scrollView,
      @NonNull Button submitButton, @NonNull View toolbarDivider) {
    this.rootView = rootView;
    this.addressForm = addressForm;
    this.loader = loader;
    this.toolbar = toolbar;
    this.scrollView = scrollView;
    this.submitButton = submitButton;
    this.toolbarDivider = toolbarDivider;
  }

  @NonNull
  public RelativeLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static AddAddressBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddAddressBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached, and attaching, if asked, happens through addView,
    // so that this method returns the new root rather than the parent. A true attachToParent with
    // a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_add_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddAddressBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it holding the missing view's ID. Breaking
    // skips the constructor and reaches the throw, so only the first missing view in this order is
    // reported.
    missingId: {
      id = R.id.address_form;
      LinearLayoutCompat addressForm = (LinearLayoutCompat) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (addressForm == null) {
        break missingId;
      }

      id = R.id.loader;
      LottieAnimationView loader = (LottieAnimationView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.mp_toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = (NestedScrollView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.submit_button;
      Button submitButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.toolbar_divider;
      View toolbarDivider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (toolbarDivider == null) {
        break missingId;
      }

      // Casting the root to RelativeLayout throws ClassCastException if bind is given a view of
      // another type.
      return new AddAddressBinding((RelativeLayout) rootView, addressForm, loader, toolbar,
          scrollView, submitButton, toolbarDivider);
    }
    // getResourceName gives the full name in package:type/entry form, which the message uses
    // instead of the bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
