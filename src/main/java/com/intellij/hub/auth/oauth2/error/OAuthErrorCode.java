/*
 * Contract shared by both error-code enums and read by OAuthError.
 */
package com.intellij.hub.auth.oauth2.error;

import java.net.URI;

public interface OAuthErrorCode {
    String getASCIICode();

    String getDescription();

    OAuthError<? extends OAuthErrorCode> createError(String description, URI uri);
}
