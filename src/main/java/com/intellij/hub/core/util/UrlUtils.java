/*
 * Parses a string into a URL and rethrows MalformedURLException wrapped in an unchecked
 * RuntimeException, so callers need no try block.
 */
package com.intellij.hub.core.util;

import java.net.MalformedURLException;
import java.net.URL;

import org.jetbrains.annotations.NotNull;

public final class UrlUtils {

  private UrlUtils() {
  }

  @NotNull
  public static URL url(@NotNull String url) {
    try {
      return new URL(url);
    } catch (MalformedURLException e) {
      throw new RuntimeException(e);
    }
  }
}
