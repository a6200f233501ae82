/*
 * Fetches the DSA public key and its version from "/oauth2/key" under the given base URL, parses
 * the body with KeyAndVersion.parse and caches the result. The first getKey or getVersion triggers
 * the load. forceUpdate reloads on demand and reports whether the new pair is not equal to the
 * cached one. Cache reads and reloads share the object lock.
 */
package com.intellij.hub.auth.oauth2.provider.source;

import com.intellij.hub.core.http.client.HttpClient;
import com.intellij.hub.core.http.client.Response;

import java.io.IOException;
import java.net.URL;
import java.security.interfaces.DSAPublicKey;

import org.jetbrains.annotations.NotNull;

public final class RemoteDSAPublicKeySource implements DSAPublicKeySource {
    public static final String KEY_URL = "/oauth2/key";

    private final URL url;
    private final HttpClient client;
    private KeyAndVersion cached;

    public RemoteDSAPublicKeySource(@NotNull URL url, @NotNull HttpClient client) {
        this.url = url;
        this.client = client;
    }

    @NotNull
    @Override
    public DSAPublicKey getKey() {
        return getKeyAndVersion().getKey();
    }

    @Override
    public int getVersion() {
        return getKeyAndVersion().getVersion();
    }

    @NotNull
    private synchronized KeyAndVersion getKeyAndVersion() {
        if (cached == null) {
            // The lock is reentrant, so calling the synchronized forceUpdate here does not block.
            forceUpdate();
        }
        return cached;
    }

    @Override
    public synchronized boolean forceUpdate() {
        KeyAndVersion oldKey = cached;
        KeyAndVersion newKey = loadKey();
        // The cache is assigned only after loadKey returns, so a failed load keeps the previous
        // key.
        cached = newKey;
        return !newKey.equals(oldKey);
    }

    @NotNull
    private KeyAndVersion loadKey() {
        try {
            Response response = client.get(url + KEY_URL);
            // A non-200 status, a null body and an IOException each become a KeyLoadException or
            // one of its subclasses.
            if (response.getCode() != 200) {
                throw new UnexpectedKeyResponseCodeException(response.getCode());
            }

            String content = response.getContent();
            if (content == null)
                throw new EmptyKeyResponseException();

            return KeyAndVersion.parse(content);
        } catch (IOException e) {
            throw new KeyLoadException(e);
        }
    }
}
