/*
 * Holds the status code, header fields and body text of one HTTP exchange.
 */
package com.intellij.hub.core.http.client;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Response {

  private final int code;
  private final Map<String, List<String>> headers;
  private final String content;

  public Response(int code, @NotNull Map<String, List<String>> headers, @Nullable String content) {
    this.code = code;
    // Stored as passed and not copied, so changes to the caller's map show through getHeaders().
    this.headers = headers;
    // Null when no body stream was available.
    this.content = content;
  }

  public int getCode() {
    return code;
  }

  @NotNull
  public Map<String, List<String>> getHeaders() {
    return headers;
  }

  @Nullable
  public String getContent() {
    return content;
  }
}
