/*
 * Reports a non-200 status from the public key request and keeps the code for callers. A 503 gives
 * "Unexpected response code for public auth key request: 503".
 */
package com.intellij.hub.auth.oauth2.provider.source;

public class UnexpectedKeyResponseCodeException extends KeyLoadException {
    private int myResponseCode;

    public UnexpectedKeyResponseCodeException(int responseCode) {
        super("Unexpected response code for public auth key request: " + responseCode);
        setResponseCode(responseCode);
    }

    public int getResponseCode() {
        return myResponseCode;
    }

    private void setResponseCode(int value) {
        myResponseCode = value;
    }
}
