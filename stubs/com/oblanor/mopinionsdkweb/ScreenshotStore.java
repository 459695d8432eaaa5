// Stand-in for the feedback SDK's screenshot store (not in the tree, not served): the one place that
// holds the Base64 screenshot between Oblanor and the web form.
package com.oblanor.mopinionsdkweb;

public final class ScreenshotStore {
    private static final ScreenshotStore INSTANCE = new ScreenshotStore();
    private String data;

    private ScreenshotStore() {
    }

    public static ScreenshotStore getInstance() {
        return INSTANCE;
    }

    public synchronized void setData(String data) {
        this.data = data;
    }

    public synchronized void clear() {
        data = null;
    }

    /** Size of the held screenshot in bytes (0 when none). */
    public synchronized int getSize() {
        return data == null ? 0 : data.length();
    }
}
