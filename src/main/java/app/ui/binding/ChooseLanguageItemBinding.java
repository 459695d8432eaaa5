/*
 * Holds typed references to the views of the item_choose_language layout so callers reach the
 * checked icon and the language name text without repeated lookups. inflate builds the view tree
 * and passes its root to bind, which resolves each child by ID and returns a binding only when
 * every one is present.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import sg.torrodex.app.R;

public final class ChooseLanguageItemBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatImageView checkedIcon;

    /**
     * Same object as rootView, since bind passes the cast root for both arguments.
     */
    @NonNull
    public final LinearLayout layout;

    @NonNull
    public final AppCompatTextView languageNameText;

    private ChooseLanguageItemBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout layout, @NonNull AppCompatImageView checkedIcon,
            @NonNull AppCompatTextView languageNameText) {
        this.rootView = rootView;
        this.checkedIcon = checkedIcon;
        this.layout = layout;
        this.languageNameText = languageNameText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChooseLanguageItemBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params for the root, but adding the root is left to the next
        // step, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.item_choose_language, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChooseLanguageItemBinding bind(@NonNull View rootView) {
        LinearLayout layout = (LinearLayout) rootView;

        int id;
        // A failed lookup breaks out of this block with id still set to the ID just tried, so the
        // exception below names the first missing view.
        missingId: {
            id = R.id.icChecked;
            AppCompatImageView checkedIcon = ViewBindings.findChildViewById(rootView, id);
            if (checkedIcon == null) {
                break missingId;
            }

            id = R.id.txtLanguageName;
            AppCompatTextView languageNameText = ViewBindings.findChildViewById(rootView, id);
            if (languageNameText == null) {
                break missingId;
            }

            return new ChooseLanguageItemBinding(layout, layout, checkedIcon, languageNameText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
