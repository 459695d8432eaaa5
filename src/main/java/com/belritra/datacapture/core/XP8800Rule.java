/*
 * Singleton ConfiguredDeviceRule for the model name xp8800, whose getSettings always returns one
 * config built once from the base class settings with some fields replaced.
 */
package com.belritra.datacapture.core;

import org.jetbrains.annotations.NotNull;

public final class XP8800Rule extends ConfiguredDeviceRule {

  /**
   * Must stay above DEFAULT_SETTINGS, whose initializer calls baseSettings on INSTANCE; in the
   * reverse order, INSTANCE would still be null there.
   */
  @NotNull
  public static final XP8800Rule INSTANCE = new XP8800Rule();

  @NotNull
  private static final String PATTERN = "xp8800";

  // Derived from the base class settings, not from this class's override.
  @NotNull
  private static final DeviceCameraConfig DEFAULT_SETTINGS = DeviceCameraConfig.copy$default(
      INSTANCE.baseSettings(), false, false, false, 0.0F, false, true, false, 95, null);

  private XP8800Rule() {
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
