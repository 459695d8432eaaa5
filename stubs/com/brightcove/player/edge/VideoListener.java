// Plain stand-in for the Brightcove player SDK (not served by any registry here; it only lets the
// project's code run): the answer of Catalog.findVideoByID.
package com.brightcove.player.edge;

import androidx.annotation.NonNull;

import com.brightcove.player.model.Video;

public abstract class VideoListener {

    public abstract void onVideo(@NonNull Video video);

    public void onError(@NonNull String error) {
    }
}
