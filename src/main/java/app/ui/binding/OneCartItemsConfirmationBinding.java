/*
 * Gives typed access to the items-confirmation layout under a ConstraintLayout root: a close
 * image, a continue-shopping button, a recycler list and two label texts. bind checks the five ids
 * in declaration order and returns a binding only when all of them are present. Otherwise it
 * throws NullPointerException whose message carries the resource name of the first absent id.
 * inflate inflates the layout and then calls bind on its root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import sg.torrodex.app.R;

public final class OneCartItemsConfirmationBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView closeButton;

  @NonNull
  public final Button continueShoppingButton;

  /**
   * RecyclerView found under the id rvScanPayList; this class sets neither an adapter nor a layout
   * manager on it.
   */
  @NonNull
  public final RecyclerView scanPayList;

  @NonNull
  public final AppCompatTextView takeItemsLabel;

  @NonNull
  public final AppCompatTextView selectItemsLabel;

  private OneCartItemsConfirmationBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView closeButton, @NonNull Button continueShoppingButton,
      @NonNull RecyclerView scanPayList, @NonNull AppCompatTextView takeItemsLabel,
      @NonNull AppCompatTextView selectItemsLabel) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.continueShoppingButton = continueShoppingButton;
    this.scanPayList = scanPayList;
    this.takeItemsLabel = takeItemsLabel;
    this.selectItemsLabel = selectItemsLabel;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OneCartItemsConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the root, so it is added below only when asked. A
    // null parent with attachToParent true fails on addView.
    View root = inflater.inflate(R.layout.fragment_one_cart_items_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OneCartItemsConfirmationBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: each failed lookup breaks out with id still set to the id just tried. For
    // example, if actionClose and btnContinueShopping resolve but rvScanPayList does not, the
    // thrown message names the rvScanPayList resource.
    missingId: {
      id = R.id.actionClose;
      AppCompatImageView closeButton = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.btnContinueShopping;
      Button continueShoppingButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (continueShoppingButton == null) {
        break missingId;
      }

      id = R.id.rvScanPayList;
      RecyclerView scanPayList = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (scanPayList == null) {
        break missingId;
      }

      id = R.id.tv_please_take_your_items_label;
      AppCompatTextView takeItemsLabel = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (takeItemsLabel == null) {
        break missingId;
      }

      id = R.id.tv_select_items_to_scan_amp_pay;
      AppCompatTextView selectItemsLabel = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (selectItemsLabel == null) {
        break missingId;
      }

      return new OneCartItemsConfirmationBinding((ConstraintLayout) rootView, closeButton,
          continueShoppingButton, scanPayList, takeItemsLabel, selectItemsLabel);
    }
    // getResourceName yields the full package:type/entry form, and throws
    // Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
