/*
 * Enumerates OAuth 2.0 error codes for token requests, mirroring OAuthAuthErrorCode with a wire
 * code and an optional default description per constant. It adds a createError overload that takes
 * only a description, for errors without a URI.
 */
package com.intellij.hub.auth.oauth2.error;

import java.net.URI;

public enum OAuthTokenErrorCode implements OAuthErrorCode {
    INVALID_REQUEST("invalid_request"),
    INVALID_CLIENT("invalid_client"),
    INVALID_GRANT("invalid_grant"),
    UNAUTHORIZED_CLIENT("unauthorized_client", "The authenticated client is not authorized to use this authorization grant type"),
    UNSUPPORTED_GRANT_TYPE("unsupported_grant_type", "The authorization grant type is not supported by the authorization server"),
    INVALID_SCOPE("invalid_scope");

    private String code;
    private String description;

    /**
     * Leaves the description null; the two-argument constructor chains here and then sets it.
     */
    OAuthTokenErrorCode(String code) {
        this.code = code;
    }

    OAuthTokenErrorCode(String code, String description) {
        this(code);
        this.description = description;
    }

    @Override
    public String getASCIICode() {
        return code;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public OAuthError<OAuthTokenErrorCode> createError() {
        return createError(null, null);
    }

    /**
     * For example, INVALID_GRANT.createError("expired") prints as "invalid_grant:expired".
     */
    public OAuthError<OAuthTokenErrorCode> createError(String description) {
        return createError(description, null);
    }

    @Override
    public OAuthError<OAuthTokenErrorCode> createError(String description, URI uri) {
        return new OAuthError<OAuthTokenErrorCode>(this, description, uri);
    }
}
