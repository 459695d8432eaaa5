// Stand-in for the Algolia Android client v3 (not served by any registry here): a running async
// request; after cancel() its handler is not called.
package com.algolia.search.saas;

public class Request {

    private volatile boolean cancelled;

    Request() {
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
