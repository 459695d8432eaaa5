/*
 * Binds the item_order_confimation_body layout, a LinearLayoutCompat root holding a parcel
 * section, a delivery details section, a take-away details section, a shipping type card and a
 * products RecyclerView, each exposed as a final field. inflate builds the view tree and hands its
 * root to bind. bind looks up all fourteen children one after another, stops at the first one that
 * is absent and throws NullPointerException naming it, and calls the private constructor only when
 * all are present. Both the delivery and the take-away views are required, so the layout must
 * contain both sections.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import sg.torrodex.app.R;

public final class ItemOrderConfirmationBodyBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ConstraintLayout clParcelLayout;

  @NonNull
  public final ConstraintLayout deliveryDetailsLayout;

  @NonNull
  public final AppCompatImageView deliveryPromiseTypeImage;

  @NonNull
  public final MaterialCardView selectedShippingTypeCard;

  @NonNull
  public final RecyclerView productsRecyclerView;

  @NonNull
  public final ConstraintLayout takeAwayDetailsLayout;

  @NonNull
  public final AppCompatTextView parcelLabel;

  @NonNull
  public final AppCompatTextView selectedShippingInfo;

  @NonNull
  public final AppCompatTextView selectedShippingType;

  @NonNull
  public final AppCompatTextView selectedShippingTypeInfo;

  @NonNull
  public final AppCompatTextView shippingCost;

  @NonNull
  public final AppCompatTextView takeAwayShippingCost;

  @NonNull
  public final AppCompatTextView takeAwayShippingType;

  @NonNull
  public final AppCompatTextView takeAwayStoreDetails;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private ItemOrderConfirmationBodyBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ConstraintLayout clParcelLayout,
      @NonNull ConstraintLayout deliveryDetailsLayout,
      @NonNull AppCompatImageView deliveryPromiseTypeImage,
      @NonNull MaterialCardView selectedShippingTypeCard,
      @NonNull RecyclerView productsRecyclerView,
      @NonNull ConstraintLayout takeAwayDetailsLayout, @NonNull AppCompatTextView parcelLabel,
      @NonNull AppCompatTextView selectedShippingInfo,
      @NonNull AppCompatTextView selectedShippingType,
      @NonNull AppCompatTextView selectedShippingTypeInfo,
      @NonNull AppCompatTextView shippingCost,
      @NonNull AppCompatTextView takeAwayShippingCost,
      @NonNull AppCompatTextView takeAwayShippingType,
      @NonNull AppCompatTextView takeAwayStoreDetails) {
    this.rootView = rootView;
    this.clParcelLayout = clParcelLayout;
    this.deliveryDetailsLayout = deliveryDetailsLayout;
    this.deliveryPromiseTypeImage = deliveryPromiseTypeImage;
    this.selectedShippingTypeCard = selectedShippingTypeCard;
    this.productsRecyclerView = productsRecyclerView;
    this.takeAwayDetailsLayout = takeAwayDetailsLayout;
    this.parcelLabel = parcelLabel;
    this.selectedShippingInfo = selectedShippingInfo;
    this.selectedShippingType = selectedShippingType;
    this.selectedShippingTypeInfo = selectedShippingTypeInfo;
    this.shippingCost = shippingCost;
    this.takeAwayShippingCost = takeAwayShippingCost;
    this.takeAwayShippingType = takeAwayShippingType;
    this.takeAwayStoreDetails = takeAwayStoreDetails;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOrderConfirmationBodyBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the LinearLayoutCompat root instead of the
    // parent; a given parent still supplies the root's layout parameters. When attachToParent is
    // true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.item_order_confimation_body, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOrderConfirmationBodyBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id of the lookup in progress. The checks run in the order written, so
    // when several views are absent only the first is reported: with both rvProducts and
    // txvParcelLabel missing, the break happens at rvProducts and the message names that id.
    missingId: {
      id = R.id.clParcelLyt;
      // A view that has this id but is not a ConstraintLayout throws ClassCastException here, not
      // the missing-view error; the same holds for every cast below.
      ConstraintLayout clParcelLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (clParcelLayout == null) {
        break missingId;
      }

      id = R.id.deliveryDetailsLayout;
      ConstraintLayout deliveryDetailsLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (deliveryDetailsLayout == null) {
        break missingId;
      }

      id = R.id.imvDeliveryPromiseType;
      AppCompatImageView deliveryPromiseTypeImage = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (deliveryPromiseTypeImage == null) {
        break missingId;
      }

      id = R.id.mcvSelectedShippingType;
      MaterialCardView selectedShippingTypeCard = (MaterialCardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (selectedShippingTypeCard == null) {
        break missingId;
      }

      id = R.id.rvProducts;
      RecyclerView productsRecyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (productsRecyclerView == null) {
        break missingId;
      }

      // The take-away views are looked up alongside the delivery views; the layout must supply
      // both sets for bind to succeed.
      id = R.id.takeAwayDetailsLayout;
      ConstraintLayout takeAwayDetailsLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (takeAwayDetailsLayout == null) {
        break missingId;
      }

      // The remaining eight lookups all expect AppCompatTextView; a view of an unrelated class
      // under one of these ids fails its cast.
      id = R.id.txvParcelLabel;
      AppCompatTextView parcelLabel = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (parcelLabel == null) {
        break missingId;
      }

      id = R.id.txvSelectedShippingInfo;
      AppCompatTextView selectedShippingInfo = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (selectedShippingInfo == null) {
        break missingId;
      }

      id = R.id.txvSelectedShippingType;
      AppCompatTextView selectedShippingType = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (selectedShippingType == null) {
        break missingId;
      }

      id = R.id.txvSelectedShippingTypeInfo;
      AppCompatTextView selectedShippingTypeInfo = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (selectedShippingTypeInfo == null) {
        break missingId;
      }

      id = R.id.txvShippingCost;
      AppCompatTextView shippingCost = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (shippingCost == null) {
        break missingId;
      }

      id = R.id.txvTakeAwayShippingCost;
      AppCompatTextView takeAwayShippingCost = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (takeAwayShippingCost == null) {
        break missingId;
      }

      id = R.id.txvTakeAwayShippingType;
      AppCompatTextView takeAwayShippingType = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (takeAwayShippingType == null) {
        break missingId;
      }

      id = R.id.txvTakeAwayStoreDetails;
      AppCompatTextView takeAwayStoreDetails = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (takeAwayStoreDetails == null) {
        break missingId;
      }

      // The root is cast to LinearLayoutCompat only here, after all children were found; a root of
      // any other class fails with ClassCastException.
      return new ItemOrderConfirmationBodyBinding((LinearLayoutCompat) rootView, clParcelLayout,
          deliveryDetailsLayout, deliveryPromiseTypeImage, selectedShippingTypeCard,
          productsRecyclerView, takeAwayDetailsLayout, parcelLabel, selectedShippingInfo,
          selectedShippingType, selectedShippingTypeInfo, shippingCost, takeAwayShippingCost,
          takeAwayShippingType, takeAwayStoreDetails);
    }
    // getResourceName turns the numeric id back into a name such as package:id/txvShippingCost,
    // which makes the message readable; it throws Resources.NotFoundException if the id is not a
    // known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
