/*
 * Binds a fragment layout made of a MaterialToolbar, a WebView and a ProgressBar inside a
 * ConstraintLayout. inflate builds the layout and passes its root to bind, which looks up
 * onepay_toolbar, onepay_webview and pbLoader in turn. The first view missing ends binding with a
 * NullPointerException carrying its resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.MaterialToolbar;

import sg.torrodex.app.R;
import androidx.viewbinding.ViewBindings;

public final class OnePayBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Only the reference is stored. bind configures nothing on the WebView, so loading and settings
   * are left to the code using this binding.
   */
  @NonNull
  public final WebView webView;

  @NonNull
  public final ProgressBar progressBar;

  private OnePayBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialToolbar toolbar,
      @NonNull WebView webView, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.webView = webView;
    this.progressBar = progressBar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnePayBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated with parent for layout params but not attached. addView runs only for
    // attachToParent true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_one_pay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnePayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.onepay_toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.onepay_webview;
      // Cast to WebView, so a view of another type under this id throws ClassCastException.
      WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.pbLoader;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Both casts must hold: the root must be a ConstraintLayout, and the three children were
      // already null-checked above.
      return new OnePayBinding((ConstraintLayout) rootView, toolbar, webView, progressBar);
    }
    // id still holds the failed lookup, for example R.id.pbLoader when only the progress bar is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
