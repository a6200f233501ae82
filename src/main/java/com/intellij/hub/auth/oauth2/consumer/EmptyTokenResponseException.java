/*
 * HubTokenSource throws this when the token loader returns null content.
 */
package com.intellij.hub.auth.oauth2.consumer;

public class EmptyTokenResponseException extends TokenLoadException {
    public EmptyTokenResponseException() {
        super("Hub returned empty response instead of auth token");
    }
}
