/*
 * Singleton ConfiguredDeviceRule for models beginning sm-j50 or sm-j51, such as sm-j500f, whose
 * getSettings always returns one config built once from the base class settings with some fields
 * replaced.
 */
package com.belritra.datacapture.core;

import org.jetbrains.annotations.NotNull;

public final class Sm_J50Rule extends ConfiguredDeviceRule {

  /**
   * Must stay above DEFAULT_SETTINGS, whose initializer calls baseSettings on INSTANCE; swapping
   * them would make that call on null.
   */
  @NotNull
  public static final Sm_J50Rule INSTANCE = new Sm_J50Rule();

  @NotNull
  private static final String PATTERN = "(sm-j50|sm-j51).*";

  // Derived from the base class settings, not from this class's override.
  @NotNull
  private static final DeviceCameraConfig DEFAULT_SETTINGS = DeviceCameraConfig.copy$default(
      INSTANCE.baseSettings(), false, false, false, 0.0F, true, false, true, 47, null);

  private Sm_J50Rule() {
  }

  @Override
  @NotNull
  public String getPattern() {
    return PATTERN;
  }

  @Override
  @NotNull
  public DeviceCameraConfig getSettings() {
    return DEFAULT_SETTINGS;
  }

  private DeviceCameraConfig baseSettings() {
    return super.getSettings();
  }
}
