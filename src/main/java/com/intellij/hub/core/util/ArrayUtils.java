/*
 * Array helpers for list conversion and appending.
 */
package com.intellij.hub.core.util;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ArrayUtils {

  private ArrayUtils() {
  }

  /**
   * The array is created with the runtime component type and the list's size, so toArray fills
   * that array and returns it.
   */
  @NotNull
  public static <T> T[] fromList(@NotNull List<T> list, Class<T> componentType) {
    //noinspection unchecked
    return list.toArray((T[]) Array.newInstance(componentType, list.size()));
  }

  @NotNull
  public static <T> T[] add(@NotNull T[] array, @Nullable T element) {
    // copyOfRange past the end pads with null, so [a, b] plus c gives a new array [a, b, c] and
    // leaves the input unchanged.
    T[] result = Arrays.copyOfRange(array, 0, array.length + 1);
    result[result.length - 1] = element;
    return result;
  }
}
