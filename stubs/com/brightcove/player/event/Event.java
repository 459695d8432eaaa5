// Plain stand-in for the Brightcove player SDK (not served by any registry here; it only lets the
// project's code run): a player event, e.g. "completed".
package com.brightcove.player.event;

import androidx.annotation.NonNull;

public class Event {

    private final String type;

    public Event(@NonNull String type) {
        this.type = type;
    }

    @NonNull
    public String getType() {
        return type;
    }
}
