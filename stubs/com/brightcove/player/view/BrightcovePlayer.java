// Plain stand-in for the Brightcove player SDK (not served by any registry here; it only lets the
// project's code run): the player activity base. After setContentView it points
// brightcoveVideoView at the first BrightcoveExoPlayerTextureVideoView of the content.
package com.brightcove.player.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public abstract class BrightcovePlayer extends Activity {

    protected BrightcoveExoPlayerTextureVideoView brightcoveVideoView;

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        if (brightcoveVideoView == null) {
            brightcoveVideoView = findVideoView(getWindow().getDecorView());
        }
    }

    private static BrightcoveExoPlayerTextureVideoView findVideoView(View view) {
        if (view instanceof BrightcoveExoPlayerTextureVideoView) {
            return (BrightcoveExoPlayerTextureVideoView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                BrightcoveExoPlayerTextureVideoView found = findVideoView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
