/*
 * Binds a shipping product row whose root is a ConstraintLayout. The row holds a card with the
 * product image, an info LinearLayout, and text views for brand, title, colour, size, quantity,
 * delivery type, current price, pre-discount price and discount percentage. bind checks twelve
 * child IDs in a fixed nested order and throws naming the first one absent. contentLayout is the
 * root itself, cast rather than looked up. inflate builds the row detached, attaches it only when
 * asked, and binds it.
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

public final class ShippingProductItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cardImage;

  @NonNull
  public final AppCompatImageView productImage;

  /**
   * This is the same object that getRoot returns. It is taken from the root by cast, not found by
   * ID.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final AppCompatTextView colorTitle;

  @NonNull
  public final AppCompatTextView deliveryType;

  /**
   * bind requires every one of the three price texts, so a row layout that leaves one out, such as
   * the discount label, cannot be bound by this class.
   */
  @NonNull
  public final AppCompatTextView percentDiscount;

  @NonNull
  public final AppCompatTextView priceBeforeDiscount;

  @NonNull
  public final AppCompatTextView productBrand;

  @NonNull
  public final AppCompatTextView productPriceNow;

  @NonNull
  public final AppCompatTextView productTitle;

  @NonNull
  public final AppCompatTextView qtyTitle;

  @NonNull
  public final AppCompatTextView sizeTitle;

  private ShippingProductItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cardImage, @NonNull AppCompatImageView productImage,
      @NonNull ConstraintLayout contentLayout, @NonNull LinearLayout infoLayout,
      @NonNull AppCompatTextView colorTitle, @NonNull AppCompatTextView deliveryType,
      @NonNull AppCompatTextView percentDiscount, @NonNull AppCompatTextView priceBeforeDiscount,
      @NonNull AppCompatTextView productBrand, @NonNull AppCompatTextView productPriceNow,
      @NonNull AppCompatTextView productTitle, @NonNull AppCompatTextView qtyTitle,
      @NonNull AppCompatTextView sizeTitle) {
    this.rootView = rootView;
    this.cardImage = cardImage;
    this.productImage = productImage;
    this.contentLayout = contentLayout;
    this.infoLayout = infoLayout;
    this.colorTitle = colorTitle;
    this.deliveryType = deliveryType;
    this.percentDiscount = percentDiscount;
    this.priceBeforeDiscount = priceBeforeDiscount;
    this.productBrand = productBrand;
    this.productPriceNow = productPriceNow;
    this.productTitle = productTitle;
    this.qtyTitle = qtyTitle;
    this.sizeTitle = sizeTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShippingProductItemBinding bind(@NonNull View rootView) {
    // id tracks the ID being looked up, and the one throw at the end reports its last value. For
    // example, if cardImg, imvProductImage and llInfoLyt resolve but txvColorTitle does not, the
    // message names txvColorTitle.
    int id;
    id = R.id.cardImg;
    MaterialCardView cardImage = ViewBindings.findChildViewById(rootView, R.id.cardImg);
    if (cardImage != null) {
      id = R.id.imvProductImage;
      AppCompatImageView productImage = ViewBindings.findChildViewById(rootView, R.id.imvProductImage);
      if (productImage != null) {
        // The cast happens after two lookups have succeeded. A root that is not a ConstraintLayout
        // gives ClassCastException here instead of a missing-view error, and id is left unchanged.
        ConstraintLayout contentLayout = (ConstraintLayout) rootView;
        id = R.id.llInfoLyt;
        LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, R.id.llInfoLyt);
        if (infoLayout != null) {
          id = R.id.txvColorTitle;
          AppCompatTextView colorTitle = ViewBindings.findChildViewById(rootView, R.id.txvColorTitle);
          if (colorTitle != null) {
            id = R.id.txvDeliveryType;
            AppCompatTextView deliveryType = ViewBindings.findChildViewById(rootView, R.id.txvDeliveryType);
            if (deliveryType != null) {
              id = R.id.txvPercentDiscount;
              AppCompatTextView percentDiscount = ViewBindings.findChildViewById(rootView, R.id.txvPercentDiscount);
              if (percentDiscount != null) {
                id = R.id.txvPriceBeforeDiscount;
                AppCompatTextView priceBeforeDiscount = ViewBindings.findChildViewById(rootView, R.id.txvPriceBeforeDiscount);
                if (priceBeforeDiscount != null) {
                  id = R.id.txvProductBrand;
                  AppCompatTextView productBrand = ViewBindings.findChildViewById(rootView, R.id.txvProductBrand);
                  if (productBrand != null) {
                    id = R.id.txvProductPriceNow;
                    AppCompatTextView productPriceNow = ViewBindings.findChildViewById(rootView, R.id.txvProductPriceNow);
                    if (productPriceNow != null) {
                      id = R.id.txvProductTitle;
                      AppCompatTextView productTitle = ViewBindings.findChildViewById(rootView, R.id.txvProductTitle);
                      if (productTitle != null) {
                        id = R.id.txvQtyTitle;
                        AppCompatTextView qtyTitle = ViewBindings.findChildViewById(rootView, R.id.txvQtyTitle);
                        if (qtyTitle != null) {
                          id = R.id.txvSizeTitle;
                          AppCompatTextView sizeTitle = ViewBindings.findChildViewById(rootView, R.id.txvSizeTitle);
                          if (sizeTitle != null) {
                            // The root is passed both as rootView and as contentLayout, so these
                            // two fields always hold the same view.
                            return new ShippingProductItemBinding((ConstraintLayout) rootView, cardImage, productImage, contentLayout, infoLayout, colorTitle, deliveryType, percentDiscount, priceBeforeDiscount, productBrand, productPriceNow, productTitle, qtyTitle, sizeTitle);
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
    // Every failed nested check lands on this throw. The message is built from the resource name
    // of the id recorded just before the failing lookup.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

  @NonNull
  public static ShippingProductItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and adding by hand gives bind the row's own root in both cases, while
    // parent still supplies layout params. With attachToParent true and a null parent, addView
    // throws.
    View root = inflater.inflate(R.layout.item_shipping_product_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
