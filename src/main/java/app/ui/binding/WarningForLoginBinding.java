/*
 * Gives typed access to the cancel, OK and title text views of a login warning layout. inflate
 * builds the layout and passes its root to bind, which finds each view by ID and throws naming the
 * first missing one. It uses the same three IDs as WarningForAddressBinding but has no alert-text
 * view, so txvAlertText is not required here.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import sg.torrodex.app.R;

public final class WarningForLoginBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView cancelText;

  @NonNull
  public final AppCompatTextView okText;

  @NonNull
  public final AppCompatTextView deleteAlertTitle;

  private WarningForLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView cancelText, @NonNull AppCompatTextView okText,
      @NonNull AppCompatTextView deleteAlertTitle) {
    this.rootView = rootView;
    this.cancelText = cancelText;
    this.okText = okText;
    this.deleteAlertTitle = deleteAlertTitle;
  }

  @NonNull
  public ConstraintLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static WarningForLoginBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that the new root is returned. A true attachToParent
    // adds it with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_warning_for_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WarningForLoginBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it on the ID that was not found.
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

      id = R.id.txvDeleteAlertTitle;
      AppCompatTextView deleteAlertTitle = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (deleteAlertTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or the cast throws ClassCastException.
      return new WarningForLoginBinding((ConstraintLayout) rootView, cancelText, okText,
          deleteAlertTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
