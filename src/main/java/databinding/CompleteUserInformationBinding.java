/*
 * Looks up the views of the complete_user_information layout once and keeps them as fields.
 * inflate builds the layout and hands its root to bind. bind finds each required child by ID in a
 * fixed order, then either returns a binding holding all of them or throws naming the first ID it
 * could not find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import sg.torrodex.app.R;

/**
 * Holds the views of complete_user_information. Instances come only from bind, so every field is
 * non-null once constructed.
 */
public final class CompleteUserInformationBinding {
  @NonNull
  private final FrameLayout rootView;
  @NonNull
  public final ScrollView content;
  @NonNull
  public final ProgressBar progressBar;
  @NonNull
  public final TextInputLayout lastNameLayout;
  @NonNull
  public final TextInputEditText lastNameEdit;
  @NonNull
  public final TextInputLayout firstNameLayout;
  @NonNull
  public final TextInputEditText firstNameEdit;
  @NonNull
  public final TextInputLayout birthdateLayout;
  @NonNull
  public final TextInputEditText birthdateEdit;
  @NonNull
  public final RadioGroup genderGroup;
  @NonNull
  public final RadioButton femaleRadio;
  @NonNull
  public final RadioButton maleRadio;
  @NonNull
  public final TextView genderError;
  @NonNull
  public final MaterialButton submitButton;

  private CompleteUserInformationBinding(@NonNull FrameLayout rootView,
      @NonNull ScrollView content,
      @NonNull ProgressBar progressBar,
      @NonNull TextInputLayout lastNameLayout,
      @NonNull TextInputEditText lastNameEdit,
      @NonNull TextInputLayout firstNameLayout,
      @NonNull TextInputEditText firstNameEdit,
      @NonNull TextInputLayout birthdateLayout,
      @NonNull TextInputEditText birthdateEdit,
      @NonNull RadioGroup genderGroup,
      @NonNull RadioButton femaleRadio,
      @NonNull RadioButton maleRadio,
      @NonNull TextView genderError,
      @NonNull MaterialButton submitButton) {
    this.rootView = rootView;
    this.content = content;
    this.progressBar = progressBar;
    this.lastNameLayout = lastNameLayout;
    this.lastNameEdit = lastNameEdit;
    this.firstNameLayout = firstNameLayout;
    this.firstNameEdit = firstNameEdit;
    this.birthdateLayout = birthdateLayout;
    this.birthdateEdit = birthdateEdit;
    this.genderGroup = genderGroup;
    this.femaleRadio = femaleRadio;
    this.maleRadio = maleRadio;
    this.genderError = genderError;
    this.submitButton = submitButton;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CompleteUserInformationBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attach: the layout is inflated without a parent's layout params and is
    // not added to any view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CompleteUserInformationBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflated with attach false; when attachToParent is true the root is added separately
    // below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.complete_user_information, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional attach, so a missing view throws with the root already added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static CompleteUserInformationBinding bind(@NonNull View rootView) {
    // id always holds the ID of the current lookup, so when one fails the code after the labelled
    // block knows which view was missing.
    int id;
    // Each failed lookup breaks out of this labelled block; the return inside it runs only when
    // every view has been found.
    missingId: {
      id = R.id.content;
      // A null result means no view with this ID exists under rootView and sends control to the
      // throw. A found view of another class fails the assignment with ClassCastException instead.
      ScrollView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.lastNameLayout;
      TextInputLayout lastNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (lastNameLayout == null) {
        break missingId;
      }

      id = R.id.lastNameEdit;
      TextInputEditText lastNameEdit = ViewBindings.findChildViewById(rootView, id);
      if (lastNameEdit == null) {
        break missingId;
      }

      id = R.id.firstNameLayout;
      TextInputLayout firstNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstNameLayout == null) {
        break missingId;
      }

      id = R.id.firstNameEdit;
      TextInputEditText firstNameEdit = ViewBindings.findChildViewById(rootView, id);
      if (firstNameEdit == null) {
        break missingId;
      }

      id = R.id.birthdateLayout;
      TextInputLayout birthdateLayout = ViewBindings.findChildViewById(rootView, id);
      if (birthdateLayout == null) {
        break missingId;
      }

      id = R.id.birthdateEdit;
      TextInputEditText birthdateEdit = ViewBindings.findChildViewById(rootView, id);
      if (birthdateEdit == null) {
        break missingId;
      }

      id = R.id.genderGroup;
      RadioGroup genderGroup = ViewBindings.findChildViewById(rootView, id);
      if (genderGroup == null) {
        break missingId;
      }

      id = R.id.femaleRadio;
      RadioButton femaleRadio = ViewBindings.findChildViewById(rootView, id);
      if (femaleRadio == null) {
        break missingId;
      }

      id = R.id.maleRadio;
      RadioButton maleRadio = ViewBindings.findChildViewById(rootView, id);
      if (maleRadio == null) {
        break missingId;
      }

      id = R.id.genderError;
      TextView genderError = ViewBindings.findChildViewById(rootView, id);
      if (genderError == null) {
        break missingId;
      }

      id = R.id.submitButton;
      MaterialButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new CompleteUserInformationBinding((FrameLayout) rootView, content, progressBar, lastNameLayout, lastNameEdit, firstNameLayout, firstNameEdit, birthdateLayout, birthdateEdit, genderGroup, femaleRadio, maleRadio, genderError, submitButton);
    }
    // Reached only through a break. getResourceName turns the ID into its full name, in the form
    // package:id/entryName, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is a NullPointerException carrying that name, so a layout that lacks a required
    // view fails at bind time rather than on first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
