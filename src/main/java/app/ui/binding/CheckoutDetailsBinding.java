/*
 * Binds a checkout-details layout whose root is itself the scroll view. bind casts the root to
 * NestedScrollView, then finds the progress indicator and the list by id. A failed lookup ends in
 * a NullPointerException naming that id, and bind is the only way to create an instance.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import sg.torrodex.app.R;
import androidx.viewbinding.ViewBindings;

public final class CheckoutDetailsBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Holds the very same object as rootView, because bind passes the one cast root for both.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final LinearProgressIndicator progressIndicator;

  @NonNull
  public final RecyclerView checkoutDetailsList;

  private CheckoutDetailsBinding(@NonNull NestedScrollView rootView,
      @NonNull NestedScrollView scrollView, @NonNull LinearProgressIndicator progressIndicator,
      @NonNull RecyclerView checkoutDetailsList) {
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.progressIndicator = progressIndicator;
    this.checkoutDetailsList = checkoutDetailsList;
  }

  @NonNull
  public static CheckoutDetailsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of another type fails with ClassCastException
      // rather than the missing-view exception.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      id = R.id.progressIndicator;
      LinearProgressIndicator progressIndicator =
          (LinearProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.rvCheckoutDetails;
      RecyclerView checkoutDetailsList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (checkoutDetailsList == null) {
        break missingId;
      }

      return new CheckoutDetailsBinding((NestedScrollView) rootView, scrollView,
          progressIndicator, checkoutDetailsList);
    }
    // Reached only through a break, with id holding the id whose lookup returned null. For
    // example, if the indicator is found but the list is not, the message names
    // R.id.rvCheckoutDetails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
