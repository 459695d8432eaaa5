/*
 * Gives typed access to a QR-code image and a heading inside a ConstraintLayout. Only bind is
 * offered, so the caller inflates the layout and passes in its root. bind finds both children by
 * ID and throws naming the first one missing.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import sg.torrodex.app.R;

public final class QrCodeForCollectBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView qrCodeImage;

  @NonNull
  public final AppCompatTextView heading;

  private QrCodeForCollectBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView qrCodeImage, @NonNull AppCompatTextView heading) {
    this.rootView = rootView;
    this.qrCodeImage = qrCodeImage;
    this.heading = heading;
  }

  @NonNull
  public ConstraintLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static QrCodeForCollectBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that a break leaves the missing view's ID for the message
    // below.
    missingId: {
      id = R.id.ivQrCodeForCollect;
      AppCompatImageView qrCodeImage = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (qrCodeImage == null) {
        break missingId;
      }

      id = R.id.tvHeading;
      AppCompatTextView heading = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (heading == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or the cast throws ClassCastException.
      return new QrCodeForCollectBinding((ConstraintLayout) rootView, qrCodeImage, heading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
