/*
 * Gives typed access to the thirteen child views of the add-to-cart slider layout: header and
 * footer areas, two lists, two buttons, a cancel image, a loader, a scroll container and two text
 * views. inflate builds the layout and passes its root to bind. bind checks each required ID in
 * turn and either constructs the binding with all of them or throws naming the first missing one.
 * The root, a RelativeLayout, is kept privately and returned by getRootView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import sg.torrodex.app.R;

public final class AddToCartSliderBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView cancelImage;

  @NonNull
  public final Button continueShoppingButton;

  @NonNull
  public final Button goToCartButton;

  @NonNull
  public final ConstraintLayout customerBoughtInfoLayout;

  @NonNull
  public final LinearLayoutCompat footerLayout;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final RelativeLayout headerCustomerBoughtLayout;

  @NonNull
  public final LottieAnimationView loader;

  @NonNull
  public final NestedScrollView wholeScrollView;

  @NonNull
  public final RecyclerView addedCartItemList;

  @NonNull
  public final RecyclerView customerBoughtList;

  @NonNull
  public final AppCompatTextView boughtProductText;

  @NonNull
  public final AppCompatTextView boughtProductCountText;

  private AddToCartSliderBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView cancelImage, @NonNull Button continueShoppingButton,
      @NonNull Button goToCartButton, @NonNull ConstraintLayout customerBoughtInfoLayout,
      @NonNull LinearLayoutCompat footerLayout, @NonNull RelativeLayout headerLayout,
      @NonNull RelativeLayout headerCustomerBoughtLayout, @NonNull LottieAnimationView loader,
      @NonNull NestedScrollView wholeScrollView, @NonNull RecyclerView addedCartItemList,
      @NonNull RecyclerView customerBoughtList, @NonNull AppCompatTextView boughtProductText,
      @NonNull AppCompatTextView boughtProductCountText) {
    this.rootView = rootView;
    this.cancelImage = cancelImage;
    this.continueShoppingButton = continueShoppingButton;
    this.goToCartButton = goToCartButton;
    this.customerBoughtInfoLayout = customerBoughtInfoLayout;
    this.footerLayout = footerLayout;
    this.headerLayout = headerLayout;
    this.headerCustomerBoughtLayout = headerCustomerBoughtLayout;
    this.loader = loader;
    this.wholeScrollView = wholeScrollView;
    this.addedCartItemList = addedCartItemList;
    this.customerBoughtList = customerBoughtList;
    this.boughtProductText = boughtProductText;
    this.boughtProductCountText = boughtProductCountText;
  }

  @NonNull
  public RelativeLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static AddToCartSliderBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout_ attributes can be resolved. Attaching is
    // done below with addView, so that this method returns a binding of the new root rather than
    // of the parent. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_add_to_cart_slider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddToCartSliderBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id, looks the view up beneath rootView and breaks on null. For example, if
    // the layout lacks btnGoToCart, the first two lookups succeed and id holds btnGoToCart's ID at
    // the break. The thrown message then names it even if later views are missing too.
    missingId: {
      id = R.id.btnCancel;
      // Each cast assumes the layout declares that widget type for the ID; a different type throws
      // ClassCastException rather than the missing-view exception.
      AppCompatImageView cancelImage = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (cancelImage == null) {
        break missingId;
      }

      id = R.id.btnContinueShopping;
      Button continueShoppingButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (continueShoppingButton == null) {
        break missingId;
      }

      id = R.id.btnGoToCart;
      Button goToCartButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (goToCartButton == null) {
        break missingId;
      }

      id = R.id.clCustomerBoughtInfoLyt;
      ConstraintLayout customerBoughtInfoLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (customerBoughtInfoLayout == null) {
        break missingId;
      }

      id = R.id.layoutFooter;
      LinearLayoutCompat footerLayout = (LinearLayoutCompat) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.layoutHeader;
      RelativeLayout headerLayout = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.layoutHeaderCustomerBought;
      RelativeLayout headerCustomerBoughtLayout = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (headerCustomerBoughtLayout == null) {
        break missingId;
      }

      // R.id.loader is also used by other layouts, but the lookup is confined to this rootView, so
      // only this layout's view with that ID can match.
      id = R.id.loader;
      LottieAnimationView loader = (LottieAnimationView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.nsWholeLyt;
      NestedScrollView wholeScrollView = (NestedScrollView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (wholeScrollView == null) {
        break missingId;
      }

      id = R.id.rvAddedCartItem;
      RecyclerView addedCartItemList = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (addedCartItemList == null) {
        break missingId;
      }

      id = R.id.rvCustomerBought;
      RecyclerView customerBoughtList = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (customerBoughtList == null) {
        break missingId;
      }

      id = R.id.tvBoughtProduct;
      AppCompatTextView boughtProductText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (boughtProductText == null) {
        break missingId;
      }

      id = R.id.tvBoughtProductCount;
      AppCompatTextView boughtProductCountText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (boughtProductCountText == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeed; the root itself must be a RelativeLayout
      // or the cast fails.
      return new AddToCartSliderBinding((RelativeLayout) rootView, cancelImage,
          continueShoppingButton, goToCartButton, customerBoughtInfoLayout, footerLayout,
          headerLayout, headerCustomerBoughtLayout, loader, wholeScrollView, addedCartItemList,
          customerBoughtList, boughtProductText, boughtProductCountText);
    }
    // Converts the failing integer ID into its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException signals that a required view is absent. A layout edit that drops or
    // renames one of these IDs therefore fails here at bind time rather than later at first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
