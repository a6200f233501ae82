/*
 * Supplies the current access token. It caches the token and fetches a new one through a
 * TokenLoader when none is held or the held one expires within a minute. get and updateToken share
 * the object lock, so loads never overlap.
 */
package com.intellij.hub.auth.oauth2.consumer;

import com.intellij.hub.auth.basic.BasicAuthToken;
import com.intellij.hub.auth.oauth2.token.AccessToken;
import com.intellij.hub.core.http.client.Header;
import com.intellij.hub.core.http.client.HttpClient;
import com.intellij.hub.core.source.Source;

import java.net.URL;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

public final class HubTokenSource implements Source<AccessToken> {
    public static final int ONE_MINUTE = 60 * 1000;
    public static final String TOKEN_URL = "/oauth2/token";

    private final TokenLoader loader;
    private AccessToken cached;

    public HubTokenSource(@NotNull String target, @NotNull URL url, @NotNull BasicAuthToken basicAuthToken, @NotNull HttpClient client) {
        this(new HttpClientTokenLoader(url + TOKEN_URL + "?target=" + target, client, Header.authorization(basicAuthToken)));
    }

    public HubTokenSource(@NotNull TokenLoader loader) {
        this.loader = loader;
    }

    @NotNull
    @Override
    public synchronized AccessToken get() {
        // reload when missing or expiring within a minute
        if (cached == null || cached.getExpirationDate().before(new Date(System.currentTimeMillis() + ONE_MINUTE))) {
            updateToken();
        }
        return cached;
    }

    public synchronized void updateToken() {
        // If loading throws, the previous token stays cached.
        cached = loadToken();
    }

    @NotNull
    private AccessToken loadToken() {
        String content = loader.loadAccessToken();
        if (content == null) {
            throw new EmptyTokenResponseException();
        }
        return AccessToken.decode(content);
    }
}
