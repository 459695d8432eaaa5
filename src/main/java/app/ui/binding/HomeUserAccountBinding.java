/*
 * Gives typed access to the user account screen's views, including two included sub-layouts that
 * get their own binding objects. inflate builds the layout and passes its root to bind, which
 * finds each child by ID. For cart_count_button and nestedBody, bind hands the found view to
 * CartIconBinding.bind or AccountDetailsBinding.bind and keeps the returned binding. Any missing
 * ID ends the search with an exception naming it. The root ConstraintLayout is returned by
 * getRootView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;

import sg.torrodex.app.R;

public final class HomeUserAccountBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button loginButton;

  /**
   * Holds the binding made from the cart_count_button view, not the view itself.
   */
  @NonNull
  public final CartIconBinding cartCountView;

  @NonNull
  public final AppCompatImageView avatarImage;

  @NonNull
  public final LottieAnimationView loader;

  @NonNull
  public final RelativeLayout cameraLayout;

  @NonNull
  public final AccountDetailsBinding nestedBody;

  @NonNull
  public final LinearLayout toolbarLayout;

  @NonNull
  public final AppCompatTextView customerIdText;

  @NonNull
  public final AppCompatTextView fullNameText;

  private HomeUserAccountBinding(@NonNull ConstraintLayout rootView, @NonNull Button loginButton,
      @NonNull CartIconBinding cartCountView, @NonNull AppCompatImageView avatarImage,
      @NonNull LottieAnimationView loader, @NonNull RelativeLayout cameraLayout,
      @NonNull AccountDetailsBinding nestedBody, @NonNull LinearLayout toolbarLayout,
      @NonNull AppCompatTextView customerIdText, @NonNull AppCompatTextView fullNameText) {
    this.rootView = rootView;
    this.loginButton = loginButton;
    this.cartCountView = cartCountView;
    this.avatarImage = avatarImage;
    this.loader = loader;
    this.cameraLayout = cameraLayout;
    this.nestedBody = nestedBody;
    this.toolbarLayout = toolbarLayout;
    this.customerIdText = customerIdText;
    this.fullNameText = fullNameText;
  }

  @NonNull
  public ConstraintLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static HomeUserAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeUserAccountBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added with addView afterwards, so the binding wraps
    // the new root. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_home_user_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeUserAccountBinding bind(@NonNull View rootView) {
    int id;
    // id names the lookup in progress, so on a break the exception below reports exactly the view
    // that was not found.
    missingId: {
      id = R.id.btnLogin;
      Button loginButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.cart_count_button;
      View cartCountView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (cartCountView == null) {
        break missingId;
      }
      // The included view is bound right away, so any failure in CartIconBinding.bind propagates
      // from here before later lookups such as imvAvatar run.
      CartIconBinding binding_cartCountView = CartIconBinding.bind(cartCountView);

      id = R.id.imvAvatar;
      AppCompatImageView avatarImage = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.loader;
      LottieAnimationView loader = (LottieAnimationView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.lytCamera;
      RelativeLayout cameraLayout = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (cameraLayout == null) {
        break missingId;
      }

      id = R.id.nestedBody;
      View nestedBody = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (nestedBody == null) {
        break missingId;
      }
      // This follows the same pattern as the cart icon: the nested view is found here by ID, and
      // its own contents are bound by AccountDetailsBinding.bind.
      AccountDetailsBinding binding_nestedBody = AccountDetailsBinding.bind(nestedBody);

      id = R.id.toolbarTop;
      LinearLayout toolbarLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.txvCustomerId;
      AppCompatTextView customerIdText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (customerIdText == null) {
        break missingId;
      }

      id = R.id.txvFullName;
      AppCompatTextView fullNameText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (fullNameText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; the two nested bindings are passed in place of their
      // raw views.
      return new HomeUserAccountBinding((ConstraintLayout) rootView, loginButton,
          binding_cartCountView, avatarImage, loader, cameraLayout, binding_nestedBody,
          toolbarLayout, customerIdText, fullNameText);
    }
    // Reached only via a break; id still holds the ID that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
