// Plain stand-in for the Brightcove player SDK (not served by any registry here; it only lets the
// project's code run): a catalog that answers findVideoByID with a Video for that id.
package com.brightcove.player.edge;

import androidx.annotation.NonNull;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;

public class Catalog {

    private final EventEmitter eventEmitter;
    private final String accountId;
    private final String policyKey;

    public Catalog(@NonNull EventEmitter eventEmitter, @NonNull String accountId, @NonNull String policyKey) {
        this.eventEmitter = eventEmitter;
        this.accountId = accountId;
        this.policyKey = policyKey;
    }

    /** Answers the listener at once with a Video whose id is videoId (e.g. "ref:abc_1"). */
    public void findVideoByID(@NonNull String videoId, @NonNull VideoListener listener) {
        listener.onVideo(new Video(videoId));
    }
}
