/*
 * Singleton FlaggedDeviceRule matching any model beginning sm-n970; it overrides isSupported to
 * return true and takes everything else, including isRestricted, from the base class.
 */
package com.belritra.datacapture.core;

import org.jetbrains.annotations.NotNull;

public final class Sm_N970Rule extends FlaggedDeviceRule {

  @NotNull
  public static final Sm_N970Rule INSTANCE = new Sm_N970Rule();

  @NotNull
  private static final String PATTERN = "sm-n970.*";

  private Sm_N970Rule() {
  }

  @Override
  @NotNull
  public String getPattern() {
    return PATTERN;
  }

  @Override
  public boolean isSupported() {
    return true;
  }
}
