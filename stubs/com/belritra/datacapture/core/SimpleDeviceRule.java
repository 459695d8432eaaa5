// Plain stand-in for the barcode SDK (com.belritra.datacapture), which no registry serves (it needs
// native code and a camera). Only the members the app calls. It decodes nothing itself: it hands the
// app the codes a caller feeds in. The licence check stays in force.
package com.belritra.datacapture.core;

import android.hardware.Camera;

import com.belritra.datacapture.core.internal.module.source.NativeCameraApi;

import java.util.Locale;

/**
 * A rule matched by model pattern (case-insensitive), with the default camera config, supported
 * and unrestricted, on Camera2.
 */
public abstract class SimpleDeviceRule implements DeviceRule {
    @Override
    public boolean matchesModel(String model) {
        return model.toLowerCase(Locale.ROOT).matches(getPattern());
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public DeviceCameraConfig getSettings() {
        return DeviceCameraConfig.DEFAULT;
    }

    /** Applies the forced focus distance, if any; first and second are unused here. */
    @Override
    @SuppressWarnings("deprecation")
    public void applyParameters(Camera.Parameters parameters, float first, float second) {
        DeviceCameraConfig config = getSettings();
        if (!config.continuousFocus && parameters.getSupportedFocusModes() != null
            && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
    }

    @Override
    public boolean isRestricted() {
        return false;
    }

    @Override
    public NativeCameraApi getCameraApi() {
        return NativeCameraApi.CAMERA2;
    }
}
