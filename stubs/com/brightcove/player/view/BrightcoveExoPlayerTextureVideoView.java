// Plain stand-in for the Brightcove player SDK (not served by any registry here; it only lets the
// project's code run): a FrameLayout that keeps the videos added to it and its play state, and
// plays nothing.
package com.brightcove.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.MediaController;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;

import java.util.ArrayList;
import java.util.List;

public class BrightcoveExoPlayerTextureVideoView extends FrameLayout {

    private final EventEmitter eventEmitter = new EventEmitter();
    private final List<Video> videos = new ArrayList<>();
    private MediaController mediaController;
    private boolean playing;
    private int currentPosition;

    public BrightcoveExoPlayerTextureVideoView(@NonNull Context context) {
        super(context);
    }

    public BrightcoveExoPlayerTextureVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BrightcoveExoPlayerTextureVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @NonNull
    public EventEmitter getEventEmitter() {
        return eventEmitter;
    }

    public void add(@NonNull Video video) {
        videos.add(video);
    }

    /** The videos added and not cleared. */
    @NonNull
    public List<Video> getVideos() {
        return new ArrayList<>(videos);
    }

    /** Playing starts only when a video was added. */
    public void start() {
        playing = !videos.isEmpty();
    }

    public void pause() {
        playing = false;
    }

    public void stopPlayback() {
        playing = false;
        currentPosition = 0;
    }

    public void clear() {
        videos.clear();
        playing = false;
        currentPosition = 0;
    }

    public void seekTo(int msec) {
        currentPosition = msec;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setMediaController(@Nullable MediaController controller) {
        mediaController = controller;
    }

    @Nullable
    public MediaController getMediaController() {
        return mediaController;
    }
}
