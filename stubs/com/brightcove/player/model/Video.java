// Plain stand-in for the Brightcove player SDK (not served by any registry here; it only lets the
// project's code run): a video, known by the id it was found with.
package com.brightcove.player.model;

import androidx.annotation.NonNull;

public class Video {

    private final String id;

    public Video(@NonNull String id) {
        this.id = id;
    }

    @NonNull
    public String getId() {
        return id;
    }
}
