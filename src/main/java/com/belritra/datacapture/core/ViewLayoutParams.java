/*
 * Builds two sets of layout params for the scan overlay once in the constructor: a LinearLayout
 * set copied from the overlay's default params with a start margin, and a RelativeLayout set
 * anchored to the parent's top end. getLayoutParams returns the relative set, the same object on
 * every call, so any change one caller makes to it is seen by later callers.
 */
package com.belritra.datacapture.core;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.jetbrains.annotations.NotNull;

import ff.DimensionConverter;
import scan.overlay.ScanOverlayView;

final class ViewLayoutParams implements ScanOverlayView.LayoutParamsProvider {

    @NotNull
    private final LinearLayout.LayoutParams linearParams;
    @NotNull
    private final RelativeLayout.LayoutParams relativeParams;

    public ViewLayoutParams() {
        // Starts from a copy, so setting the margin below leaves the shared default params object
        // unchanged.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScanOverlayView.Companion.getDEFAULT_LAYOUT_PARAMS());
        // Start margin is 16 passed through dpToPx.
        params.setMarginStart(DimensionConverter.INSTANCE.dpToPx(16));
        linearParams = params;

        // Places the view in the parent's top end corner, 24 from the top and 16 from the end,
        // both passed through toPx.
        RelativeLayout.LayoutParams viewForegroundParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        viewForegroundParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        viewForegroundParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        viewForegroundParams.topMargin = DimensionConverter.INSTANCE.dpToPx(24);
        viewForegroundParams.setMarginEnd(DimensionConverter.INSTANCE.dpToPx(16));

        relativeParams = viewForegroundParams;
    }

    @Override
    @NotNull
    public RelativeLayout.LayoutParams getLayoutParams() {
        return relativeParams;
    }
}
