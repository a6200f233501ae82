/*
 * Marks auth tokens that carry an expiration date, as checked by the expiration verifier.
 */
package com.intellij.hub.auth.oauth2.token;

import com.intellij.hub.core.http.auth.AuthToken;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public interface ExpirableAuthToken extends AuthToken {
    @NotNull
    Date getExpirationDate();
}
