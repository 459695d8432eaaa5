/*
 * Gives typed access to a country row: a LinearLayout root holding a card, flag and toggle images,
 * a RecyclerView for languages and a country-name text. bind checks the five children in a fixed
 * order, each lookup nested inside the previous success, so the first missing ID ends the search
 * and is the one reported. inflate creates the row detached, attaches it only on request, and
 * always finishes in bind.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import sg.torrodex.app.R;

public final class ChooseCountryItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout countryCard;

  @NonNull
  public final AppCompatImageView flagImage;

  @NonNull
  public final AppCompatImageView toggleImage;

  /**
   * This class sets no adapter or layout manager on this list, so the caller has to supply them.
   */
  @NonNull
  public final RecyclerView languageList;

  @NonNull
  public final AppCompatTextView countryName;

  private ChooseCountryItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout countryCard, @NonNull AppCompatImageView flagImage,
      @NonNull AppCompatImageView toggleImage, @NonNull RecyclerView languageList,
      @NonNull AppCompatTextView countryName) {
    this.rootView = rootView;
    this.countryCard = countryCard;
    this.flagImage = flagImage;
    this.toggleImage = toggleImage;
    this.languageList = languageList;
    this.countryName = countryName;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChooseCountryItemBinding bind(@NonNull View rootView) {
    // id records the ID currently being looked up. All failed checks fall through to one throw, so
    // its last value names the first view that was missing. For example, if cardCountry and
    // imgFlag resolve but imgToggle does not, id holds imgToggle when the throw is reached.
    int id;
    id = R.id.cardCountry;
    LinearLayout countryCard = ViewBindings.findChildViewById(rootView, R.id.cardCountry);
    if (countryCard != null) {
      id = R.id.imgFlag;
      AppCompatImageView flagImage = ViewBindings.findChildViewById(rootView, R.id.imgFlag);
      if (flagImage != null) {
        id = R.id.imgToggle;
        AppCompatImageView toggleImage = ViewBindings.findChildViewById(rootView, R.id.imgToggle);
        if (toggleImage != null) {
          id = R.id.rvChooseLanguage;
          RecyclerView languageList = ViewBindings.findChildViewById(rootView, R.id.rvChooseLanguage);
          if (languageList != null) {
            id = R.id.txtCountryName;
            AppCompatTextView countryName = ViewBindings.findChildViewById(rootView, R.id.txtCountryName);
            if (countryName != null) {
              // The root is cast to LinearLayout only after all five children are found, so a
              // wrongly typed root is noticed last.
              return new ChooseCountryItemBinding((LinearLayout) rootView, countryCard, flagImage, toggleImage, languageList, countryName);
            }
          }
        }
      }
    }
    // getResourceName turns the integer ID into its readable resource name for the message. It
    // throws NotFoundException itself if id is not a known resource.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

  @NonNull
  public static ChooseCountryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching so that bind always gets the row's own root. Passing
    // parent still sizes it for that parent. attachToParent true with a null parent makes addView
    // throw.
    View root = inflater.inflate(R.layout.item_choose_country, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
