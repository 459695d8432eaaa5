/*
 * Binds an already inflated toolbar view, giving typed access to its close icon, progress
 * indicator and title text. It offers no inflate method and no root getter, so callers inflate or
 * include the toolbar themselves and pass its root to bind. bind requires all three children and
 * throws a NullPointerException naming the first missing one. It also needs the root to be a
 * MaterialToolbar.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import sg.torrodex.app.R;

public final class ProgressToolbarBinding {
    /**
     * Holds the toolbar root passed to bind; no method of this class returns it.
     */
    @NonNull
    private final MaterialToolbar rootView;

    @NonNull
    public final AppCompatImageView actionClose;

    @NonNull
    public final LinearProgressIndicator progressIndicator;

    @NonNull
    public final AppCompatTextView titleToolbar;

    private ProgressToolbarBinding(@NonNull MaterialToolbar rootView,
            @NonNull AppCompatImageView actionClose,
            @NonNull LinearProgressIndicator progressIndicator,
            @NonNull AppCompatTextView titleToolbar) {
        this.rootView = rootView;
        this.actionClose = actionClose;
        this.progressIndicator = progressIndicator;
        this.titleToolbar = titleToolbar;
    }

    @NonNull
    public static ProgressToolbarBinding bind(@NonNull View rootView) {
        // On the first missing view, break out with its id for the error message.
        int id;
        // Example: if actionClose is found but progressIndicator is not, id holds
        // R.id.progressIndicator at the break, and titleToolbar is never looked up.
        missingId: {
            id = R.id.actionClose;
            AppCompatImageView actionClose = ViewBindings.findChildViewById(rootView, id);
            if (actionClose == null) {
                break missingId;
            }

            id = R.id.progressIndicator;
            LinearProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
            if (progressIndicator == null) {
                break missingId;
            }

            id = R.id.titleToolbar;
            AppCompatTextView titleToolbar = ViewBindings.findChildViewById(rootView, id);
            if (titleToolbar == null) {
                break missingId;
            }

            // The root must be a MaterialToolbar, or this cast throws ClassCastException.
            return new ProgressToolbarBinding((MaterialToolbar) rootView, actionClose,
                    progressIndicator, titleToolbar);
        }
        // Only reached through a break, so id names the first child that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
