/*
 * Implements each String-URL request method by parsing the string into a java.net.URL and calling
 * the matching URL overload, which subclasses supply. These methods are final, so every string
 * call takes the same path into the subclass code.
 */
package com.intellij.hub.core.http.client;

import java.io.IOException;
import java.net.URL;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractHttpClient implements HttpClient {

  @Override
  @NotNull
  public final Response get(@NotNull String url, @NotNull Header... headers) throws IOException {
    // A malformed string throws MalformedURLException, a subclass of IOException, so it leaves
    // through the same throws clause before any connection is made.
    return get(new URL(url), headers);
  }

  @Override
  @NotNull
  public final Response delete(@NotNull String url, @NotNull Header... headers) throws IOException {
    return delete(new URL(url), headers);
  }

  @Override
  @NotNull
  public final Response head(@NotNull String url, @NotNull Header... headers) throws IOException {
    return head(new URL(url), headers);
  }

  @Override
  @NotNull
  public final Response options(@NotNull String url, @NotNull Header... headers) throws IOException {
    return options(new URL(url), headers);
  }

  @Override
  @NotNull
  public final Response post(@NotNull String url, @NotNull String request, @NotNull Header... headers) throws IOException {
    return post(new URL(url), request, headers);
  }

  @Override
  @NotNull
  public final Response put(@NotNull String url, @NotNull String request, @NotNull Header... headers) throws IOException {
    return put(new URL(url), request, headers);
  }
}
