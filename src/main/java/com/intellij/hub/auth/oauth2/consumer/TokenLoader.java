/*
 * Returns raw token text; HubTokenSource rejects a null result as empty.
 */
package com.intellij.hub.auth.oauth2.consumer;

public interface TokenLoader {
    String loadAccessToken();
}
