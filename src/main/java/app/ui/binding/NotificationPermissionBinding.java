/*
 * Inflates or wraps the notification permission layout and exposes its two buttons, two images and
 * title as final fields. Both inflate overloads end in bind, which looks up each child by ID in a
 * fixed order and throws, naming the first missing one. getRoot returns the ConstraintLayout root,
 * which the caller places or shows.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import sg.torrodex.app.R;

public final class NotificationPermissionBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnEnableNotification;

  @NonNull
  public final Button btnNotNow;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatImageView ivNotification;

  @NonNull
  public final AppCompatTextView txvEnableNotificationTitle;

  private NotificationPermissionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnEnableNotification, @NonNull Button btnNotNow,
      @NonNull AppCompatImageView ivClose, @NonNull AppCompatImageView ivNotification,
      @NonNull AppCompatTextView txvEnableNotificationTitle) {
    this.rootView = rootView;
    this.btnEnableNotification = btnEnableNotification;
    this.btnNotNow = btnNotNow;
    this.ivClose = ivClose;
    this.ivNotification = ivNotification;
    this.txvEnableNotificationTitle = txvEnableNotificationTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching; the caller must add getRoot to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the inflater can build the root's layout params from it, but always with
    // false. Attaching happens only through the addView below, and the inflated root is returned
    // in both cases.
    View root = inflater.inflate(R.layout.fragment_notification_permission, parent, false);
    // Precondition: parent must be non-null whenever attachToParent is true, because addView is
    // called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationPermissionBinding bind(@NonNull View rootView) {
    int id;
    // Same labeled-block pattern: the first null lookup breaks out, with id still set to that
    // view's ID.
    missingId: {
      id = R.id.btnEnableNotification;
      Button btnEnableNotification = ViewBindings.findChildViewById(rootView, id);
      if (btnEnableNotification == null) {
        break missingId;
      }

      id = R.id.btnNotNow;
      Button btnNotNow = ViewBindings.findChildViewById(rootView, id);
      if (btnNotNow == null) {
        break missingId;
      }

      id = R.id.ivClose;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivNotification;
      AppCompatImageView ivNotification = ViewBindings.findChildViewById(rootView, id);
      if (ivNotification == null) {
        break missingId;
      }

      id = R.id.txvEnableNotificationTitle;
      AppCompatTextView txvEnableNotificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (txvEnableNotificationTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after both buttons, both images and the title
      // have been found.
      return new NotificationPermissionBinding((ConstraintLayout) rootView, btnEnableNotification,
          btnNotNow, ivClose, ivNotification, txvEnableNotificationTitle);
    }
    // Resolves the failed ID to its resource name so the exception message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
