/*
 * Gives typed access to the seller terms screen: a divider, a loading animation, a toolbar and six
 * title-and-text pairs of text views covering delivery, guarantee, refund and return terms.
 * inflate creates the view tree from the layout without attaching it, optionally adds it to the
 * parent, then passes it to bind. bind looks up each child in a fixed order and stops at the first
 * one absent, throwing with that id's resource name. The holder is built only when all fifteen are
 * found, and its fields are final, so one binding always refers to the same views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import sg.torrodex.app.R;
import sg.torrodex.app.view.AppToolbar;

public final class FragmentSellerTermsBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * Bound from the dividerView id; the field is a plain View, so any view type under that id is
   * accepted.
   */
  @NonNull
  public final View divider;

  /**
   * Found under the loader id; this class never starts, stops or hides the animation.
   */
  @NonNull
  public final LottieAnimationView loader;

  @NonNull
  public final AppToolbar toolbar;

  @NonNull
  public final TextView deliveryInformationText;

  @NonNull
  public final TextView deliveryInformationTitle;

  @NonNull
  public final TextView guaranteeTermsText;

  @NonNull
  public final TextView guaranteeTermsTitle;

  @NonNull
  public final TextView refundPolicyText;

  @NonNull
  public final TextView refundPolicyTitle;

  @NonNull
  public final TextView returnFeesText;

  @NonNull
  public final TextView returnFeesTitle;

  @NonNull
  public final TextView returnPeriodText;

  @NonNull
  public final TextView returnPeriodTitle;

  @NonNull
  public final TextView returnPolicyText;

  @NonNull
  public final TextView returnPolicyTitle;

  private FragmentSellerTermsBinding(@NonNull ConstraintLayout root, @NonNull View divider,
      @NonNull LottieAnimationView loader, @NonNull AppToolbar toolbar,
      @NonNull TextView deliveryInformationText, @NonNull TextView deliveryInformationTitle,
      @NonNull TextView guaranteeTermsText, @NonNull TextView guaranteeTermsTitle,
      @NonNull TextView refundPolicyText, @NonNull TextView refundPolicyTitle,
      @NonNull TextView returnFeesText, @NonNull TextView returnFeesTitle,
      @NonNull TextView returnPeriodText, @NonNull TextView returnPeriodTitle,
      @NonNull TextView returnPolicyText, @NonNull TextView returnPolicyTitle) {
    this.root = root;
    this.divider = divider;
    this.loader = loader;
    this.toolbar = toolbar;
    this.deliveryInformationText = deliveryInformationText;
    this.deliveryInformationTitle = deliveryInformationTitle;
    this.guaranteeTermsText = guaranteeTermsText;
    this.guaranteeTermsTitle = guaranteeTermsTitle;
    this.refundPolicyText = refundPolicyText;
    this.refundPolicyTitle = refundPolicyTitle;
    this.returnFeesText = returnFeesText;
    this.returnFeesTitle = returnFeesTitle;
    this.returnPeriodText = returnPeriodText;
    this.returnPeriodTitle = returnPeriodTitle;
    this.returnPolicyText = returnPolicyText;
    this.returnPolicyTitle = returnPolicyTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * The layout is always inflated with attachToRoot false, so parent only supplies layout params;
   * when attachToParent is true parent must be non-null, since addView is called on it.
   */
  @NonNull
  public static FragmentSellerTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_seller_terms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSellerTermsBinding bind(@NonNull View rootView) {
    // Leaving this block reports the id of the view that was not found.
    int id;
    // id is assigned before each search so that on break it still holds the id that failed; for
    // example, if tvReturnFees is absent, the lookups after it never run and the message names
    // that id.
    missingId: {
      id = R.id.dividerView;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.loader;
      // findChildViewById is generic, so this assignment casts the found view to
      // LottieAnimationView; a view of another type under this id throws ClassCastException
      // instead of the missing-view error.
      LottieAnimationView loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.toolbar;
      AppToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Within each pair the body text is looked up before its title, so if both
      // tvDeliveryInformation and tvDeliveryInformationTitle are missing, the message names the
      // body text's id.
      id = R.id.tvDeliveryInformation;
      TextView deliveryInformationText = ViewBindings.findChildViewById(rootView, id);
      if (deliveryInformationText == null) {
        break missingId;
      }

      id = R.id.tvDeliveryInformationTitle;
      TextView deliveryInformationTitle = ViewBindings.findChildViewById(rootView, id);
      if (deliveryInformationTitle == null) {
        break missingId;
      }

      id = R.id.tvGuaranteeTerms;
      TextView guaranteeTermsText = ViewBindings.findChildViewById(rootView, id);
      if (guaranteeTermsText == null) {
        break missingId;
      }

      id = R.id.tvGuaranteeTermsTitle;
      TextView guaranteeTermsTitle = ViewBindings.findChildViewById(rootView, id);
      if (guaranteeTermsTitle == null) {
        break missingId;
      }

      id = R.id.tvRefundPolicy;
      TextView refundPolicyText = ViewBindings.findChildViewById(rootView, id);
      if (refundPolicyText == null) {
        break missingId;
      }

      id = R.id.tvRefundPolicyTitle;
      TextView refundPolicyTitle = ViewBindings.findChildViewById(rootView, id);
      if (refundPolicyTitle == null) {
        break missingId;
      }

      id = R.id.tvReturnFees;
      TextView returnFeesText = ViewBindings.findChildViewById(rootView, id);
      if (returnFeesText == null) {
        break missingId;
      }

      id = R.id.tvReturnFeesTitle;
      TextView returnFeesTitle = ViewBindings.findChildViewById(rootView, id);
      if (returnFeesTitle == null) {
        break missingId;
      }

      id = R.id.tvReturnPeriod;
      TextView returnPeriodText = ViewBindings.findChildViewById(rootView, id);
      if (returnPeriodText == null) {
        break missingId;
      }

      id = R.id.tvReturnPeriodTitle;
      TextView returnPeriodTitle = ViewBindings.findChildViewById(rootView, id);
      if (returnPeriodTitle == null) {
        break missingId;
      }

      id = R.id.tvReturnPolicy;
      TextView returnPolicyText = ViewBindings.findChildViewById(rootView, id);
      if (returnPolicyText == null) {
        break missingId;
      }

      id = R.id.tvReturnPolicyTitle;
      TextView returnPolicyTitle = ViewBindings.findChildViewById(rootView, id);
      if (returnPolicyTitle == null) {
        break missingId;
      }

      // The root cast requires the layout's top view to be a ConstraintLayout; the arguments
      // follow the constructor's parameter order, so adding a view means keeping the field,
      // parameter and argument lists in step.
      return new FragmentSellerTermsBinding((ConstraintLayout) rootView, divider, loader, toolbar,
          deliveryInformationText, deliveryInformationTitle, guaranteeTermsText,
          guaranteeTermsTitle, refundPolicyText, refundPolicyTitle, returnFeesText, returnFeesTitle,
          returnPeriodText, returnPeriodTitle, returnPolicyText, returnPolicyTitle);
    }
    // getResourceName turns the int id into its package-qualified name, which is appended after
    // the fixed prefix to form the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
