/*
 * Serves one DSA public key and version, both fixed at construction.
 */
package com.intellij.hub.auth.oauth2.provider.source;

import java.security.interfaces.DSAPublicKey;

import org.jetbrains.annotations.NotNull;

public final class LocalDSAPublicKeySource implements DSAPublicKeySource {
    private final KeyAndVersion keyAndVersion;

    public LocalDSAPublicKeySource(@NotNull DSAPublicKey key) {
        // The version defaults to 0 when only a key is given.
        this(key, 0);
    }

    public LocalDSAPublicKeySource(@NotNull DSAPublicKey key, int version) {
        this(new KeyAndVersion(key, version));
    }

    public LocalDSAPublicKeySource(@NotNull KeyAndVersion keyAndVersion) {
        this.keyAndVersion = keyAndVersion;
    }

    @NotNull
    @Override
    public DSAPublicKey getKey() {
        return keyAndVersion.getKey();
    }

    @Override
    public int getVersion() {
        return keyAndVersion.getVersion();
    }

    @Override
    public boolean forceUpdate() {
        // Nothing is reloaded, so the key never changes and this reports false.
        return false;
    }
}
