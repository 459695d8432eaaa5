/*
 * Gives the login screen typed access to its loader animation view. Both inflate overloads inflate
 * the layout and pass the root to bind. bind requires the loader child and casts the root to
 * ConstraintLayout, raising a NullPointerException that names the loader id when it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import sg.torrodex.app.R;

public final class LoginBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LottieAnimationView loader;

    private LoginBinding(@NonNull ConstraintLayout rootView, @NonNull LottieAnimationView loader) {
        this.rootView = rootView;
        this.loader = loader;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; it is attached below if asked, and a true
        // flag with a null parent fails there with NullPointerException.
        View root = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoginBinding bind(@NonNull View rootView) {
        LottieAnimationView loader = ViewBindings.findChildViewById(rootView, R.id.loader);
        if (loader == null) {
            // getResourceName turns the integer id into its package-qualified name, so the message
            // says which view is absent.
            String missingId = rootView.getResources().getResourceName(R.id.loader);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The root must be a ConstraintLayout, or this cast throws ClassCastException.
        return new LoginBinding((ConstraintLayout) rootView, loader);
    }
}
