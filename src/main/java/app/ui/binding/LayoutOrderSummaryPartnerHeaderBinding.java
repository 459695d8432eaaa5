/*
 * Binds the layout_order_summary_partner_header layout, whose root is a MaterialCardView holding a
 * sold-and-shipped label and the partner name text. bind exposes the root twice, as the private
 * rootView and as the public cardView field. It then looks up the two text views and throws
 * NullPointerException naming the first absent one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.card.MaterialCardView;

import sg.torrodex.app.R;

public final class LayoutOrderSummaryPartnerHeaderBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final AppCompatTextView soldAndShipLabel;

  @NonNull
  public final AppCompatTextView partnerNameText;

  private LayoutOrderSummaryPartnerHeaderBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardView, @NonNull AppCompatTextView soldAndShipLabel,
      @NonNull AppCompatTextView partnerNameText) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.soldAndShipLabel = soldAndShipLabel;
    this.partnerNameText = partnerNameText;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutOrderSummaryPartnerHeaderBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the card root comes back rather than the parent; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_order_summary_partner_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutOrderSummaryPartnerHeaderBinding bind(@NonNull View rootView) {
    // The root view is the card itself.
    MaterialCardView cardView = (MaterialCardView) rootView;

    // The card cast above runs before any lookup, so a root that is not a MaterialCardView throws
    // ClassCastException before the text views are checked.
    int id;
    missingId: {
      id = R.id.labelParcelSoldAndShip;
      AppCompatTextView soldAndShipLabel = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (soldAndShipLabel == null) {
        break missingId;
      }

      id = R.id.orderSummaryPartnerName;
      AppCompatTextView partnerNameText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (partnerNameText == null) {
        break missingId;
      }

      // rootView and cardView are the same object, so changes made through either field affect the
      // one card.
      return new LayoutOrderSummaryPartnerHeaderBinding((MaterialCardView) rootView, cardView,
          soldAndShipLabel, partnerNameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
