/*
 * Binds the privacy-policy screen layout, giving typed access to a WebView, a divider, a Lottie
 * loading animation and the app's toolbar. Both inflate overloads end in bind; the one-argument
 * form supplies no parent and never attaches. bind checks the four children in turn and throws a
 * NullPointerException naming the first that is absent. Only when all four are found does it cast
 * the root to ConstraintLayout, so a returned binding has no null fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import sg.torrodex.app.R;
import sg.torrodex.app.view.AppToolbar;

public final class PrivacyPolicyBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The web content view, found under the id container.
     */
    @NonNull
    public final WebView container;

    @NonNull
    public final View dividerView;

    @NonNull
    public final LottieAnimationView lottieProductLoad;

    @NonNull
    public final AppToolbar toolbar;

    private PrivacyPolicyBinding(@NonNull ConstraintLayout rootView, @NonNull WebView container,
            @NonNull View dividerView, @NonNull LottieAnimationView lottieProductLoad,
            @NonNull AppToolbar toolbar) {
        this.rootView = rootView;
        this.container = container;
        this.dividerView = dividerView;
        this.lottieProductLoad = lottieProductLoad;
        this.toolbar = toolbar;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and false, the root gets no parent layout params and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The parent only shapes the layout params here; attaching happens below, and a true flag
        // with a null parent throws NullPointerException there.
        View root = inflater.inflate(R.layout.activity_privacy_policy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PrivacyPolicyBinding bind(@NonNull View rootView) {
        // On the first missing view, break out with its id for the error message.
        int id;
        // Example: if container and dividerView are found but lottieProductLoad is not, the block
        // exits with id set to R.id.lottieProductLoad and the toolbar is never looked up.
        missingId: {
            id = R.id.container;
            WebView container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.dividerView;
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }

            id = R.id.lottieProductLoad;
            LottieAnimationView lottieProductLoad = ViewBindings.findChildViewById(rootView, id);
            if (lottieProductLoad == null) {
                break missingId;
            }

            id = R.id.toolbar;
            // The view with this id must be an AppToolbar; findChildViewById's generic return
            // makes a different class fail here with ClassCastException.
            AppToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new PrivacyPolicyBinding((ConstraintLayout) rootView, container, dividerView,
                    lottieProductLoad, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
