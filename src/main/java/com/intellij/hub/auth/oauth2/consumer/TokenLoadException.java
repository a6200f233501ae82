/*
 * Unchecked base for failures while obtaining an access token. Its subclasses separate a non-200
 * status from an empty body, and HttpClientTokenLoader wraps IOException in it.
 */
package com.intellij.hub.auth.oauth2.consumer;

public class TokenLoadException extends RuntimeException {
    public TokenLoadException() {
        super();
    }

    public TokenLoadException(String message) {
        super(message);
    }

    public TokenLoadException(String message, Throwable cause) {
        super(message, cause);
    }

    public TokenLoadException(Throwable cause) {
        super(cause);
    }
}
