package androidx.navigation;

import android.content.Context;

/**
 * NavController.getContext() is package-private in navigation 2.3.5; this reads it from inside the
 * package. The context is the one the controller was created with: for a NavHostFragment, its
 * host activity.
 */
public final class NavControllerContext {
    private NavControllerContext() {
    }

    public static Context of(NavController controller) {
        return controller.getContext();
    }
}
