/*
 * Binds a purchase-history product row whose root is a ConstraintLayout. The row holds a product
 * image in a card, a title, price, pre-discount price, quantity and size/colour text, a review
 * text view, and a refund area with refunded and rejected cards and labels. bind looks up fourteen
 * child IDs in a fixed nested order and throws with the name of the first one absent.
 * contentLayout is not looked up; it is the root itself. inflate builds the row detached, attaches
 * it if asked, and binds it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import sg.torrodex.app.R;

public final class PurchaseHistoryProductBinding {
  /**
   * This class has no getter for the root, so callers reach the same view through contentLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as AppCompatTextView rather than a button type, so only TextView and View methods are
   * available on it.
   */
  @NonNull
  public final AppCompatTextView btnReviewProduct;

  @NonNull
  public final MaterialCardView cardImage;

  /**
   * bind requires both the refunded and the rejected cards and their labels, so every row layout
   * has to contain both sets of views.
   */
  @NonNull
  public final MaterialCardView cvRefunded;

  @NonNull
  public final MaterialCardView cvRejected;

  @NonNull
  public final AppCompatImageView productImage;

  /**
   * This is the same ConstraintLayout as the root. It is obtained by a cast, not an ID lookup, so
   * it can never be reported as missing.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ConstraintLayout refundLayout;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final AppCompatTextView refundedText;

  @NonNull
  public final AppCompatTextView rejectedText;

  @NonNull
  public final AppCompatTextView price;

  @NonNull
  public final AppCompatTextView priceBeforeDiscount;

  @NonNull
  public final AppCompatTextView productTitle;

  @NonNull
  public final AppCompatTextView quantity;

  @NonNull
  public final AppCompatTextView sizeColor;

  private PurchaseHistoryProductBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView btnReviewProduct, @NonNull MaterialCardView cardImage,
      @NonNull MaterialCardView cvRefunded, @NonNull MaterialCardView cvRejected,
      @NonNull AppCompatImageView productImage, @NonNull ConstraintLayout contentLayout,
      @NonNull ConstraintLayout refundLayout, @NonNull LinearLayout infoLayout,
      @NonNull AppCompatTextView refundedText, @NonNull AppCompatTextView rejectedText,
      @NonNull AppCompatTextView price, @NonNull AppCompatTextView priceBeforeDiscount,
      @NonNull AppCompatTextView productTitle, @NonNull AppCompatTextView quantity,
      @NonNull AppCompatTextView sizeColor) {
    this.rootView = rootView;
    this.btnReviewProduct = btnReviewProduct;
    this.cardImage = cardImage;
    this.cvRefunded = cvRefunded;
    this.cvRejected = cvRejected;
    this.productImage = productImage;
    this.contentLayout = contentLayout;
    this.refundLayout = refundLayout;
    this.infoLayout = infoLayout;
    this.refundedText = refundedText;
    this.rejectedText = rejectedText;
    this.price = price;
    this.priceBeforeDiscount = priceBeforeDiscount;
    this.productTitle = productTitle;
    this.quantity = quantity;
    this.sizeColor = sizeColor;
  }

  @NonNull
  public static PurchaseHistoryProductBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup so that the shared throw names the first failure. For
    // example, if every lookup up to tvRefunded succeeds and tvRejected fails, id holds tvRejected
    // at the throw.
    int id;
    id = R.id.btnReviewProduct;
    AppCompatTextView btnReviewProduct = ViewBindings.findChildViewById(rootView, R.id.btnReviewProduct);
    if (btnReviewProduct != null) {
      id = R.id.cardImg;
      MaterialCardView cardImage = ViewBindings.findChildViewById(rootView, R.id.cardImg);
      if (cardImage != null) {
        id = R.id.cvRefunded;
        MaterialCardView cvRefunded = ViewBindings.findChildViewById(rootView, R.id.cvRefunded);
        if (cvRefunded != null) {
          id = R.id.cvRejected;
          MaterialCardView cvRejected = ViewBindings.findChildViewById(rootView, R.id.cvRejected);
          if (cvRejected != null) {
            id = R.id.imvProductImage;
            AppCompatImageView productImage = ViewBindings.findChildViewById(rootView, R.id.imvProductImage);
            if (productImage != null) {
              // The cast sits between the image and refund lookups but changes no id. A root that
              // is not a ConstraintLayout fails here with ClassCastException after five children
              // have already been found.
              ConstraintLayout contentLayout = (ConstraintLayout) rootView;
              id = R.id.layoutRefund;
              ConstraintLayout refundLayout = ViewBindings.findChildViewById(rootView, R.id.layoutRefund);
              if (refundLayout != null) {
                id = R.id.llInfoLyt;
                LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, R.id.llInfoLyt);
                if (infoLayout != null) {
                  id = R.id.tvRefunded;
                  AppCompatTextView refundedText = ViewBindings.findChildViewById(rootView, R.id.tvRefunded);
                  if (refundedText != null) {
                    id = R.id.tvRejected;
                    AppCompatTextView rejectedText = ViewBindings.findChildViewById(rootView, R.id.tvRejected);
                    if (rejectedText != null) {
                      id = R.id.txvPrice;
                      AppCompatTextView price = ViewBindings.findChildViewById(rootView, R.id.txvPrice);
                      if (price != null) {
                        id = R.id.txvPriceBeforeDiscount;
                        AppCompatTextView priceBeforeDiscount = ViewBindings.findChildViewById(rootView, R.id.txvPriceBeforeDiscount);
                        if (priceBeforeDiscount != null) {
                          id = R.id.txvProductTitle;
                          AppCompatTextView productTitle = ViewBindings.findChildViewById(rootView, R.id.txvProductTitle);
                          if (productTitle != null) {
                            id = R.id.txvQuantity;
                            AppCompatTextView quantity = ViewBindings.findChildViewById(rootView, R.id.txvQuantity);
                            if (quantity != null) {
                              id = R.id.txvSizeColor;
                              AppCompatTextView sizeColor = ViewBindings.findChildViewById(rootView, R.id.txvSizeColor);
                              if (sizeColor != null) {
                                // The root appears twice in this call, once as rootView and once
                                // as contentLayout, both the same ConstraintLayout.
                                return new PurchaseHistoryProductBinding((ConstraintLayout) rootView, btnReviewProduct, cardImage, cvRefunded, cvRejected, productImage, contentLayout, refundLayout, infoLayout, refundedText, rejectedText, price, priceBeforeDiscount, productTitle, quantity, sizeColor);
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // This is reached from any failed check among the fourteen. getResourceName converts the
    // recorded integer id to its readable name.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

  @NonNull
  public static PurchaseHistoryProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so bind always receives this row's own root. Passing
    // parent still gives correct layout params. attachToParent true with a null parent throws in
    // addView.
    View root = inflater.inflate(R.layout.item_purchase_history_product_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
