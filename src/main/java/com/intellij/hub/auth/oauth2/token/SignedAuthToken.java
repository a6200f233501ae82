/*
 * Describes tokens that carry a payload, the version of the signing key and the signature over
 * that payload.
 */
package com.intellij.hub.auth.oauth2.token;

import com.intellij.hub.core.http.auth.AuthToken;

import org.jetbrains.annotations.NotNull;

public interface SignedAuthToken<D extends AuthTokenData> extends AuthToken {
    @NotNull
    D getData();
    int getKeyVersion();
    @NotNull
    byte[] getSignature();
}
