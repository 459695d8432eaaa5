/*
 * Singleton FlaggedDeviceRule for five exact model names joined by |, overriding isSupported and
 * isRestricted to always return true; everything else comes from the base class.
 */
package com.belritra.datacapture.core;

import org.jetbrains.annotations.NotNull;

public final class Sm715Rule extends FlaggedDeviceRule {

  @NotNull
  public static final Sm715Rule INSTANCE = new Sm715Rule();

  @NotNull
  private static final String PATTERN = "sm-g715fn|sm-g715f|sm-g715u1|sm-g715u|sm-g715w";

  private Sm715Rule() {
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

  @Override
  public boolean isRestricted() {
    return true;
  }
}
