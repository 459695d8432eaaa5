/*
 * Binds a CoordinatorLayout checkout screen made of an app bar with a collapsing toolbar, an
 * expanded image and a toolbar, plus a continue-shopping button, a progress bar, and an included
 * cart section bound through CheckoutDetailsBinding. bind walks seven child IDs in a fixed nested
 * order, and the first absent one ends the walk and goes into the thrown message. The included
 * section is bound before the toolbar is checked. inflate builds the screen detached, attaches it
 * on request, and binds it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import sg.torrodex.app.R;

public final class OneCheckoutBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final Button continueShoppingButton;

  @NonNull
  public final ProgressBar loader;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final ImageView expandedImage;

  /**
   * Holds the binding object for the layoutOnCart section rather than the raw view, so its inner
   * views are reached through this field.
   */
  @NonNull
  public final CheckoutDetailsBinding onCartLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  private OneCheckoutBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull Button continueShoppingButton, @NonNull ProgressBar loader,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull ImageView expandedImage,
      @NonNull CheckoutDetailsBinding onCartLayout, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.continueShoppingButton = continueShoppingButton;
    this.loader = loader;
    this.collapsingToolbar = collapsingToolbar;
    this.expandedImage = expandedImage;
    this.onCartLayout = onCartLayout;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OneCheckoutBinding bind(@NonNull View rootView) {
    // id is updated before every lookup, so it names whichever check failed first. For example, if
    // app_bar_layout, btnContinueShopping and checkoutLoader resolve but collapsing_toolbar does
    // not, id equals collapsing_toolbar at the throw.
    int id;
    id = R.id.app_bar_layout;
    AppBarLayout appBar = ViewBindings.findChildViewById(rootView, R.id.app_bar_layout);
    if (appBar != null) {
      id = R.id.btnContinueShopping;
      Button continueShoppingButton = ViewBindings.findChildViewById(rootView, R.id.btnContinueShopping);
      if (continueShoppingButton != null) {
        id = R.id.checkoutLoader;
        ProgressBar loader = ViewBindings.findChildViewById(rootView, R.id.checkoutLoader);
        if (loader != null) {
          id = R.id.collapsing_toolbar;
          CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, R.id.collapsing_toolbar);
          if (collapsingToolbar != null) {
            id = R.id.expandedImage;
            ImageView expandedImage = ViewBindings.findChildViewById(rootView, R.id.expandedImage);
            if (expandedImage != null) {
              id = R.id.layoutOnCart;
              View onCartLayout = ViewBindings.findChildViewById(rootView, R.id.layoutOnCart);
              if (onCartLayout != null) {
                // This bind call runs before the toolbar lookup, so it runs, and may fail on its
                // own, even when the toolbar turns out to be missing.
                CheckoutDetailsBinding binding_onCartLayout = CheckoutDetailsBinding.bind(onCartLayout);
                id = R.id.toolbar;
                MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
                if (toolbar != null) {
                  // The root is cast to CoordinatorLayout last. A root of another type gives
                  // ClassCastException, not the missing-view error.
                  return new OneCheckoutBinding((CoordinatorLayout) rootView, appBar, continueShoppingButton, loader, collapsingToolbar, expandedImage, binding_onCartLayout, toolbar);
                }
              }
            }
          }
        }
      }
    }
    // The nested ifs all fall through to this single throw, whose message uses the resource name
    // of the last id assigned.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

  @NonNull
  public static OneCheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching, then adding by hand, keeps bind working on the screen's own
    // root. A null parent with attachToParent true throws in addView.
    View root = inflater.inflate(R.layout.fragment_one_checkout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
