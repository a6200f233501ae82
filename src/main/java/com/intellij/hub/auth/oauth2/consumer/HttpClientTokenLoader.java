/*
 * Fetches a raw access token with one GET to a fixed URL, sending the given headers, and returns
 * the response body as text. Only status 200 is accepted. Any other code, and any IOException,
 * comes out as an unchecked TokenLoadException or one of its subclasses.
 */
package com.intellij.hub.auth.oauth2.consumer;

import com.intellij.hub.core.http.client.Header;
import com.intellij.hub.core.http.client.HttpClient;
import com.intellij.hub.core.http.client.Response;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class HttpClientTokenLoader implements TokenLoader {
    private final String tokenUrl;
    private final HttpClient client;
    private final Header[] headers;

    public HttpClientTokenLoader(@NotNull String tokenUrl, @NotNull HttpClient client, Header... headers) {
        this.tokenUrl = tokenUrl;
        this.client = client;
        this.headers = headers;
    }

    @Override
    public String loadAccessToken() {
        try {
            Response response = client.get(tokenUrl, headers);
            if (response.getCode() != 200) {
                throw new UnexpectedTokenResponseCodeException(response.getCode());
            }

            // The content may be null; HubTokenSource turns that into EmptyTokenResponseException.
            return response.getContent();
        } catch (IOException ex) {
            throw new TokenLoadException(ex);
        }
    }
}
