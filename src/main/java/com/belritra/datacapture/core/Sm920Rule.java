/*
 * Singleton ConfiguredDeviceRule for sm-g920 models and three other names, whose getSettings
 * always returns one config built once from the base class settings with some fields replaced.
 */
package com.belritra.datacapture.core;

import org.jetbrains.annotations.NotNull;

public final class Sm920Rule extends ConfiguredDeviceRule {

  /**
   * Must stay above DEFAULT_SETTINGS: that initializer calls baseSettings on INSTANCE, which would
   * still be null if the order were swapped.
   */
  @NotNull
  public static final Sm920Rule INSTANCE = new Sm920Rule();

  @NotNull
  private static final String PATTERN = "sm-g920.*|scv31|404sc|sm-g890a";

  // Derived from the base class settings, not from this class's override.
  @NotNull
  private static final DeviceCameraConfig DEFAULT_SETTINGS = DeviceCameraConfig.copy$default(INSTANCE.baseSettings(),
      false, false, false, -1.0F, false, false, false, 119, null);

  private Sm920Rule() {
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
