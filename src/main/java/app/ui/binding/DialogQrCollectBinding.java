/*
 * Holds typed references to the views of the dialog_qr_collect layout: a RelativeLayout root with
 * a close button, a card, a QR image and two text views. Callers get an instance from inflate,
 * which builds the layout and hands its root to bind, or from bind on a view tree that already
 * exists. bind finds every child before calling the constructor, so a returned instance never
 * carries a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.card.MaterialCardView;

import sg.torrodex.app.R;

public final class DialogQrCollectBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView closeButton;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final AppCompatImageView qrCodeImage;

  @NonNull
  public final AppCompatTextView headingText;

  @NonNull
  public final AppCompatTextView orderIdText;

  private DialogQrCollectBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView closeButton, @NonNull MaterialCardView cardView,
      @NonNull AppCompatImageView qrCodeImage, @NonNull AppCompatTextView headingText,
      @NonNull AppCompatTextView orderIdText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.cardView = cardView;
    this.qrCodeImage = qrCodeImage;
    this.headingText = headingText;
    this.orderIdText = orderIdText;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogQrCollectBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no layout parameters from its XML attributes until
    // some container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogQrCollectBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, because with true the inflater would return the
    // parent rather than this layout's root; parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.dialog_qr_collect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogQrCollectBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so a break from this block leaves it holding the id
    // that was not found.
    missingId: {
      id = R.id.btnClose;
      AppCompatImageView closeButton = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.cardview;
      MaterialCardView cardView = (MaterialCardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.iv_qr_code;
      AppCompatImageView qrCodeImage = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (qrCodeImage == null) {
        break missingId;
      }

      id = R.id.tvHeading;
      AppCompatTextView headingText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (headingText == null) {
        break missingId;
      }

      id = R.id.tvOrderId;
      AppCompatTextView orderIdText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (orderIdText == null) {
        break missingId;
      }

      return new DialogQrCollectBinding((RelativeLayout) rootView, closeButton, cardView,
          qrCodeImage, headingText, orderIdText);
    }
    // For example, with tvHeading absent, id equals R.id.tvHeading and the message ends with a
    // name of the form package:id/tvHeading.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
