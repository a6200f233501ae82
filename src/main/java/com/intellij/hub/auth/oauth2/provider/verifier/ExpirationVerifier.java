/*
 * Accepts an expirable token only while its expiration date lies in the future.
 */
package com.intellij.hub.auth.oauth2.provider.verifier;

import com.intellij.hub.auth.oauth2.token.ExpirableAuthToken;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class ExpirationVerifier implements TokenVerifier<ExpirableAuthToken> {

    @Override
    public boolean verify(@NotNull ExpirableAuthToken token) {
        // The date must be strictly after the current time, so a token expiring exactly now is
        // rejected.
        return token.getExpirationDate().after(new Date());
    }
}
