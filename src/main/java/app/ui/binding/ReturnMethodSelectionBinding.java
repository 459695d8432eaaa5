/*
 * Binds a return-method selection layout rooted in a RelativeLayout. It covers a continue button,
 * a divider, a content layout, a method-list container, a loader, a RecyclerView and a subtitle.
 * Two inflate overloads both lead to bind; the single-argument one inflates with no parent and
 * never attaches. bind looks up the seven views in alphabetical order of their ids and throws a
 * NullPointerException naming the first one absent. On success it returns an object of final
 * references with no other state.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import sg.torrodex.app.R;
import androidx.viewbinding.ViewBindings;

public final class ReturnMethodSelectionBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button continueButton;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ConstraintLayout content;

  /**
   * Bound only as a container; none of its children are bound by this class.
   */
  @NonNull
  public final LinearLayout methodList;

  @NonNull
  public final ProgressBar loader;

  @NonNull
  public final RecyclerView items;

  @NonNull
  public final AppCompatTextView subTitle;

  private ReturnMethodSelectionBinding(@NonNull RelativeLayout rootView,
      @NonNull Button continueButton, @NonNull View divider, @NonNull ConstraintLayout content,
      @NonNull LinearLayout methodList, @NonNull ProgressBar loader, @NonNull RecyclerView items,
      @NonNull AppCompatTextView subTitle) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.divider = divider;
    this.content = content;
    this.methodList = methodList;
    this.loader = loader;
    this.items = items;
    this.subTitle = subTitle;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the root gets no layout params from a parent, and false keeps the addView
   * path, which would need a parent, from running.
   */
  @NonNull
  public static ReturnMethodSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReturnMethodSelectionBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with false sizes the root for that parent without attaching it. Attaching
    // happens below, and only on request.
    View root = inflater.inflate(R.layout.fragment_onereturn_method_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReturnMethodSelectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnContinue;
      Button continueButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.dividerView;
      // Fetched without a cast, so a view of any type with this id is accepted as long as it
      // exists.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.layoutContent;
      ConstraintLayout content = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.layoutMethodList;
      LinearLayout methodList = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (methodList == null) {
        break missingId;
      }

      id = R.id.loader;
      ProgressBar loader = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      // Same ClassCastException rule as the other casts: the view under rvItems must be a
      // RecyclerView.
      id = R.id.rvItems;
      RecyclerView items = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (items == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      AppCompatTextView subTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other type throws ClassCastException after all
      // seven lookups pass.
      return new ReturnMethodSelectionBinding((RelativeLayout) rootView, continueButton, divider,
          content, methodList, loader, items, subTitle);
    }
    // id is set before every break, so the message names exactly the first view that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
