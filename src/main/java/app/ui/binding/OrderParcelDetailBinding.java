/*
 * Binds the card that shows one parcel of an order: five action buttons, header, invoice and
 * shipping sections, delivery text views, two RecyclerViews for status and products, and
 * expected-time and title texts, all under a MaterialCardView root. inflate creates the tree
 * without attaching it, optionally adds it to the parent, and hands it to bind. bind checks twenty
 * children in the order they are written and throws a NullPointerException naming the first
 * missing id; the holder is built only when all are found. The RecyclerViews are passed on as
 * found, with no adapter or layout manager set here.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import sg.torrodex.app.R;

public final class OrderParcelDetailBinding {
  @NonNull
  private final MaterialCardView root;

  /**
   * The buttons are typed as the base Button class, so any Button subclass under these ids, such
   * as a MaterialButton, passes the cast.
   */
  @NonNull
  public final Button createReturnButton;

  @NonNull
  public final Button displayQrCodeButton;

  @NonNull
  public final Button scanExitQrCodeButton;

  @NonNull
  public final Button showHideOrderDetailButton;

  @NonNull
  public final Button trackParcelButton;

  /**
   * A CardView nested inside the MaterialCardView root; it is bound like any other child and must
   * exist in the layout.
   */
  @NonNull
  public final CardView deliveryDetailsLayout;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final AppCompatImageView invoiceImage;

  @NonNull
  public final AppCompatTextView labelParcelSoldAndShip;

  @NonNull
  public final ConstraintLayout invoiceLayout;

  @NonNull
  public final ConstraintLayout shippingDetailsLayout;

  @NonNull
  public final AppCompatTextView deliveryDateAndPlace;

  @NonNull
  public final AppCompatTextView deliveryDirection;

  @NonNull
  public final AppCompatTextView deliveryFee;

  @NonNull
  public final AppCompatTextView deliveryType;

  @NonNull
  public final AppCompatTextView shippingInfo;

  /**
   * Both lists are only located here; whoever uses the binding must attach adapters before they
   * show items.
   */
  @NonNull
  public final RecyclerView orderStatusList;

  @NonNull
  public final RecyclerView productsList;

  @NonNull
  public final AppCompatTextView expectedTime;

  @NonNull
  public final AppCompatTextView productsTitle;

  private OrderParcelDetailBinding(@NonNull MaterialCardView root,
      @NonNull Button createReturnButton, @NonNull Button displayQrCodeButton,
      @NonNull Button scanExitQrCodeButton, @NonNull Button showHideOrderDetailButton,
      @NonNull Button trackParcelButton, @NonNull CardView deliveryDetailsLayout,
      @NonNull ConstraintLayout headerLayout, @NonNull AppCompatImageView invoiceImage,
      @NonNull AppCompatTextView labelParcelSoldAndShip, @NonNull ConstraintLayout invoiceLayout,
      @NonNull ConstraintLayout shippingDetailsLayout, @NonNull AppCompatTextView deliveryDateAndPlace,
      @NonNull AppCompatTextView deliveryDirection, @NonNull AppCompatTextView deliveryFee,
      @NonNull AppCompatTextView deliveryType, @NonNull AppCompatTextView shippingInfo,
      @NonNull RecyclerView orderStatusList, @NonNull RecyclerView productsList,
      @NonNull AppCompatTextView expectedTime, @NonNull AppCompatTextView productsTitle) {
    this.root = root;
    this.createReturnButton = createReturnButton;
    this.displayQrCodeButton = displayQrCodeButton;
    this.scanExitQrCodeButton = scanExitQrCodeButton;
    this.showHideOrderDetailButton = showHideOrderDetailButton;
    this.trackParcelButton = trackParcelButton;
    this.deliveryDetailsLayout = deliveryDetailsLayout;
    this.headerLayout = headerLayout;
    this.invoiceImage = invoiceImage;
    this.labelParcelSoldAndShip = labelParcelSoldAndShip;
    this.invoiceLayout = invoiceLayout;
    this.shippingDetailsLayout = shippingDetailsLayout;
    this.deliveryDateAndPlace = deliveryDateAndPlace;
    this.deliveryDirection = deliveryDirection;
    this.deliveryFee = deliveryFee;
    this.deliveryType = deliveryType;
    this.shippingInfo = shippingInfo;
    this.orderStatusList = orderStatusList;
    this.productsList = productsList;
    this.expectedTime = expectedTime;
    this.productsTitle = productsTitle;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return root;
  }

  @NonNull
  public static OrderParcelDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToRoot false so parent only shapes the layout params;
    // attachToParent true requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.layout_order_parcel_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderParcelDetailBinding bind(@NonNull View rootView) {
    // Leaving this block reports the id of the view that was not found.
    int id;
    // Each step sets id before searching, so a break leaves it on the failing view; for example,
    // if btnTrackParcel is absent, four lookups succeed, the remaining fifteen are skipped, and
    // the message names btnTrackParcel.
    missingId: {
      id = R.id.btnCreateReturn;
      // findChildViewById casts to the declared type at each assignment, so a view of the wrong
      // type under an id throws ClassCastException here rather than the missing-view error.
      Button createReturnButton = ViewBindings.findChildViewById(rootView, id);
      if (createReturnButton == null) {
        break missingId;
      }

      id = R.id.btnDisplayQRCode;
      Button displayQrCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (displayQrCodeButton == null) {
        break missingId;
      }

      id = R.id.btnScanExitQRCode;
      Button scanExitQrCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (scanExitQrCodeButton == null) {
        break missingId;
      }

      id = R.id.btnShowHideOrderDetail;
      Button showHideOrderDetailButton = ViewBindings.findChildViewById(rootView, id);
      if (showHideOrderDetailButton == null) {
        break missingId;
      }

      id = R.id.btnTrackParcel;
      Button trackParcelButton = ViewBindings.findChildViewById(rootView, id);
      if (trackParcelButton == null) {
        break missingId;
      }

      id = R.id.deliveryDetailsLayout;
      CardView deliveryDetailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (deliveryDetailsLayout == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.imvInvoice;
      AppCompatImageView invoiceImage = ViewBindings.findChildViewById(rootView, id);
      if (invoiceImage == null) {
        break missingId;
      }

      id = R.id.labelParcelSoldAndShip;
      AppCompatTextView labelParcelSoldAndShip = ViewBindings.findChildViewById(rootView, id);
      if (labelParcelSoldAndShip == null) {
        break missingId;
      }

      // The id is layout_invoice while the field is invoiceLayout; the lookup must match the XML
      // id exactly, whatever the field is called.
      id = R.id.layout_invoice;
      ConstraintLayout invoiceLayout = ViewBindings.findChildViewById(rootView, id);
      if (invoiceLayout == null) {
        break missingId;
      }

      id = R.id.layoutShippingDetails;
      ConstraintLayout shippingDetailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (shippingDetailsLayout == null) {
        break missingId;
      }

      // All five orderSummary text views are required; a layout variant lacking any one of them
      // makes bind throw at that lookup.
      id = R.id.orderSummaryDeliveryDateAndPlace;
      AppCompatTextView deliveryDateAndPlace = ViewBindings.findChildViewById(rootView, id);
      if (deliveryDateAndPlace == null) {
        break missingId;
      }

      id = R.id.orderSummaryDeliveryDirection;
      AppCompatTextView deliveryDirection = ViewBindings.findChildViewById(rootView, id);
      if (deliveryDirection == null) {
        break missingId;
      }

      id = R.id.orderSummaryDeliveryFee;
      AppCompatTextView deliveryFee = ViewBindings.findChildViewById(rootView, id);
      if (deliveryFee == null) {
        break missingId;
      }

      id = R.id.orderSummaryDeliveryType;
      AppCompatTextView deliveryType = ViewBindings.findChildViewById(rootView, id);
      if (deliveryType == null) {
        break missingId;
      }

      id = R.id.orderSummaryShippingInfo;
      AppCompatTextView shippingInfo = ViewBindings.findChildViewById(rootView, id);
      if (shippingInfo == null) {
        break missingId;
      }

      // The status list is checked before the product list, so if both are missing the message
      // names rvOrderStatus.
      id = R.id.rvOrderStatus;
      RecyclerView orderStatusList = ViewBindings.findChildViewById(rootView, id);
      if (orderStatusList == null) {
        break missingId;
      }

      id = R.id.rvProducts;
      RecyclerView productsList = ViewBindings.findChildViewById(rootView, id);
      if (productsList == null) {
        break missingId;
      }

      id = R.id.tvExpectedTime;
      AppCompatTextView expectedTime = ViewBindings.findChildViewById(rootView, id);
      if (expectedTime == null) {
        break missingId;
      }

      id = R.id.tvProductsTitle;
      AppCompatTextView productsTitle = ViewBindings.findChildViewById(rootView, id);
      if (productsTitle == null) {
        break missingId;
      }

      // The root cast requires the layout's top view to be a MaterialCardView; the twenty children
      // follow the constructor's parameter order, which must stay in step with the field list.
      return new OrderParcelDetailBinding((MaterialCardView) rootView, createReturnButton,
          displayQrCodeButton, scanExitQrCodeButton, showHideOrderDetailButton, trackParcelButton,
          deliveryDetailsLayout, headerLayout, invoiceImage, labelParcelSoldAndShip, invoiceLayout,
          shippingDetailsLayout, deliveryDateAndPlace, deliveryDirection, deliveryFee, deliveryType,
          shippingInfo, orderStatusList, productsList, expectedTime, productsTitle);
    }
    // getResourceName converts the stored int id to its package-qualified name for the message
    // that follows the fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
