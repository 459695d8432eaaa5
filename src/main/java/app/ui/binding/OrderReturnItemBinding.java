/*
 * Gives typed access to one row of the order-return list. The row holds the item image, name, size
 * details and price, a checkbox to pick the item, quantity controls, return-reason spinners with
 * labels, a free-text reason field and a container. inflate inflates the row layout and delegates
 * to bind, which resolves sixteen child ids in a fixed order against the LinearLayoutCompat root.
 * The first id not found stops the search and raises NullPointerException naming that id, so a
 * returned binding always has all sixteen fields non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textview.MaterialTextView;

import sg.torrodex.app.R;

public final class OrderReturnItemBinding {
  /**
   * The LinearLayoutCompat the row was bound from, exposed through getRoot for attaching to a
   * parent.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Image views serving as the quantity decrease and increase controls; this class attaches no
   * listeners to them.
   */
  @NonNull
  public final AppCompatImageView decreaseQuantityButton;

  @NonNull
  public final AppCompatImageView increaseQuantityButton;

  /**
   * ConstraintLayout found under card_return_qty; the cast requires that id to be a
   * ConstraintLayout in the row layout, otherwise bind fails with ClassCastException.
   */
  @NonNull
  public final ConstraintLayout returnQuantityCard;

  /**
   * Material checkbox from check_return_item; this class neither reads nor sets its checked state.
   */
  @NonNull
  public final MaterialCheckBox returnItemCheckBox;

  /**
   * Editable field from et_reason; the typed text stays in the view and this binding keeps no
   * copy.
   */
  @NonNull
  public final AppCompatEditText reasonEditText;

  @NonNull
  public final AppCompatImageView itemImage;

  /**
   * Two label views typed as MaterialTextView, unlike the AppCompatTextView fields. The layout
   * must declare them with that class or a subclass for the casts in bind to succeed.
   */
  @NonNull
  public final MaterialTextView returnReasonLabel;

  @NonNull
  public final MaterialTextView returnReasonCompensationLabel;

  @NonNull
  public final AppCompatTextView itemNameText;

  /**
   * Nested LinearLayoutCompat found by return_container; it is a separate view from rootView even
   * though both have the same type.
   */
  @NonNull
  public final LinearLayoutCompat returnContainer;

  @NonNull
  public final AppCompatTextView itemSizeDetailsText;

  /**
   * Spinners from spinner_return_reason and spinner_return_reason_compensation; this class sets no
   * adapter or listener on them.
   */
  @NonNull
  public final AppCompatSpinner returnReasonSpinner;

  @NonNull
  public final AppCompatSpinner returnReasonCompensationSpinner;

  /**
   * Text views for refund quantity, current quantity and price total. The binding holds only the
   * views, and their text is whatever the layout or the caller sets.
   */
  @NonNull
  public final AppCompatTextView refundQuantityText;

  @NonNull
  public final AppCompatTextView quantityText;

  @NonNull
  public final AppCompatTextView priceTotalText;

  private OrderReturnItemBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView decreaseQuantityButton,
      @NonNull AppCompatImageView increaseQuantityButton,
      @NonNull ConstraintLayout returnQuantityCard, @NonNull MaterialCheckBox returnItemCheckBox,
      @NonNull AppCompatEditText reasonEditText, @NonNull AppCompatImageView itemImage,
      @NonNull MaterialTextView returnReasonLabel,
      @NonNull MaterialTextView returnReasonCompensationLabel,
      @NonNull AppCompatTextView itemNameText, @NonNull LinearLayoutCompat returnContainer,
      @NonNull AppCompatTextView itemSizeDetailsText,
      @NonNull AppCompatSpinner returnReasonSpinner,
      @NonNull AppCompatSpinner returnReasonCompensationSpinner,
      @NonNull AppCompatTextView refundQuantityText, @NonNull AppCompatTextView quantityText,
      @NonNull AppCompatTextView priceTotalText) {
    this.rootView = rootView;
    this.decreaseQuantityButton = decreaseQuantityButton;
    this.increaseQuantityButton = increaseQuantityButton;
    this.returnQuantityCard = returnQuantityCard;
    this.returnItemCheckBox = returnItemCheckBox;
    this.reasonEditText = reasonEditText;
    this.itemImage = itemImage;
    this.returnReasonLabel = returnReasonLabel;
    this.returnReasonCompensationLabel = returnReasonCompensationLabel;
    this.itemNameText = itemNameText;
    this.returnContainer = returnContainer;
    this.itemSizeDetailsText = itemSizeDetailsText;
    this.returnReasonSpinner = returnReasonSpinner;
    this.returnReasonCompensationSpinner = returnReasonCompensationSpinner;
    this.refundQuantityText = refundQuantityText;
    this.quantityText = quantityText;
    this.priceTotalText = priceTotalText;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderReturnItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so parent only supplies layout params; attaching happens
    // below when requested.
    View root = inflater.inflate(R.layout.order_return_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderReturnItemBinding bind(@NonNull View rootView) {
    // id is reassigned before every lookup, so after any break it holds the id that failed. For
    // example, with the first eight views present and name_item absent, the message names the
    // name_item resource.
    int id;
    missingId: {
      id = R.id.btnDecreaseQuantity;
      AppCompatImageView decreaseQuantityButton = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (decreaseQuantityButton == null) {
        break missingId;
      }

      id = R.id.btnIncreaseQuantity;
      AppCompatImageView increaseQuantityButton = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (increaseQuantityButton == null) {
        break missingId;
      }

      id = R.id.card_return_qty;
      ConstraintLayout returnQuantityCard = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (returnQuantityCard == null) {
        break missingId;
      }

      id = R.id.check_return_item;
      MaterialCheckBox returnItemCheckBox = (MaterialCheckBox) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (returnItemCheckBox == null) {
        break missingId;
      }

      id = R.id.et_reason;
      AppCompatEditText reasonEditText = (AppCompatEditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (reasonEditText == null) {
        break missingId;
      }

      id = R.id.img_item;
      AppCompatImageView itemImage = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (itemImage == null) {
        break missingId;
      }

      id = R.id.label_return_reason;
      MaterialTextView returnReasonLabel = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (returnReasonLabel == null) {
        break missingId;
      }

      id = R.id.label_return_reason_compensation;
      MaterialTextView returnReasonCompensationLabel = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (returnReasonCompensationLabel == null) {
        break missingId;
      }

      id = R.id.name_item;
      AppCompatTextView itemNameText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (itemNameText == null) {
        break missingId;
      }

      id = R.id.return_container;
      LinearLayoutCompat returnContainer = (LinearLayoutCompat) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (returnContainer == null) {
        break missingId;
      }

      id = R.id.size_details_item;
      AppCompatTextView itemSizeDetailsText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (itemSizeDetailsText == null) {
        break missingId;
      }

      id = R.id.spinner_return_reason;
      AppCompatSpinner returnReasonSpinner = (AppCompatSpinner) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (returnReasonSpinner == null) {
        break missingId;
      }

      id = R.id.spinner_return_reason_compensation;
      AppCompatSpinner returnReasonCompensationSpinner = (AppCompatSpinner) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (returnReasonCompensationSpinner == null) {
        break missingId;
      }

      id = R.id.tvRefundQuantity;
      AppCompatTextView refundQuantityText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (refundQuantityText == null) {
        break missingId;
      }

      id = R.id.txvQuantity;
      AppCompatTextView quantityText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (quantityText == null) {
        break missingId;
      }

      id = R.id.value_price_total;
      AppCompatTextView priceTotalText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (priceTotalText == null) {
        break missingId;
      }

      // Sixteen arguments in the constructor's order. Swapping two of the same type, such as the
      // quantity buttons or the spinners, would still compile but wire views to the wrong fields.
      return new OrderReturnItemBinding((LinearLayoutCompat) rootView, decreaseQuantityButton,
          increaseQuantityButton, returnQuantityCard, returnItemCheckBox, reasonEditText, itemImage,
          returnReasonLabel, returnReasonCompensationLabel, itemNameText, returnContainer,
          itemSizeDetailsText, returnReasonSpinner, returnReasonCompensationSpinner,
          refundQuantityText, quantityText, priceTotalText);
    }
    // Reached only through a break; the NullPointerException message is the fixed prefix plus the
    // full resource name from getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
