/*
 * Contract for token payloads that have both a string and a byte form.
 */
package com.intellij.hub.auth.oauth2.token;

import org.jetbrains.annotations.NotNull;

public interface AuthTokenData {
    @NotNull
    byte[] getBytes();
    @NotNull
    String encode();
}
