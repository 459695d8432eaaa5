/*
 * Holds direct references to the views of the account details screen, whose root is a
 * NestedScrollView, so callers reach them without repeated lookups. Instances are built only
 * through the static bind method. It looks up twenty child views by resource ID in a fixed order
 * and passes them all to the private constructor. If any lookup returns null, bind stops at that
 * view and throws with the missing resource's name, so every field of a binding that exists is
 * set. The references are final and never reassigned after construction.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import sg.torrodex.app.R;

/**
 * Final with a private constructor, so bind is the only way to create an instance; callers read
 * the public final fields directly and cannot replace the views.
 */
public final class AccountDetailsBinding {
  /**
   * Root of the bound hierarchy, set once by the constructor and kept private.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AppCompatImageView imgCountryFlag;

  @NonNull
  public final ConstraintLayout lytAppVersion;

  /**
   * Bound from the resource ID lytAppVersion_, so this field's name does not match the ID it is
   * read from.
   */
  @NonNull
  public final LinearLayout lytAppVersionLinear;

  @NonNull
  public final AppCompatTextView txvAccountDetails;

  @NonNull
  public final AppCompatTextView txvAddress;

  @NonNull
  public final AppCompatTextView txvAppVersion;

  @NonNull
  public final AppCompatTextView txvAppVersion1;

  @NonNull
  public final AppCompatTextView txvAppVersion2;

  /**
   * Typed as an image view even though the fields next to it with the same prefix are text views.
   * bind reads it from the ID txvAppVersion_3 as an AppCompatImageView.
   */
  @NonNull
  public final AppCompatImageView txvAppVersion3;

  @NonNull
  public final AppCompatTextView txvBareItAll;

  /**
   * Typed as a FrameLayout container, not a text view, despite the prefix it shares with the text
   * fields.
   */
  @NonNull
  public final FrameLayout txvCountry;

  @NonNull
  public final AppCompatTextView txvCustomerService;

  @NonNull
  public final AppCompatTextView txvDeliveryOptions;

  @NonNull
  public final AppCompatTextView txvLocationPermission;

  @NonNull
  public final AppCompatTextView txvLogOutAllDevices;

  @NonNull
  public final AppCompatTextView txvOptIn;

  @NonNull
  public final AppCompatTextView txvPrivacyPolicy;

  @NonNull
  public final AppCompatTextView txvPurchaseHistoryApp;

  @NonNull
  public final AppCompatTextView txvReturnPolicy;

  @NonNull
  public final AppCompatTextView txvTnC;

  /**
   * Only bind calls this, and only after every lookup has succeeded. Most parameters share the
   * AppCompatTextView type, so the argument order in bind must match this list exactly, or views
   * are swapped without any error.
   */
  private AccountDetailsBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatImageView imgCountryFlag, @NonNull ConstraintLayout lytAppVersion,
      @NonNull LinearLayout lytAppVersionLinear, @NonNull AppCompatTextView txvAccountDetails,
      @NonNull AppCompatTextView txvAddress, @NonNull AppCompatTextView txvAppVersion,
      @NonNull AppCompatTextView txvAppVersion1, @NonNull AppCompatTextView txvAppVersion2,
      @NonNull AppCompatImageView txvAppVersion3, @NonNull AppCompatTextView txvBareItAll,
      @NonNull FrameLayout txvCountry, @NonNull AppCompatTextView txvCustomerService,
      @NonNull AppCompatTextView txvDeliveryOptions,
      @NonNull AppCompatTextView txvLocationPermission,
      @NonNull AppCompatTextView txvLogOutAllDevices, @NonNull AppCompatTextView txvOptIn,
      @NonNull AppCompatTextView txvPrivacyPolicy, @NonNull AppCompatTextView txvPurchaseHistoryApp,
      @NonNull AppCompatTextView txvReturnPolicy, @NonNull AppCompatTextView txvTnC) {
    this.rootView = rootView;
    this.imgCountryFlag = imgCountryFlag;
    this.lytAppVersion = lytAppVersion;
    this.lytAppVersionLinear = lytAppVersionLinear;
    this.txvAccountDetails = txvAccountDetails;
    this.txvAddress = txvAddress;
    this.txvAppVersion = txvAppVersion;
    this.txvAppVersion1 = txvAppVersion1;
    this.txvAppVersion2 = txvAppVersion2;
    this.txvAppVersion3 = txvAppVersion3;
    this.txvBareItAll = txvBareItAll;
    this.txvCountry = txvCountry;
    this.txvCustomerService = txvCustomerService;
    this.txvDeliveryOptions = txvDeliveryOptions;
    this.txvLocationPermission = txvLocationPermission;
    this.txvLogOutAllDevices = txvLogOutAllDevices;
    this.txvOptIn = txvOptIn;
    this.txvPrivacyPolicy = txvPrivacyPolicy;
    this.txvPurchaseHistoryApp = txvPurchaseHistoryApp;
    this.txvReturnPolicy = txvReturnPolicy;
    this.txvTnC = txvTnC;
  }

  @NonNull
  public static AccountDetailsBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it still identifies the view that
    // was missing.
    int id;
    // Labeled block: any failed lookup breaks out to the error path below and skips the return, so
    // reaching the end of the block means all twenty views were found.
    missingId: {
      id = R.id.imgCountryFlag;
      // findChildViewById searches the views below rootView and returns null when nothing matches.
      // The result is cast to the declared type, so a view of another class under this ID throws
      // ClassCastException instead of reporting a missing ID.
      AppCompatImageView imgCountryFlag = ViewBindings.findChildViewById(rootView, id);
      if (imgCountryFlag == null) {
        break missingId;
      }

      id = R.id.lytAppVersion;
      ConstraintLayout lytAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (lytAppVersion == null) {
        break missingId;
      }

      // The resource ID carries a trailing underscore, which the local and field names drop.
      id = R.id.lytAppVersion_;
      LinearLayout lytAppVersionLinear = ViewBindings.findChildViewById(rootView, id);
      if (lytAppVersionLinear == null) {
        break missingId;
      }

      id = R.id.txvAccountDetails;
      AppCompatTextView txvAccountDetails = ViewBindings.findChildViewById(rootView, id);
      if (txvAccountDetails == null) {
        break missingId;
      }

      id = R.id.txvAddress;
      AppCompatTextView txvAddress = ViewBindings.findChildViewById(rootView, id);
      if (txvAddress == null) {
        break missingId;
      }

      id = R.id.txvAppVersion;
      AppCompatTextView txvAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (txvAppVersion == null) {
        break missingId;
      }

      // IDs txvAppVersion_1 through _3 fill the fields txvAppVersion1 through 3; the third is
      // looked up as an image view.
      id = R.id.txvAppVersion_1;
      AppCompatTextView txvAppVersion1 = ViewBindings.findChildViewById(rootView, id);
      if (txvAppVersion1 == null) {
        break missingId;
      }

      id = R.id.txvAppVersion_2;
      AppCompatTextView txvAppVersion2 = ViewBindings.findChildViewById(rootView, id);
      if (txvAppVersion2 == null) {
        break missingId;
      }

      id = R.id.txvAppVersion_3;
      AppCompatImageView txvAppVersion3 = ViewBindings.findChildViewById(rootView, id);
      if (txvAppVersion3 == null) {
        break missingId;
      }

      id = R.id.txvBareItAll;
      AppCompatTextView txvBareItAll = ViewBindings.findChildViewById(rootView, id);
      if (txvBareItAll == null) {
        break missingId;
      }

      id = R.id.txvCountry;
      FrameLayout txvCountry = ViewBindings.findChildViewById(rootView, id);
      if (txvCountry == null) {
        break missingId;
      }

      id = R.id.txvCustomerService;
      AppCompatTextView txvCustomerService = ViewBindings.findChildViewById(rootView, id);
      if (txvCustomerService == null) {
        break missingId;
      }

      id = R.id.txvDeliveryOptions;
      AppCompatTextView txvDeliveryOptions = ViewBindings.findChildViewById(rootView, id);
      if (txvDeliveryOptions == null) {
        break missingId;
      }

      id = R.id.txvLocationPermission;
      AppCompatTextView txvLocationPermission = ViewBindings.findChildViewById(rootView, id);
      if (txvLocationPermission == null) {
        break missingId;
      }

      id = R.id.txvLogOutAllDevices;
      AppCompatTextView txvLogOutAllDevices = ViewBindings.findChildViewById(rootView, id);
      if (txvLogOutAllDevices == null) {
        break missingId;
      }

      id = R.id.txvOptIn;
      AppCompatTextView txvOptIn = ViewBindings.findChildViewById(rootView, id);
      if (txvOptIn == null) {
        break missingId;
      }

      id = R.id.txvPrivacyPolicy;
      AppCompatTextView txvPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (txvPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.txvPurchaseHistoryApp;
      AppCompatTextView txvPurchaseHistoryApp = ViewBindings.findChildViewById(rootView, id);
      if (txvPurchaseHistoryApp == null) {
        break missingId;
      }

      id = R.id.txvReturnPolicy;
      AppCompatTextView txvReturnPolicy = ViewBindings.findChildViewById(rootView, id);
      if (txvReturnPolicy == null) {
        break missingId;
      }

      id = R.id.txvTnC;
      AppCompatTextView txvTnC = ViewBindings.findChildViewById(rootView, id);
      if (txvTnC == null) {
        break missingId;
      }

      // The root is cast only here, after all children were found. A root that is not a
      // NestedScrollView therefore throws ClassCastException only when no child is missing.
      return new AccountDetailsBinding((NestedScrollView) rootView, imgCountryFlag, lytAppVersion,
          lytAppVersionLinear, txvAccountDetails, txvAddress, txvAppVersion, txvAppVersion1,
          txvAppVersion2, txvAppVersion3, txvBareItAll, txvCountry, txvCustomerService,
          txvDeliveryOptions, txvLocationPermission, txvLogOutAllDevices, txvOptIn, txvPrivacyPolicy,
          txvPurchaseHistoryApp, txvReturnPolicy, txvTnC);
    }
    // Turns the numeric ID of the failed lookup into its package:type/entry resource name for the
    // message. Lookups run top to bottom, so only the first missing view is reported.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as an unchecked exception, so a layout that lacks any of these views fails once, at
    // bind time, rather than on later use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
