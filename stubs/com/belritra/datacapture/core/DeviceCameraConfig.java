// Plain stand-in for the barcode SDK (com.belritra.datacapture), which no registry serves (it needs
// native code and a camera). Only the members the app calls. It decodes nothing itself: it hands the
// app the codes a caller feeds in. The licence check stays in force.
package com.belritra.datacapture.core;

/**
 * Camera quirks of a device model. A negative focus distance means none is forced.
 * copy$default takes new values and a mask: a set bit i keeps field i of the source.
 */
public final class DeviceCameraConfig {
    public static final DeviceCameraConfig DEFAULT =
        new DeviceCameraConfig(true, true, true, 0.0F, false, false, false);

    public final boolean continuousFocus;
    public final boolean focusAreas;
    public final boolean meteringAreas;
    public final float focusDistance;
    public final boolean fixedFocusOnTap;
    public final boolean lowFrameRate;
    public final boolean restartPreviewOnFocus;

    public DeviceCameraConfig(boolean continuousFocus, boolean focusAreas, boolean meteringAreas, float focusDistance,
                              boolean fixedFocusOnTap, boolean lowFrameRate, boolean restartPreviewOnFocus) {
        this.continuousFocus = continuousFocus;
        this.focusAreas = focusAreas;
        this.meteringAreas = meteringAreas;
        this.focusDistance = focusDistance;
        this.fixedFocusOnTap = fixedFocusOnTap;
        this.lowFrameRate = lowFrameRate;
        this.restartPreviewOnFocus = restartPreviewOnFocus;
    }

    public static DeviceCameraConfig copy$default(DeviceCameraConfig source, boolean continuousFocus, boolean focusAreas,
                                                  boolean meteringAreas, float focusDistance, boolean fixedFocusOnTap,
                                                  boolean lowFrameRate, boolean restartPreviewOnFocus, int mask, Object unused) {
        return new DeviceCameraConfig(
            (mask & 1) != 0 ? source.continuousFocus : continuousFocus,
            (mask & 2) != 0 ? source.focusAreas : focusAreas,
            (mask & 4) != 0 ? source.meteringAreas : meteringAreas,
            (mask & 8) != 0 ? source.focusDistance : focusDistance,
            (mask & 16) != 0 ? source.fixedFocusOnTap : fixedFocusOnTap,
            (mask & 32) != 0 ? source.lowFrameRate : lowFrameRate,
            (mask & 64) != 0 ? source.restartPreviewOnFocus : restartPreviewOnFocus);
    }
}
