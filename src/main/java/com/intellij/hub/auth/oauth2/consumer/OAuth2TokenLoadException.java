package com.intellij.hub.auth.oauth2.consumer;

/**
 * Carries the OAuth2 error code and description from the token endpoint's error body.
 */
public class OAuth2TokenLoadException extends TokenLoadException {
    private final String error;
    private final String description;

    public OAuth2TokenLoadException(String error, String description, String uri) {
        super(error + ": " + description);
        this.error = error;
        this.description = description;
    }

    public String getError() {
        return error;
    }

    public String getDescription() {
        return description;
    }
}
