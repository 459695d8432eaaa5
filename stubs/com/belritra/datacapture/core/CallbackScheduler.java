// Plain stand-in for the barcode SDK (com.belritra.datacapture), which no registry serves (it needs
// native code and a camera). Only the members the app calls. It decodes nothing itself: it hands the
// app the codes a caller feeds in. The licence check stays in force.
package com.belritra.datacapture.core;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

/**
 * Hands payloads to a target on its handler, through an executor; the target is held weakly, so a
 * collected target gets nothing.
 */
public final class CallbackScheduler {
    private final WeakReference<CallbackTarget> target;
    private final Executor executor;
    private int pending;

    public CallbackScheduler(CallbackTarget target, Executor executor) {
        this.target = new WeakReference<>(target);
        this.executor = executor;
    }

    public void schedule(Object payload) {
        synchronized (this) {
            pending++;
        }
        executor.execute(new CallbackPoster(this, new State.Pending(payload)));
    }

    public synchronized int getPendingCount() {
        return pending;
    }

    static WeakReference<CallbackTarget> getTargetReference(CallbackScheduler scheduler) {
        return scheduler.target;
    }

    static void onDelivered(CallbackScheduler scheduler) {
        synchronized (scheduler) {
            scheduler.pending--;
        }
    }

    public static final class State {
        private State() {
        }

        public static final class Pending {
            private final Object payload;

            public Pending(Object payload) {
                this.payload = payload;
            }

            public Object getPayload() {
                return payload;
            }
        }
    }
}
