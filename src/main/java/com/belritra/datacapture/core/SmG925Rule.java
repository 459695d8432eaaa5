/*
 * Singleton SimpleDeviceRule that supplies only its model pattern: any sm-g925, sm-g928 or sm-g987
 * model, plus the exact name 404sc.
 */
package com.belritra.datacapture.core;

import org.jetbrains.annotations.NotNull;

public final class SmG925Rule extends SimpleDeviceRule {

  @NotNull
  public static final SmG925Rule INSTANCE = new SmG925Rule();

  @NotNull
  private static final String PATTERN = "sm-g925.*|404sc|sm-g928.*|sm-g987.*";

  private SmG925Rule() {
  }

  @Override
  @NotNull
  public String getPattern() {
    return PATTERN;
  }
}
