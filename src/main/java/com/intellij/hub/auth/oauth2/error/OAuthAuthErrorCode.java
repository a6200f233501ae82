/*
 * Enumerates OAuth 2.0 error codes for authorization requests. Each pairs the ASCII code sent on
 * the wire with an optional default description. createError wraps a constant into an OAuthError,
 * whose getDescription falls back to this default when it has no description of its own.
 */
package com.intellij.hub.auth.oauth2.error;

import java.net.URI;

public enum OAuthAuthErrorCode implements OAuthErrorCode {
    INVALID_REQUEST("invalid_request"),
    UNAUTHORIZED_CLIENT("unauthorized_client", "The client is not authorized to request an authorization entity using this method"),
    ACCESS_DENIED("access_denied", "The resource owner or authorization server denied the request"),
    UNSUPPORTED_RESPONSE_TYPE("unsupported_response_type", "The authorization server does not support obtaining an authorization entity using this method"),
    INVALID_SCOPE("invalid_scope"),
    SERVER_ERROR("server_error", "Internal server error"),
    TEMPORARILY_UNAVAILABLE("temporarily_unavailable");

    private String asciiCode;
    private String description;

    /**
     * Entries built here have a null default, so their errors show only the description passed to
     * createError.
     */
    OAuthAuthErrorCode(String asciiCode) {
        this(asciiCode, null);
    }

    OAuthAuthErrorCode(String asciiCode, String description) {
        this.asciiCode = asciiCode;
        this.description = description;
    }

    @Override
    public String getASCIICode() {
        return asciiCode;
    }

    @Override
    public String getDescription() {
        return description;
    }

    /**
     * Creates an error with no description or URI, so the enum's default description applies.
     */
    public OAuthError<OAuthAuthErrorCode> createError() { return createError(null, null);}

    @Override
    public OAuthError<OAuthAuthErrorCode> createError(String description, URI uri) {
        return new OAuthError<OAuthAuthErrorCode>(this, description, uri);
    }
}
