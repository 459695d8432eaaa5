/*
 * Binds the welcome layout: a loading container, a logo image, a logo container and a welcome text
 * under a ConstraintLayout root. Both inflate overloads lead to bind. bind resolves each child by
 * ID and throws a NullPointerException naming the first missing view, so every field of a returned
 * binding is set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import sg.torrodex.app.R;

public final class WelcomeBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout loadingView;

  @NonNull
  public final AppCompatImageView logo;

  /**
   * A nested ConstraintLayout, the same type as the root, looked up among the root's descendants
   * by the ID logoView. It is a separate view from the one getRoot returns.
   */
  @NonNull
  public final ConstraintLayout logoView;

  @NonNull
  public final AppCompatTextView txtWelcome;

  private WelcomeBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout loadingView,
      @NonNull AppCompatImageView logo, @NonNull ConstraintLayout logoView,
      @NonNull AppCompatTextView txtWelcome) {
    this.rootView = rootView;
    this.loadingView = loadingView;
    this.logo = logo;
    this.logoView = logoView;
    this.txtWelcome = txtWelcome;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching; the caller must add getRoot somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attach is always false here, and the addView below
    // attaches when asked.
    View root = inflater.inflate(R.layout.fragment_welcome, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelcomeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The resource ID is loading_view, with an underscore, while the field is loadingView.
      id = R.id.loading_view;
      LinearLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.logo;
      AppCompatImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.logoView;
      ConstraintLayout logoView = ViewBindings.findChildViewById(rootView, id);
      if (logoView == null) {
        break missingId;
      }

      id = R.id.txtWelcome;
      AppCompatTextView txtWelcome = ViewBindings.findChildViewById(rootView, id);
      if (txtWelcome == null) {
        break missingId;
      }

      // The root is cast only after all four children are found; a root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new WelcomeBinding((ConstraintLayout) rootView, loadingView, logo, logoView,
          txtWelcome);
    }
    // Names the first missing view by its resource name in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
