/*
 * Combines token verifiers into one that accepts a token only if each listed verifier accepts it,
 * checking them in list order.
 */
package com.intellij.hub.auth.oauth2.provider.verifier;

import com.intellij.hub.core.http.auth.AuthToken;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CompositeVerifier<T extends AuthToken> implements TokenVerifier<T> {

    @NotNull
    private final List<TokenVerifier<? super T>> verifiers;

    public CompositeVerifier(@NotNull List<TokenVerifier<? super T>> verifiers) {
        this.verifiers = verifiers;
    }
    
    @Override
    public boolean verify(@NotNull T token) {
        // Stops at the first rejection, so later verifiers are not called; an empty list accepts
        // any token.
        for (TokenVerifier<? super T> verifier : verifiers) {
            if (!verifier.verify(token)) {
                return false;
            }
        }

        return true;
    }

}
