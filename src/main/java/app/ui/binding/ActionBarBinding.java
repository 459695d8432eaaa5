/*
 * Gives typed access to a view whose root is a Toolbar and which holds a title text view. bind
 * looks up the title child by id and throws NullPointerException naming that resource when it is
 * absent. It then casts the root itself to Toolbar and stores it in both the root and toolbar
 * fields.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.appsflyer.R;

public final class ActionBarBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final AppCompatTextView actionBarTitleText;

  @NonNull
  public final Toolbar toolbar;

  private ActionBarBinding(@NonNull Toolbar rootView,
      @NonNull AppCompatTextView actionBarTitleText, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.actionBarTitleText = actionBarTitleText;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActionBarBinding bind(@NonNull View rootView) {
    AppCompatTextView actionBarTitleText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.action_bar_title);
    if (actionBarTitleText == null) {
      String missingId = rootView.getResources().getResourceName(R.id.action_bar_title);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root itself is the toolbar, so a root of any other type fails here with
    // ClassCastException, but only after the title lookup has succeeded.
    Toolbar toolbar = (Toolbar) rootView;

    return new ActionBarBinding(toolbar, actionBarTitleText, toolbar);
  }
}
