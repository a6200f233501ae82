/*
 * Performs HTTP requests over HttpURLConnection and packages the status code, header fields and
 * body text into a Response. Each verb method calls execute, which opens a configured connection,
 * writes the body for POST and PUT, reads the status, headers and content, and then disconnects.
 * Error statuses still yield a Response, because readContent falls back to the error stream.
 */
package com.intellij.hub.core.http.client;

import com.intellij.hub.core.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DefaultHttpClient extends AbstractHttpClient {

  private final int readTimeout;
  private final int connectTimeout;

  public DefaultHttpClient() {
    this(60 * 1000, 60 * 1000);
  }

  /**
   * Takes the read timeout first and the connect timeout second, both in milliseconds; zero makes
   * HttpURLConnection wait without limit.
   */
  public DefaultHttpClient(int readTimeout, int connectTimeout) {
    this.readTimeout = readTimeout;
    this.connectTimeout = connectTimeout;
  }

  @Override
  @NotNull
  public Response get(@NotNull URL url, @NotNull Header... headers) throws IOException {
    return execute(url, "GET", null, headers);
  }

  @Override
  @NotNull
  public Response delete(@NotNull URL url, @NotNull Header... headers) throws IOException {
    return execute(url, "DELETE", null, headers);
  }

  @Override
  @NotNull
  public Response head(@NotNull URL url, @NotNull Header... headers) throws IOException {
    return execute(url, "HEAD", null, headers);
  }

  @Override
  @NotNull
  public Response options(@NotNull URL url, @NotNull Header... headers) throws IOException {
    return execute(url, "OPTIONS", null, headers);
  }

  @Override
  @NotNull
  public Response post(@NotNull URL url, @NotNull String request, @NotNull Header... headers) throws IOException {
    return execute(url, "POST", request, headers);
  }

  @Override
  @NotNull
  public Response put(@NotNull URL url, @NotNull String request, @NotNull Header... headers) throws IOException {
    return execute(url, "PUT", request, headers);
  }

  private HttpURLConnection newHttpConnection(@NotNull URL url, @NotNull String method, boolean doInput, boolean doOutput, @NotNull Header... headers) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
    connection.setReadTimeout(readTimeout);
    connection.setConnectTimeout(connectTimeout);
    connection.setRequestMethod(method);
    // Redirects are not followed, so a 3xx status comes back to the caller as is.
    connection.setInstanceFollowRedirects(false);
    connection.setUseCaches(false);
    connection.setDoInput(doInput);
    connection.setDoOutput(doOutput);

    for (Header header : headers) {
      connection.setRequestProperty(header.getName(), header.getValue());
    }
    return connection;
  }

  @NotNull
  private Response execute(@NotNull URL url, @NotNull String method, @Nullable String request, @NotNull Header... headers) throws IOException {
    HttpURLConnection connection = null;
    try {
      // Only POST and PUT pass a body; the other verbs pass null and open no output stream.
      final boolean doOutput = request != null;

      connection = newHttpConnection(url, method, true, doOutput, headers);

      if (doOutput) {
        // PrintWriter encodes with the platform default charset; closing it sends the body before
        // the response code is read.
        PrintWriter out = new PrintWriter(connection.getOutputStream());
        out.append(request);
        out.close();
      }

      return new Response(
          connection.getResponseCode(),
          connection.getHeaderFields(),
          readContent(connection)
      );
    } finally {
      // This runs only after the Response is built, so the content has been read before the
      // connection is released.
      if (connection != null) {
        connection.disconnect();
      }
    }
  }

  @Nullable
  private static String readContent(@NotNull HttpURLConnection connection) {
    InputStream stream = null;

    // getInputStream throws for error statuses such as 404, so its failure is ignored and the
    // error stream is tried instead.
    try {
      stream = connection.getInputStream();
    } catch (IOException ignore) {
    }

    if (stream == null) {
      stream = connection.getErrorStream();
    }

    // Null when neither stream is available, which gives a Response with no content.
    return stream == null ? null : IOUtils.readInputStream(stream);
  }
}
