package com.intellij.hub.auth.oauth2.provider.source;

import java.security.interfaces.DSAPublicKey;

import org.jetbrains.annotations.NotNull;

public interface DSAPublicKeySource {
    @NotNull
    DSAPublicKey getKey();

    int getVersion();

    /**
     * Reloads the key where the source can; returns whether it changed.
     */
    boolean forceUpdate();
}
