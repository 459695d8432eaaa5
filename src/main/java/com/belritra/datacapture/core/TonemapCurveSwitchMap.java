/*
 * Lookup table with one slot per NativeTonemapCurve constant, filled once at class load.
 */
package com.belritra.datacapture.core;

import com.belritra.datacapture.core.internal.module.source.NativeTonemapCurve;

/**
 * Maps {@link NativeTonemapCurve} ordinals to switch case indices.
 */
public final class TonemapCurveSwitchMap {
    /**
     * Indexed by ordinal: LINEAR maps to 1, GAMMA22 to 2 and SRGB to 3, while any other constant
     * keeps the default 0, so a switch over these numbers does not depend on the enum's
     * declaration order.
     */
    public static final int[] $SwitchMap$com$belritra$datacapture$core$internal$module$source$NativeTonemapCurve = new int[NativeTonemapCurve.values().length];

    static {
        $SwitchMap$com$belritra$datacapture$core$internal$module$source$NativeTonemapCurve[NativeTonemapCurve.LINEAR.ordinal()] = 1;
        $SwitchMap$com$belritra$datacapture$core$internal$module$source$NativeTonemapCurve[NativeTonemapCurve.GAMMA22.ordinal()] = 2;
        $SwitchMap$com$belritra$datacapture$core$internal$module$source$NativeTonemapCurve[NativeTonemapCurve.SRGB.ordinal()] = 3;
    }
}
