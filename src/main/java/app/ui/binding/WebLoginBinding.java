/*
 * Binds the web login screen on a ConstraintLayout root: an image, a language button, a WebView,
 * an animation view used as a loader, a linear container, login and skip buttons, and a scroll
 * view. The one-argument inflate delegates to the three-argument one, which inflates the layout,
 * optionally attaches it and passes the root to bind. bind looks up the eight children by ID in
 * declaration order. It either throws a NullPointerException naming the first missing one or
 * returns a binding with every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import sg.torrodex.app.R;

public final class WebLoginBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView appCompatImageView;

  @NonNull
  public final Button btnLang;

  /**
   * The binding only holds this WebView reference; loading pages and settings are left to whoever
   * uses it.
   */
  @NonNull
  public final WebView decathlonWebView;

  @NonNull
  public final LottieAnimationView loader;

  @NonNull
  public final LinearLayout lytLgn;

  /**
   * Declared as Button despite its text-view prefix. bind reads the view under txvLogin as a
   * Button, so a plain TextView there would throw ClassCastException.
   */
  @NonNull
  public final Button txvLogin;

  @NonNull
  public final Button txvSkip;

  @NonNull
  public final ScrollView viewLoginOrSkip;

  /**
   * Four parameters are Buttons. The argument order in bind must match this list, or those buttons
   * are swapped silently.
   */
  private WebLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView appCompatImageView, @NonNull Button btnLang,
      @NonNull WebView decathlonWebView, @NonNull LottieAnimationView loader,
      @NonNull LinearLayout lytLgn, @NonNull Button txvLogin, @NonNull Button txvSkip,
      @NonNull ScrollView viewLoginOrSkip) {
    this.rootView = rootView;
    this.appCompatImageView = appCompatImageView;
    this.btnLang = btnLang;
    this.decathlonWebView = decathlonWebView;
    this.loader = loader;
    this.lytLgn = lytLgn;
    this.txvLogin = txvLogin;
    this.txvSkip = txvSkip;
    this.viewLoginOrSkip = viewLoginOrSkip;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent; the returned root is unattached, and the caller must place
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and uses parent only for layout params; attaching
    // is done by the addView below.
    View root = inflater.inflate(R.layout.fragment_web_login, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebLoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.appCompatImageView;
      AppCompatImageView appCompatImageView = ViewBindings.findChildViewById(rootView, id);
      if (appCompatImageView == null) {
        break missingId;
      }

      id = R.id.btnLang;
      Button btnLang = ViewBindings.findChildViewById(rootView, id);
      if (btnLang == null) {
        break missingId;
      }

      id = R.id.decathlonWebView;
      // A view of another class under this ID fails with ClassCastException at this assignment,
      // before the null check can run.
      WebView decathlonWebView = ViewBindings.findChildViewById(rootView, id);
      if (decathlonWebView == null) {
        break missingId;
      }

      id = R.id.loader;
      LottieAnimationView loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.lytLgn;
      LinearLayout lytLgn = ViewBindings.findChildViewById(rootView, id);
      if (lytLgn == null) {
        break missingId;
      }

      id = R.id.txvLogin;
      Button txvLogin = ViewBindings.findChildViewById(rootView, id);
      if (txvLogin == null) {
        break missingId;
      }

      id = R.id.txvSkip;
      Button txvSkip = ViewBindings.findChildViewById(rootView, id);
      if (txvSkip == null) {
        break missingId;
      }

      id = R.id.viewLoginOrSkip;
      ScrollView viewLoginOrSkip = ViewBindings.findChildViewById(rootView, id);
      if (viewLoginOrSkip == null) {
        break missingId;
      }

      // The root cast comes last, so a missing child is reported before a wrong root type.
      return new WebLoginBinding((ConstraintLayout) rootView, appCompatImageView, btnLang,
          decathlonWebView, loader, lytLgn, txvLogin, txvSkip, viewLoginOrSkip);
    }
    // Resolves the ID of the first failed lookup to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
