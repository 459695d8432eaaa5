/*
 * Binds a return-submission layout holding eighteen child views. These are a submit button, a
 * divider, a return-method icon and layout, a loader, a list of return items, and twelve text
 * views for titles, the return method's name, description and fee, and totals. inflate creates the
 * fragment layout, optionally attaches it, and hands the root to bind. bind looks up each child by
 * id in alphabetical order of the id names and stops at the first one absent with a
 * NullPointerException carrying its resource name. On success every field refers to a found view
 * and the root is cast to ConstraintLayout; the object keeps no other state.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import sg.torrodex.app.R;
import androidx.viewbinding.ViewBindings;

public final class ReturnSubmitBinding {
  /**
   * Private and reached through getRoot. It is the view given to bind, so it is also the ancestor
   * searched for every other field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button submitButton;

  /**
   * Typed as plain View, so any view type carrying the divider id satisfies bind.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView returnMethodIcon;

  /**
   * A separate ConstraintLayout found under the root like every other field. It is a different
   * object from rootView.
   */
  @NonNull
  public final ConstraintLayout returnMethodLayout;

  @NonNull
  public final ProgressBar loader;

  /**
   * Only the reference is held. This class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView returnItems;

  @NonNull
  public final AppCompatTextView deliveryFee;

  @NonNull
  public final AppCompatTextView deliveryFeeTitle;

  @NonNull
  public final AppCompatTextView estimatedRefund;

  @NonNull
  public final AppCompatTextView estimatedTitle;

  @NonNull
  public final AppCompatTextView methodTitle;

  @NonNull
  public final AppCompatTextView productsTitle;

  @NonNull
  public final AppCompatTextView productsTotal;

  @NonNull
  public final AppCompatTextView productsTotalTitle;

  @NonNull
  public final AppCompatTextView returnMethodDesc;

  @NonNull
  public final AppCompatTextView returnMethodFee;

  @NonNull
  public final AppCompatTextView returnMethodName;

  @NonNull
  public final AppCompatTextView summaryTitle;

  /**
   * Private and called only from bind after all eighteen lookups succeed, so no field is ever
   * null. The parameter order equals the lookup order.
   */
  private ReturnSubmitBinding(@NonNull ConstraintLayout rootView, @NonNull Button submitButton,
      @NonNull View divider, @NonNull ImageView returnMethodIcon,
      @NonNull ConstraintLayout returnMethodLayout, @NonNull ProgressBar loader,
      @NonNull RecyclerView returnItems, @NonNull AppCompatTextView deliveryFee,
      @NonNull AppCompatTextView deliveryFeeTitle, @NonNull AppCompatTextView estimatedRefund,
      @NonNull AppCompatTextView estimatedTitle, @NonNull AppCompatTextView methodTitle,
      @NonNull AppCompatTextView productsTitle, @NonNull AppCompatTextView productsTotal,
      @NonNull AppCompatTextView productsTotalTitle, @NonNull AppCompatTextView returnMethodDesc,
      @NonNull AppCompatTextView returnMethodFee, @NonNull AppCompatTextView returnMethodName,
      @NonNull AppCompatTextView summaryTitle) {
    this.rootView = rootView;
    this.submitButton = submitButton;
    this.divider = divider;
    this.returnMethodIcon = returnMethodIcon;
    this.returnMethodLayout = returnMethodLayout;
    this.loader = loader;
    this.returnItems = returnItems;
    this.deliveryFee = deliveryFee;
    this.deliveryFeeTitle = deliveryFeeTitle;
    this.estimatedRefund = estimatedRefund;
    this.estimatedTitle = estimatedTitle;
    this.methodTitle = methodTitle;
    this.productsTitle = productsTitle;
    this.productsTotal = productsTotal;
    this.productsTotalTitle = productsTotalTitle;
    this.returnMethodDesc = returnMethodDesc;
    this.returnMethodFee = returnMethodFee;
    this.returnMethodName = returnMethodName;
    this.summaryTitle = summaryTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReturnSubmitBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates against parent for matching layout params but does not attach. addView below runs
    // only when attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_onereturn_submit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReturnSubmitBinding bind(@NonNull View rootView) {
    int id;
    // Example: if btnSubmit and dividerView are found but ivReturnMethodIcon is absent, the third
    // lookup breaks out with id equal to R.id.ivReturnMethodIcon. The message names that id, and
    // the fifteen later lookups never run.
    missingId: {
      id = R.id.btnSubmit;
      Button submitButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // R.id.dividerView is the same constant ReturnMethodSelectionBinding uses. The lookup is
      // scoped to this root, so each layout finds its own view.
      id = R.id.dividerView;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.ivReturnMethodIcon;
      ImageView returnMethodIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (returnMethodIcon == null) {
        break missingId;
      }

      id = R.id.layoutReturnMethod;
      ConstraintLayout returnMethodLayout =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (returnMethodLayout == null) {
        break missingId;
      }

      // R.id.loader is also shared with ReturnMethodSelectionBinding and is likewise searched only
      // under this root.
      id = R.id.loader;
      ProgressBar loader = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.rvReturnItemss;
      RecyclerView returnItems = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (returnItems == null) {
        break missingId;
      }

      // From here on, twelve lookups are cast to AppCompatTextView. A view of any other type under
      // one of these ids throws ClassCastException instead of reaching its null check.
      id = R.id.tvDeliveryFee;
      AppCompatTextView deliveryFee = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (deliveryFee == null) {
        break missingId;
      }

      id = R.id.tvDeliveryFeeTitle;
      AppCompatTextView deliveryFeeTitle =
          (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (deliveryFeeTitle == null) {
        break missingId;
      }

      id = R.id.tvEstimatedRefund;
      AppCompatTextView estimatedRefund =
          (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (estimatedRefund == null) {
        break missingId;
      }

      id = R.id.tvEstimatedTitle;
      AppCompatTextView estimatedTitle =
          (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (estimatedTitle == null) {
        break missingId;
      }

      id = R.id.tvMethodTitle;
      AppCompatTextView methodTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (methodTitle == null) {
        break missingId;
      }

      id = R.id.tvProductsTitle;
      AppCompatTextView productsTitle =
          (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (productsTitle == null) {
        break missingId;
      }

      id = R.id.tvProductsTotal;
      AppCompatTextView productsTotal =
          (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (productsTotal == null) {
        break missingId;
      }

      id = R.id.tvProductsTotalTitle;
      AppCompatTextView productsTotalTitle =
          (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (productsTotalTitle == null) {
        break missingId;
      }

      // The three return-method text views follow; a missing description is reported before a
      // missing fee or name.
      id = R.id.tvReturnMethodDesc;
      AppCompatTextView returnMethodDesc =
          (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (returnMethodDesc == null) {
        break missingId;
      }

      id = R.id.tvReturnMethodFee;
      AppCompatTextView returnMethodFee =
          (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (returnMethodFee == null) {
        break missingId;
      }

      id = R.id.tvReturnMethodName;
      AppCompatTextView returnMethodName =
          (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (returnMethodName == null) {
        break missingId;
      }

      // Last lookup. The message names tvSummaryTitle only when every earlier view was found.
      id = R.id.tvSummaryTitle;
      AppCompatTextView summaryTitle =
          (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (summaryTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. This cast is tried only after all eighteen children
      // have been found.
      return new ReturnSubmitBinding((ConstraintLayout) rootView, submitButton, divider,
          returnMethodIcon, returnMethodLayout, loader, returnItems, deliveryFee, deliveryFeeTitle,
          estimatedRefund, estimatedTitle, methodTitle, productsTitle, productsTotal,
          productsTotalTitle, returnMethodDesc, returnMethodFee, returnMethodName, summaryTitle);
    }
    // Reached solely through a break, with id holding the lookup that returned null.
    // getResourceName turns it into a readable package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
