/*
 * Static helper that drains an InputStream into a UTF-8 string.
 */
package com.intellij.hub.core.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;

public final class IOUtils {

  private static final Charset DEFAULT_CHARSET = Charset.forName("utf-8");

  private IOUtils() {
  }

  /**
   * Reads the whole stream as UTF-8 and closes it. An IOException is rethrown unchecked.
   */
  @NotNull
  public static String readInputStream(@NotNull InputStream stream) {
    try {
      try {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads in 4096-byte chunks and writes only the count actually read, since a read may fill
        // less than the whole buffer.
        byte[] buffer = new byte[4096];
        int read;
        while ((read = stream.read(buffer)) != -1) {
          out.write(buffer, 0, read);
        }
        return new String(out.toByteArray(), DEFAULT_CHARSET);
      } finally {
        // The inner finally closes the stream even when reading fails; an IOException from close
        // is wrapped as well.
        stream.close();
      }
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }
}
