/*
 * Binds the web view screen layout, giving typed access to a divider, a frame container, a Lottie
 * loading animation and the app's toolbar. Both inflate overloads end in bind; the one-argument
 * form passes no parent and never attaches. bind checks the four children in turn and throws a
 * NullPointerException naming the first that is absent. Once all are found it casts the root to
 * ConstraintLayout, so a returned binding has no null fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import sg.torrodex.app.R;
import sg.torrodex.app.view.AppToolbar;

public final class WebViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View dividerView;

    /**
     * A plain FrameLayout container; no WebView is bound by this class.
     */
    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final LottieAnimationView lottieProductLoad;

    @NonNull
    public final AppToolbar toolbar;

    private WebViewBinding(@NonNull ConstraintLayout rootView, @NonNull View dividerView,
            @NonNull FrameLayout frameLayout, @NonNull LottieAnimationView lottieProductLoad,
            @NonNull AppToolbar toolbar) {
        this.rootView = rootView;
        this.dividerView = dividerView;
        this.frameLayout = frameLayout;
        this.lottieProductLoad = lottieProductLoad;
        this.toolbar = toolbar;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WebViewBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent and false leave the root without parent layout params and detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WebViewBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The parent only shapes the layout params; attaching happens below, and a true flag with
        // a null parent throws NullPointerException there.
        View root = inflater.inflate(R.layout.activity_web_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WebViewBinding bind(@NonNull View rootView) {
        // On the first missing view, break out with its id for the error message.
        int id;
        // Example: if dividerView is found but frameLayout is not, id holds R.id.frameLayout at
        // the break, and the animation and toolbar are never looked up.
        missingId: {
            id = R.id.dividerView;
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }

            id = R.id.frameLayout;
            FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
            if (frameLayout == null) {
                break missingId;
            }

            id = R.id.lottieProductLoad;
            LottieAnimationView lottieProductLoad = ViewBindings.findChildViewById(rootView, id);
            if (lottieProductLoad == null) {
                break missingId;
            }

            id = R.id.toolbar;
            // The view with this id must be an AppToolbar; a different class fails here with
            // ClassCastException because of the generic return.
            AppToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new WebViewBinding((ConstraintLayout) rootView, dividerView, frameLayout,
                    lottieProductLoad, toolbar);
        }
        // Only reached through a break, so id is the first id not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
