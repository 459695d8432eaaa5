/*
 * Binds the sylato video fragment layout, whose root is a FrameLayout rather than a
 * ConstraintLayout. It exposes the Brightcove video view, the see-more button and its overlay
 * view, the play button, the pause/play view and the progress bar. inflate builds
 * fragment_sylato_video, optionally attaches it, and passes the root to bind. bind looks up the
 * six children in order and throws on the first one it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import com.brightcove.player.view.BrightcoveExoPlayerTextureVideoView;

import sg.torrodex.app.R;

// Binding for sylato/video fragment: Brightcove video view, custom play/pause overlays, "see more" affordance, progress indicator.
public final class SylatoVideoBinding {
    /**
     * Typed as FrameLayout, so bind requires a FrameLayout root and getRoot returns that type.
     */
    private final FrameLayout rootView;
    /**
     * The player view class from the Brightcove SDK; this binding only stores the reference.
     */
    public final BrightcoveExoPlayerTextureVideoView videoView;
    /**
     * The see-more button is a LinearLayoutCompat container rather than a Button, and seeMoreView
     * is a separate plain View with its own id.
     */
    public final LinearLayoutCompat seeMoreButton;
    public final AppCompatImageView playButton;
    public final ProgressBar progressBar;
    public final View seeMoreView;
    public final View pausePlayView;

    private SylatoVideoBinding(FrameLayout root,
                                 BrightcoveExoPlayerTextureVideoView videoView,
                                 LinearLayoutCompat seeMoreButton,
                                 AppCompatImageView playButton,
                                 ProgressBar progressBar,
                                 View seeMoreView,
                                 View pausePlayView) {
        this.rootView = root;
        this.videoView = videoView;
        this.seeMoreButton = seeMoreButton;
        this.playButton = playButton;
        this.progressBar = progressBar;
        this.seeMoreView = seeMoreView;
        this.pausePlayView = pausePlayView;
    }

    /**
     * The failure message includes the resource name of the missing id. For example, a layout
     * without the progress bar fails at the fourth lookup, after the video view, see-more button
     * and play button were found. The cast to FrameLayout happens last.
     */
    public static SylatoVideoBinding bind(@NonNull View root) {
        int id = R.id.brightcove_video_view;
        BrightcoveExoPlayerTextureVideoView video = ViewBindings.findChildViewById(root, id);
        if (video == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.btnSeeMore;
        LinearLayoutCompat seeMore = ViewBindings.findChildViewById(root, id);
        if (seeMore == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.playButton;
        AppCompatImageView play = ViewBindings.findChildViewById(root, id);
        if (play == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.progress;
        ProgressBar progress = ViewBindings.findChildViewById(root, id);
        if (progress == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.viewSeeMore;
        View seeMoreView = ViewBindings.findChildViewById(root, id);
        if (seeMoreView == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        id = R.id.view_video_pause_play;
        View pausePlay = ViewBindings.findChildViewById(root, id);
        if (pausePlay == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }

        return new SylatoVideoBinding((FrameLayout) root, video, seeMore, play, progress, seeMoreView, pausePlay);
    }

    /**
     * attachToRoot is false so the fragment's own root is returned for bind; addView follows only
     * when requested and then needs a non-null parent.
     */
    public static SylatoVideoBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_sylato_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
