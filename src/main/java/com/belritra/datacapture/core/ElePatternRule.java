/*
 * Singleton SimpleDeviceRule whose only override is its model pattern: ele-l followed by exactly
 * two digits, such as ele-l29.
 */
package com.belritra.datacapture.core;

import org.jetbrains.annotations.NotNull;

public final class ElePatternRule extends SimpleDeviceRule {

  @NotNull
  public static final ElePatternRule INSTANCE = new ElePatternRule();

  @NotNull
  private static final String PATTERN = "ele-l[0-9]{2}";

  private ElePatternRule() {
  }

  @Override
  @NotNull
  public String getPattern() {
    return PATTERN;
  }
}
