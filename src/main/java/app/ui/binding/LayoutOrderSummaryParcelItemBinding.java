/*
 * Binds the layout_order_summary_parcel_item layout, whose LinearLayoutCompat root holds header
 * and shipping detail sections, delivery texts, invoice and tracking buttons, and two
 * RecyclerViews for order status and products. inflate builds the tree and hands its root to bind.
 * bind looks up all fourteen children in the order written, breaks out at the first absent one and
 * throws NullPointerException with that view's resource name. Otherwise it passes every view to
 * the private constructor, so each public field of a returned binding is non-null.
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

import sg.torrodex.app.R;

public final class LayoutOrderSummaryParcelItemBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Typed as AppCompatTextView, so the view under btnDownloadInvoice must be that class or a
   * subclass for bind to succeed; the same applies to trackingButton.
   */
  @NonNull
  public final AppCompatTextView downloadInvoiceButton;

  @NonNull
  public final AppCompatTextView trackingButton;

  /**
   * Held as a plain View: bind does not cast it, so the id may belong to a view of any class.
   */
  @NonNull
  public final View deliveryDetailsView;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final AppCompatImageView deliveryPromiseTypeImage;

  @NonNull
  public final ConstraintLayout shippingDetailsLayout;

  @NonNull
  public final AppCompatTextView orderDetailStatus;

  @NonNull
  public final AppCompatTextView deliveryDateAndPlace;

  @NonNull
  public final AppCompatTextView deliveryFee;

  @NonNull
  public final AppCompatTextView deliveryType;

  @NonNull
  public final AppCompatTextView parcelTitle;

  @NonNull
  public final AppCompatTextView shippingInfo;

  @NonNull
  public final RecyclerView orderStatusRecyclerView;

  @NonNull
  public final RecyclerView productsRecyclerView;

  /**
   * Private so that bind, after checking every argument, is the only way to create an instance.
   */
  private LayoutOrderSummaryParcelItemBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView downloadInvoiceButton,
      @NonNull AppCompatTextView trackingButton, @NonNull View deliveryDetailsView,
      @NonNull ConstraintLayout headerLayout,
      @NonNull AppCompatImageView deliveryPromiseTypeImage,
      @NonNull ConstraintLayout shippingDetailsLayout,
      @NonNull AppCompatTextView orderDetailStatus,
      @NonNull AppCompatTextView deliveryDateAndPlace,
      @NonNull AppCompatTextView deliveryFee, @NonNull AppCompatTextView deliveryType,
      @NonNull AppCompatTextView parcelTitle, @NonNull AppCompatTextView shippingInfo,
      @NonNull RecyclerView orderStatusRecyclerView,
      @NonNull RecyclerView productsRecyclerView) {
    this.rootView = rootView;
    this.downloadInvoiceButton = downloadInvoiceButton;
    this.trackingButton = trackingButton;
    this.deliveryDetailsView = deliveryDetailsView;
    this.headerLayout = headerLayout;
    this.deliveryPromiseTypeImage = deliveryPromiseTypeImage;
    this.shippingDetailsLayout = shippingDetailsLayout;
    this.orderDetailStatus = orderDetailStatus;
    this.deliveryDateAndPlace = deliveryDateAndPlace;
    this.deliveryFee = deliveryFee;
    this.deliveryType = deliveryType;
    this.parcelTitle = parcelTitle;
    this.shippingInfo = shippingInfo;
    this.orderStatusRecyclerView = orderStatusRecyclerView;
    this.productsRecyclerView = productsRecyclerView;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutOrderSummaryParcelItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns this layout's root instead of the parent,
    // while a given parent still shapes the root's layout parameters; with attachToParent true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.layout_order_summary_parcel_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutOrderSummaryParcelItemBinding bind(@NonNull View rootView) {
    int id;
    // id is set just before each lookup, so when one returns null the break leaves id on that
    // view. Only the first absent view is reported: with headerLayout and rvProducts both missing,
    // the message names headerLayout.
    missingId: {
      id = R.id.btnDownloadInvoice;
      AppCompatTextView downloadInvoiceButton = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (downloadInvoiceButton == null) {
        break missingId;
      }

      id = R.id.btnTracking;
      AppCompatTextView trackingButton = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (trackingButton == null) {
        break missingId;
      }

      id = R.id.deliveryDetailsLayout;
      View deliveryDetailsView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (deliveryDetailsView == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      // A view with this id but of a class other than ConstraintLayout throws ClassCastException
      // here; each cast in this method behaves the same way.
      ConstraintLayout headerLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.imvDeliveryPromiseType;
      AppCompatImageView deliveryPromiseTypeImage = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (deliveryPromiseTypeImage == null) {
        break missingId;
      }

      id = R.id.layoutShippingDetails;
      ConstraintLayout shippingDetailsLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (shippingDetailsLayout == null) {
        break missingId;
      }

      id = R.id.orderDetailStatus;
      AppCompatTextView orderDetailStatus = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (orderDetailStatus == null) {
        break missingId;
      }

      id = R.id.orderSummaryDeliveryDateAndPlace;
      AppCompatTextView deliveryDateAndPlace = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (deliveryDateAndPlace == null) {
        break missingId;
      }

      id = R.id.orderSummaryDeliveryFee;
      AppCompatTextView deliveryFee = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (deliveryFee == null) {
        break missingId;
      }

      id = R.id.orderSummaryDeliveryType;
      AppCompatTextView deliveryType = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (deliveryType == null) {
        break missingId;
      }

      id = R.id.orderSummaryParcelTitle;
      AppCompatTextView parcelTitle = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (parcelTitle == null) {
        break missingId;
      }

      id = R.id.orderSummaryShippingInfo;
      AppCompatTextView shippingInfo = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (shippingInfo == null) {
        break missingId;
      }

      // The two RecyclerView lookups come last, so a missing list is reported only after every
      // text and layout view was found.
      id = R.id.rvOrderStatus;
      RecyclerView orderStatusRecyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (orderStatusRecyclerView == null) {
        break missingId;
      }

      id = R.id.rvProducts;
      RecyclerView productsRecyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (productsRecyclerView == null) {
        break missingId;
      }

      // The root is cast to LinearLayoutCompat only after all children were found, so a root of
      // another class fails with ClassCastException at this point.
      return new LayoutOrderSummaryParcelItemBinding((LinearLayoutCompat) rootView,
          downloadInvoiceButton, trackingButton, deliveryDetailsView, headerLayout,
          deliveryPromiseTypeImage, shippingDetailsLayout, orderDetailStatus, deliveryDateAndPlace,
          deliveryFee, deliveryType, parcelTitle, shippingInfo, orderStatusRecyclerView,
          productsRecyclerView);
    }
    // getResourceName maps the stored id back to its full name, for example
    // package:id/rvOrderStatus when that list is absent, and throws Resources.NotFoundException if
    // the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
