/*
 * Holds one shared camera2 CaptureRequest key, typed Integer and built from a vendor key name, and
 * hands it out through the singleton INSTANCE's getKey.
 */
package com.belritra.datacapture.core;

import android.annotation.TargetApi;
import android.hardware.camera2.CaptureRequest;

import org.jetbrains.annotations.NotNull;

public final class BarcodeAppCameraKey {

  @NotNull
  public static final BarcodeAppCameraKey INSTANCE = new BarcodeAppCameraKey();

  @TargetApi(29)
  @NotNull
  private static final CaptureRequest.Key<Integer> BARCODE_APP_KEY = new CaptureRequest.Key<>("samsung.android.control" +
      ".setBarcodeApp", int.class);

  private BarcodeAppCameraKey() {
  }

  @NotNull
  public final CaptureRequest.Key<Integer> getKey() {
    return BARCODE_APP_KEY;
  }
}
