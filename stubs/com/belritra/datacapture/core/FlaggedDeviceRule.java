// Plain stand-in for the barcode SDK (com.belritra.datacapture), which no registry serves (it needs
// native code and a camera). Only the members the app calls. It decodes nothing itself: it hands the
// app the codes a caller feeds in. The licence check stays in force.
package com.belritra.datacapture.core;

import com.belritra.datacapture.core.internal.module.source.NativeCameraApi;

/** A rule whose subclasses set the support and restriction flags; restricted models use Camera1. */
public abstract class FlaggedDeviceRule extends SimpleDeviceRule {
    @Override
    public NativeCameraApi getCameraApi() {
        return isRestricted() ? NativeCameraApi.CAMERA1 : NativeCameraApi.CAMERA2;
    }
}
