/*
 * Accepts an access token only when its scope equals the configured scope string.
 */
package com.intellij.hub.auth.oauth2.provider.verifier;

import com.intellij.hub.auth.oauth2.token.AccessToken;

import org.jetbrains.annotations.NotNull;

public class ScopeVerifier implements TokenVerifier<AccessToken> {
    @NotNull
    private final String scope;

    public ScopeVerifier(@NotNull String scope) {
        this.scope = scope;
    }

    @Override
    public boolean verify(@NotNull AccessToken token) {
        // The comparison is exact and case-sensitive; the token's scope is the target field of its
        // data.
        return scope.equals(token.getScope());
    }
}
