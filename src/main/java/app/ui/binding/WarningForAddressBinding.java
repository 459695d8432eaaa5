/*
 * Gives typed access to the four text views of an address warning layout: cancel, OK, alert text
 * and title. inflate builds the layout and passes its root to bind. bind finds each view by ID in
 * a fixed order and throws naming the first missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import sg.torrodex.app.R;

public final class WarningForAddressBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView cancelText;

  @NonNull
  public final AppCompatTextView okText;

  @NonNull
  public final AppCompatTextView alertText;

  @NonNull
  public final AppCompatTextView deleteAlertTitle;

  private WarningForAddressBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView cancelText, @NonNull AppCompatTextView okText,
      @NonNull AppCompatTextView alertText, @NonNull AppCompatTextView deleteAlertTitle) {
    this.rootView = rootView;
    this.cancelText = cancelText;
    this.okText = okText;
    this.alertText = alertText;
    this.deleteAlertTitle = deleteAlertTitle;
  }

  @NonNull
  public ConstraintLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static WarningForAddressBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that the new root is returned. Attaching is done with
    // addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_warning_for_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WarningForAddressBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it on the missing ID. Because lookup is
    // confined to this rootView, tvCancel and tvOK can share IDs with other layouts without
    // matching their views.
    missingId: {
      id = R.id.tvCancel;
      AppCompatTextView cancelText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.tvOK;
      AppCompatTextView okText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (okText == null) {
        break missingId;
      }

      id = R.id.txvAlertText;
      AppCompatTextView alertText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (alertText == null) {
        break missingId;
      }

      id = R.id.txvDeleteAlertTitle;
      AppCompatTextView deleteAlertTitle = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (deleteAlertTitle == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; the root must be a ConstraintLayout or the
      // cast throws.
      return new WarningForAddressBinding((ConstraintLayout) rootView, cancelText, okText,
          alertText, deleteAlertTitle);
    }
    // The resource name, not the integer, goes into the message so the missing view is
    // identifiable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
