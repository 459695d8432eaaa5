// Stand-in for FlowLayoutManager (not served by any registry here): lays items out in wrapping rows
// by handing the work to flexbox's FlexboxLayoutManager.
package com.xiaofeng.flowlayoutmanager;

import android.content.ContextWrapper;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

public class FlowLayoutManager extends FlexboxLayoutManager {

    /**
     * FlowLayoutManager takes no Context, but FlexboxLayoutManager reads display metrics from one;
     * the system Resources give them.
     */
    private static final class DisplayMetricsContext extends ContextWrapper {
        DisplayMetricsContext() {
            super(null);
        }

        @Override
        public Resources getResources() {
            return Resources.getSystem();
        }
    }

    public FlowLayoutManager() {
        super(new DisplayMetricsContext(), FlexDirection.ROW, FlexWrap.WRAP);
    }

    @NonNull
    public FlowLayoutManager setAlignment(@NonNull Alignment alignment) {
        switch (alignment) {
            case LEFT:
                setJustifyContent(JustifyContent.FLEX_START);
                break;
        }
        return this;
    }
}
