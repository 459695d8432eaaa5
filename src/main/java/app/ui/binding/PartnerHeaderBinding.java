/*
 * Binds a MaterialCardView header that contains one required text view, txvPartnerHeader. Only
 * bind is offered, with no inflate and no getRoot, so the caller supplies an existing view and
 * reaches the root through the card field.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import sg.torrodex.app.R;

public final class PartnerHeaderBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final AppCompatTextView partnerHeader;

  private PartnerHeaderBinding(
      @NonNull MaterialCardView rootView, @NonNull MaterialCardView card,
      @NonNull AppCompatTextView partnerHeader) {
    this.rootView = rootView;
    this.card = card;
    this.partnerHeader = partnerHeader;
  }

  @NonNull
  public static PartnerHeaderBinding bind(@NonNull View rootView) {
    // The root itself serves as card, so card and rootView refer to one object. A root that is not
    // a MaterialCardView throws ClassCastException here, before the header is looked up.
    MaterialCardView card = (MaterialCardView) rootView;

    AppCompatTextView partnerHeader = ViewBindings.findChildViewById(rootView, R.id.txvPartnerHeader);
    // With a single lookup the ID is named directly, and no id variable is needed to report it.
    if (partnerHeader == null) {
      throw new NullPointerException(
          "Missing required view with ID: ".concat(
              rootView.getResources().getResourceName(R.id.txvPartnerHeader)));
    }

    return new PartnerHeaderBinding((MaterialCardView) rootView, card, partnerHeader);
  }
}
