/*
 * Checks an access token meant for one target service by delegating to a CompositeVerifier built
 * from three checks: scope against the target, expiration, and a SHA1withDSA signature against
 * keys from the given source. The verdict is whatever the composite returns. The checks are set up
 * once in the constructor and reused for every token.
 */
package com.intellij.hub.auth.oauth2.provider;

import com.intellij.hub.auth.oauth2.provider.source.DSAPublicKeySource;
import com.intellij.hub.auth.oauth2.provider.verifier.CompositeVerifier;
import com.intellij.hub.auth.oauth2.provider.verifier.ExpirationVerifier;
import com.intellij.hub.auth.oauth2.provider.verifier.SHA1withDSAVerifier;
import com.intellij.hub.auth.oauth2.provider.verifier.ScopeVerifier;
import com.intellij.hub.auth.oauth2.provider.verifier.TokenVerifier;
import com.intellij.hub.auth.oauth2.token.AccessToken;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public class AccessTokenVerifier implements TokenVerifier<AccessToken> {
    private final TokenVerifier<AccessToken> verifier;

    public AccessTokenVerifier(@NotNull String target, @NotNull DSAPublicKeySource publicKeySource) {
        verifier = new CompositeVerifier<AccessToken>(
                Arrays.asList(
                        new ScopeVerifier(target),
                        new ExpirationVerifier(),
                        new SHA1withDSAVerifier(publicKeySource)));
    }

    @Override
    public boolean verify(@NotNull AccessToken token) {
        return verifier.verify(token);
    }
}
