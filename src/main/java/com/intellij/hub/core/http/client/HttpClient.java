/*
 * Declares a synchronous HTTP client with one method per verb, each offered for a String URL and
 * for a java.net.URL. GET, DELETE, HEAD and OPTIONS send headers only, while POST and PUT also
 * send a request body string. Every method returns a non-null Response and reports transport
 * failures as IOException.
 */
package com.intellij.hub.core.http.client;

import java.io.IOException;
import java.net.URL;

import org.jetbrains.annotations.NotNull;

public interface HttpClient {

  /**
   * The String variants spare callers from building a URL; AbstractHttpClient converts the string
   * and delegates.
   */
  @NotNull
  Response get(@NotNull String url, @NotNull Header... headers) throws IOException;

  @NotNull
  Response get(@NotNull URL url, @NotNull Header... headers) throws IOException;

  @NotNull
  Response delete(@NotNull String url, @NotNull Header... headers) throws IOException;

  @NotNull
  Response delete(@NotNull URL url, @NotNull Header... headers) throws IOException;

  @NotNull
  Response head(@NotNull String url, @NotNull Header... headers) throws IOException;

  @NotNull
  Response head(@NotNull URL url, @NotNull Header... headers) throws IOException;

  @NotNull
  Response options(@NotNull String url, @NotNull Header... headers) throws IOException;

  @NotNull
  Response options(@NotNull URL url, @NotNull Header... headers) throws IOException;

  @NotNull
  Response post(@NotNull String url, @NotNull String request, @NotNull Header... headers) throws IOException;

  @NotNull
  Response post(@NotNull URL url, @NotNull String request, @NotNull Header... headers) throws IOException;

  @NotNull
  Response put(@NotNull String url, @NotNull String request, @NotNull Header... headers) throws IOException;

  @NotNull
  Response put(@NotNull URL url, @NotNull String request, @NotNull Header... headers) throws IOException;
}
