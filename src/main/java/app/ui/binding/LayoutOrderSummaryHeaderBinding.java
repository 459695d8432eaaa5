/*
 * Binds the order summary header: a scan button, an order status card and its text, the order id,
 * date and type, delivery address and label, summary text views, and an included QR layout, all
 * under a LinearLayoutCompat root. inflate creates the tree without attaching it, optionally adds
 * it to the parent, and passes it to bind. bind checks each required child in order and throws a
 * NullPointerException naming the first missing id. The included QR layout is bound by
 * QrCodeForCollectBinding, so this holder carries a nested binding rather than a bare view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import sg.torrodex.app.R;

public final class LayoutOrderSummaryHeaderBinding {
  @NonNull
  private final LinearLayoutCompat root;

  @NonNull
  public final MaterialButton scanQrButton;

  @NonNull
  public final MaterialCardView orderStatusCard;

  /**
   * Holds the nested binding, so views inside the QR layout are reached through this field's own
   * fields rather than looked up by this class.
   */
  @NonNull
  public final QrCodeForCollectBinding collectionQrLayout;

  @NonNull
  public final AppCompatTextView orderDateAndType;

  @NonNull
  public final AppCompatTextView deliveryAddress;

  @NonNull
  public final AppCompatTextView deliveryAddressLabel;

  @NonNull
  public final AppCompatTextView orderId;

  @NonNull
  public final AppCompatTextView summaryCosts;

  @NonNull
  public final AppCompatTextView summaryLabel;

  @NonNull
  public final AppCompatTextView summarySubLabels;

  @NonNull
  public final AppCompatTextView orderStatusText;

  private LayoutOrderSummaryHeaderBinding(@NonNull LinearLayoutCompat root,
      @NonNull MaterialButton scanQrButton, @NonNull MaterialCardView orderStatusCard,
      @NonNull QrCodeForCollectBinding collectionQrLayout,
      @NonNull AppCompatTextView orderDateAndType, @NonNull AppCompatTextView deliveryAddress,
      @NonNull AppCompatTextView deliveryAddressLabel, @NonNull AppCompatTextView orderId,
      @NonNull AppCompatTextView summaryCosts, @NonNull AppCompatTextView summaryLabel,
      @NonNull AppCompatTextView summarySubLabels, @NonNull AppCompatTextView orderStatusText) {
    this.root = root;
    this.scanQrButton = scanQrButton;
    this.orderStatusCard = orderStatusCard;
    this.collectionQrLayout = collectionQrLayout;
    this.orderDateAndType = orderDateAndType;
    this.deliveryAddress = deliveryAddress;
    this.deliveryAddressLabel = deliveryAddressLabel;
    this.orderId = orderId;
    this.summaryCosts = summaryCosts;
    this.summaryLabel = summaryLabel;
    this.summarySubLabels = summarySubLabels;
    this.orderStatusText = orderStatusText;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return root;
  }

  @NonNull
  public static LayoutOrderSummaryHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only provides layout params; with attachToParent true,
    // parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.layout_order_summary_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutOrderSummaryHeaderBinding bind(@NonNull View rootView) {
    // Leaving this block reports the id of the view that was not found.
    int id;
    missingId: {
      id = R.id.btnScanQRCode;
      MaterialButton scanQrButton = ViewBindings.findChildViewById(rootView, id);
      if (scanQrButton == null) {
        break missingId;
      }

      id = R.id.cardViewOrderStatus;
      MaterialCardView orderStatusCard = ViewBindings.findChildViewById(rootView, id);
      if (orderStatusCard == null) {
        break missingId;
      }

      id = R.id.collectionQrLayout;
      // The included layout is fetched as a plain View because QrCodeForCollectBinding, not this
      // class, resolves its inner views.
      View collectionQrLayout = ViewBindings.findChildViewById(rootView, id);
      if (collectionQrLayout == null) {
        break missingId;
      }
      // The nested bind runs between the card lookup and the text view lookups; anything it throws
      // passes straight out of this bind, since nothing here catches it.
      QrCodeForCollectBinding binding_collectionQrLayout = QrCodeForCollectBinding.bind(collectionQrLayout);

      // id is reassigned here, so a later missing view reports its own id rather than
      // collectionQrLayout.
      id = R.id.orderDateAndType;
      AppCompatTextView orderDateAndType = ViewBindings.findChildViewById(rootView, id);
      if (orderDateAndType == null) {
        break missingId;
      }

      id = R.id.orderDeliveryAddress;
      AppCompatTextView deliveryAddress = ViewBindings.findChildViewById(rootView, id);
      if (deliveryAddress == null) {
        break missingId;
      }

      id = R.id.orderDeliveryAddressLabel;
      AppCompatTextView deliveryAddressLabel = ViewBindings.findChildViewById(rootView, id);
      if (deliveryAddressLabel == null) {
        break missingId;
      }

      id = R.id.orderId;
      AppCompatTextView orderId = ViewBindings.findChildViewById(rootView, id);
      if (orderId == null) {
        break missingId;
      }

      id = R.id.orderSummaryCosts;
      AppCompatTextView summaryCosts = ViewBindings.findChildViewById(rootView, id);
      if (summaryCosts == null) {
        break missingId;
      }

      id = R.id.orderSummaryLabel;
      AppCompatTextView summaryLabel = ViewBindings.findChildViewById(rootView, id);
      if (summaryLabel == null) {
        break missingId;
      }

      id = R.id.orderSummarySubLabels;
      AppCompatTextView summarySubLabels = ViewBindings.findChildViewById(rootView, id);
      if (summarySubLabels == null) {
        break missingId;
      }

      id = R.id.txvOrderStatus;
      AppCompatTextView orderStatusText = ViewBindings.findChildViewById(rootView, id);
      if (orderStatusText == null) {
        break missingId;
      }

      // The root cast requires the layout's top view to be a LinearLayoutCompat, or
      // ClassCastException is thrown after all child lookups have succeeded.
      return new LayoutOrderSummaryHeaderBinding((LinearLayoutCompat) rootView, scanQrButton,
          orderStatusCard, binding_collectionQrLayout, orderDateAndType, deliveryAddress,
          deliveryAddressLabel, orderId, summaryCosts, summaryLabel, summarySubLabels,
          orderStatusText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
