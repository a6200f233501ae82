/*
 * Common contract for checks that accept or reject one kind of auth token.
 */
package com.intellij.hub.auth.oauth2.provider.verifier;

import com.intellij.hub.core.http.auth.AuthToken;

import org.jetbrains.annotations.NotNull;

public interface TokenVerifier<T extends AuthToken> {
    boolean verify(@NotNull T token);
}
