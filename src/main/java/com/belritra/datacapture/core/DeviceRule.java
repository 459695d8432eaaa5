/*
 * Contract for a per-device camera rule: a model pattern and matcher, support and restriction
 * flags, the config and native camera API to use, and a hook that edits legacy Camera.Parameters.
 */
package com.belritra.datacapture.core;

import android.hardware.Camera;

import com.belritra.datacapture.core.internal.module.source.NativeCameraApi;

import org.jetbrains.annotations.NotNull;

public interface DeviceRule {

  @NotNull
  String getPattern();

  boolean matchesModel(@NotNull String model);

  boolean isSupported();

  @NotNull
  DeviceCameraConfig getSettings();

  void applyParameters(@NotNull Camera.Parameters parameters, float first, float second);

  boolean isRestricted();

  @NotNull
  NativeCameraApi getCameraApi();
}
