// Plain stand-in for the Brightcove player SDK (not served by any registry here; it only lets the
// project's code run): keeps listeners by event type and calls them when that type is emitted.
package com.brightcove.player.event;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventEmitter {

    private final Map<String, List<EventListener>> listeners = new HashMap<>();
    private int lastToken;

    /** Registers the listener for that event type and answers a token for it. */
    public synchronized int on(@NonNull String eventType, @NonNull EventListener listener) {
        List<EventListener> forType = listeners.get(eventType);
        if (forType == null) {
            forType = new ArrayList<>();
            listeners.put(eventType, forType);
        }
        forType.add(listener);
        return ++lastToken;
    }

    /** Calls the listeners of that event type with a new Event. */
    public void emit(@NonNull String eventType) {
        List<EventListener> forType;
        synchronized (this) {
            List<EventListener> registered = listeners.get(eventType);
            forType = registered == null ? new ArrayList<>() : new ArrayList<>(registered);
        }
        Event event = new Event(eventType);
        for (EventListener listener : forType) {
            listener.processEvent(event);
        }
    }
}
