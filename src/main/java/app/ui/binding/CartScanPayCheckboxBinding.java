/*
 * Holds typed references to the views of a layout whose root is a ConstraintLayout with one
 * required MaterialCheckBox. inflate builds the layout detached, adds it to the parent only on
 * request, and then passes it to bind. bind finds the checkbox and throws if it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.checkbox.MaterialCheckBox;

import sg.torrodex.app.R;

public final class CartScanPayCheckboxBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCheckBox selectAllCheckBox;

  private CartScanPayCheckboxBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCheckBox selectAllCheckBox) {
    this.rootView = rootView;
    this.selectAllCheckBox = selectAllCheckBox;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CartScanPayCheckboxBinding bind(@NonNull View rootView) {
    int id;
    // id is set before the lookup so that the exception below can name the view that was not
    // found.
    id = R.id.cb_select_all_item;
    MaterialCheckBox selectAllCheckBox = ViewBindings.findChildViewById(rootView, R.id.cb_select_all_item);
    if (selectAllCheckBox != null) {
      // The root is cast to ConstraintLayout only after the checkbox is found, so a root of
      // another type fails here with ClassCastException.
      return new CartScanPayCheckboxBinding((ConstraintLayout) rootView, selectAllCheckBox);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

  @NonNull
  public static CartScanPayCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root, which lets bind run on the same root in both cases.
    // Passing parent still resolves the root's layout params against it. With attachToParent true
    // and a null parent, addView throws.
    View root = inflater.inflate(R.layout.item_cart_scan_pay_checkbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
