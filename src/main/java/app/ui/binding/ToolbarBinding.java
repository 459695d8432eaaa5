/*
 * Gives typed access to a toolbar layout's back-button image and title text under a LinearLayout
 * root. inflate builds the layout and passes its root to bind, which finds both children by ID and
 * throws naming the first missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import sg.torrodex.app.R;

public final class ToolbarBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final AppCompatTextView title;

  private ToolbarBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView backButton,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.title = title;
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated unattached so that the toolbar's own root is returned. If
    // attachToParent is true, the root is added with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    int id;
    // ivBackButton is looked up before tvTitle, so when both are missing the message names
    // ivBackButton.
    missingId: {
      id = R.id.ivBackButton;
      AppCompatImageView backButton = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AppCompatTextView title = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new ToolbarBinding((LinearLayout) rootView, backButton, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
