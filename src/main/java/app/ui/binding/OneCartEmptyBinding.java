/*
 * Binds the empty basket layout, whose four required children are a browse button, an image, and
 * title and description texts. Only bind is provided, so the caller must supply a view tree that
 * is already inflated. bind looks the children up in a fixed order and throws a
 * NullPointerException naming the first missing one; otherwise it casts the root to
 * ConstraintLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import sg.torrodex.app.R;
import androidx.viewbinding.ViewBindings;

/** ViewBinding for the empty basket illustration. */
public final class OneCartEmptyBinding {
    @NonNull
    private final ConstraintLayout root;
    @NonNull
    public final Button browseAllButton;
    @NonNull
    public final AppCompatImageView emptyImage;
    @NonNull
    public final AppCompatTextView emptyDescription;
    @NonNull
    public final AppCompatTextView emptyTitle;

    private OneCartEmptyBinding(@NonNull ConstraintLayout root, @NonNull Button browseAllButton,
            @NonNull AppCompatImageView emptyImage, @NonNull AppCompatTextView emptyDescription,
            @NonNull AppCompatTextView emptyTitle) {
        this.root = root;
        this.browseAllButton = browseAllButton;
        this.emptyImage = emptyImage;
        this.emptyDescription = emptyDescription;
        this.emptyTitle = emptyTitle;
    }

    @NonNull
    public static OneCartEmptyBinding bind(@NonNull View view) {
        // id is updated before every lookup. For example, when the button and image exist but the
        // description does not, id ends as label_onecart_empty_desc and the title is never
        // searched.
        int id = R.id.action_onecart_empty_browseall;
        Button browseAllButton = (Button) ViewBindings.findChildViewById(view, id);
        if (browseAllButton != null) {
            id = R.id.img_onecart_empty;
            AppCompatImageView emptyImage = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
            if (emptyImage != null) {
                id = R.id.label_onecart_empty_desc;
                AppCompatTextView emptyDescription = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                if (emptyDescription != null) {
                    id = R.id.label_onecart_empty_title;
                    AppCompatTextView emptyTitle = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                    if (emptyTitle != null) {
                        // The root cast happens only after all four children are found, so a root
                        // that is not a ConstraintLayout raises ClassCastException rather than the
                        // missing-view message.
                        return new OneCartEmptyBinding((ConstraintLayout) view, browseAllButton, emptyImage,
                                emptyDescription, emptyTitle);
                    }
                }
            }
        }
        throw new NullPointerException(
                "Missing required view with ID: " + view.getResources().getResourceName(id));
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
}
