/*
 * Holds one row for a return method: a radio button with name, description and fee text views
 * under a ConstraintLayout root. Both inflate overloads end in bind, which finds the four children
 * in order and throws on the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.radiobutton.MaterialRadioButton;

import sg.torrodex.app.R;

public final class ItemOneReturnMethodBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final AppCompatTextView fee;

  @NonNull
  public final MaterialRadioButton radioButton;

  @NonNull
  public final AppCompatTextView description;

  @NonNull
  public final AppCompatTextView name;

  private ItemOneReturnMethodBinding(@NonNull ConstraintLayout root, @NonNull AppCompatTextView fee,
      @NonNull MaterialRadioButton radioButton, @NonNull AppCompatTextView description,
      @NonNull AppCompatTextView name) {
    this.root = root;
    this.fee = fee;
    this.radioButton = radioButton;
    this.description = description;
    this.name = name;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * With a null parent the inflater has nothing to build layout params from, so the root's layout
   * attributes in the XML are not applied until the row is added to a container that supplies its
   * own.
   */
  @NonNull
  public static ItemOneReturnMethodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOneReturnMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, because the view is added by the addView
    // call below rather than by the inflater.
    View root = inflater.inflate(R.layout.item_onereturn_method, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOneReturnMethodBinding bind(@NonNull View rootView) {
    // Leaving this block reports the id of the view that was not found.
    int id;
    missingId: {
      id = R.id.fee;
      AppCompatTextView fee = ViewBindings.findChildViewById(rootView, id);
      if (fee == null) {
        break missingId;
      }

      // The assignment casts the found view to MaterialRadioButton; a plain RadioButton under this
      // id would throw ClassCastException rather than the missing-view error.
      id = R.id.radio_button;
      MaterialRadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      AppCompatTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.tvName;
      AppCompatTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      return new ItemOneReturnMethodBinding((ConstraintLayout) rootView, fee, radioButton,
          description, name);
    }
    // Reached only through a break, with id holding the first failing lookup; for example, a
    // layout lacking tvName reports that id after fee, radio_button and tvDescription were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
