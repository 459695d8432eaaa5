/*
 * Binds the image page, which holds a see-more control, a plain image, a zoomable PhotoView and a
 * separate see-more view. bind looks up these four children in order and constructs the binding
 * only when all exist; otherwise it throws a NullPointerException naming the first absent one.
 * inflate builds the tree from fragment_sylato_image and passes it to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.chrisbanes.photoview.PhotoView;

import sg.torrodex.app.R;
import androidx.viewbinding.ViewBindings;

/** ViewBinding for the sylato image page. */
public final class SylatoImageBinding {
    @NonNull
    private final ConstraintLayout root;
    /**
     * Typed as LinearLayoutCompat rather than Button: bind casts the view found under btnSeeMore
     * to that layout type.
     */
    @NonNull
    public final LinearLayoutCompat seeMoreButton;
    /**
     * Found under the id photoView but cast to AppCompatImageView; the zoomable PhotoView is the
     * separate photoViewForZoom child.
     */
    @NonNull
    public final AppCompatImageView image;
    @NonNull
    public final PhotoView zoomPhotoView;
    @NonNull
    public final View seeMoreView;

    private SylatoImageBinding(@NonNull ConstraintLayout root, @NonNull LinearLayoutCompat seeMoreButton,
            @NonNull AppCompatImageView image, @NonNull PhotoView zoomPhotoView,
            @NonNull View seeMoreView) {
        this.root = root;
        this.seeMoreButton = seeMoreButton;
        this.image = image;
        this.zoomPhotoView = zoomPhotoView;
        this.seeMoreView = seeMoreView;
    }

    @NonNull
    public static SylatoImageBinding bind(@NonNull View view) {
        // id moves with each lookup. For example, if btnSeeMore and photoView exist but
        // photoViewForZoom does not, the message names photoViewForZoom and viewSeeMore is not
        // searched.
        int id = R.id.btnSeeMore;
        LinearLayoutCompat seeMoreButton = (LinearLayoutCompat) ViewBindings.findChildViewById(view, id);
        if (seeMoreButton != null) {
            id = R.id.photoView;
            AppCompatImageView image = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
            if (image != null) {
                id = R.id.photoViewForZoom;
                PhotoView zoomPhotoView = (PhotoView) ViewBindings.findChildViewById(view, id);
                if (zoomPhotoView != null) {
                    id = R.id.viewSeeMore;
                    View seeMoreView = ViewBindings.findChildViewById(view, id);
                    if (seeMoreView != null) {
                        return new SylatoImageBinding((ConstraintLayout) view, seeMoreButton, image,
                                zoomPhotoView, seeMoreView);
                    }
                }
            }
        }
        throw new NullPointerException(
                "Missing required view with ID: " + view.getResources().getResourceName(id));
    }

    @NonNull
    public static SylatoImageBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // parent only supplies layout parameters to the inflater; the manual addView needs a
        // non-null parent when attachToParent is true.
        View view = inflater.inflate(R.layout.fragment_sylato_image, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
}
