/*
 * Carries one OAuth error: its code, an optional description and an optional URI.
 */
package com.intellij.hub.auth.oauth2.error;

import java.net.URI;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class OAuthError<E extends OAuthErrorCode> {
    @Nullable
    private final URI uri;

    @Nullable
    private final String description;

    @NotNull
    private final E code;

    public OAuthError(E code, String description, URI uri) {
        this.code = code;
        this.description = description;
        this.uri = uri;
    }

    public URI getUri() {
        return uri;
    }

    public String getDescription() {
        // A null or empty own description falls back to the code's default, which may itself be
        // null.
        return description == null || description.length() == 0 ? code.getDescription() : description;
    }

    @NotNull
    public OAuthErrorCode getCode() {
        return code;
    }

    @Override
    public String toString() {
        // Uses only the error's own description. INVALID_SCOPE with "bad" prints
        // "invalid_scope:bad", and with null just "invalid_scope".
        StringBuilder res = new StringBuilder(code.getASCIICode());
        if (description != null) {
            res.append(":").append(description);
        }
        return res.toString();
    }
}
