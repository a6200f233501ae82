package com.intellij.hub.auth.oauth2.provider.source;

/**
 * Unchecked so loading failures pass through the key source without a throws clause.
 */
public class KeyLoadException extends RuntimeException {
    public KeyLoadException(String message) {
        super(message);
    }

    public KeyLoadException(Throwable cause) {
        super(cause);
    }
}
