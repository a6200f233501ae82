/*
 * Null-defaulting helpers; both return value unless it is null, and defaultValue otherwise.
 */
package com.intellij.hub.core.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ObjectUtils {

  private ObjectUtils() {
  }

  @NotNull
  public static <T> T avoidNull(@Nullable T value, @NotNull T defaultValue) {
    return value != null ? value : defaultValue;
  }

  /**
   * Same logic as avoidNull, but defaultValue may be null, so the result may be null too.
   */
  @Nullable
  public static <T> T defaultIfNull(@Nullable T value, @Nullable T defaultValue) {
    return value != null ? value : defaultValue;
  }
}
