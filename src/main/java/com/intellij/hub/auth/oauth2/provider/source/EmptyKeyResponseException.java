/*
 * RemoteDSAPublicKeySource throws this when a 200 key response has no body.
 */
package com.intellij.hub.auth.oauth2.provider.source;

public class EmptyKeyResponseException extends KeyLoadException {
    public EmptyKeyResponseException() {
        super("Hub returned empty response instead of public auth key");
    }
}
