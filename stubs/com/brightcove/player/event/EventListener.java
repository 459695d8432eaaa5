// Plain stand-in for the Brightcove player SDK (not served by any registry here; it only lets the
// project's code run): a listener registered with EventEmitter.on.
package com.brightcove.player.event;

import androidx.annotation.NonNull;

public interface EventListener {
    void processEvent(@NonNull Event event);
}
