/*
 * Reports a non-200 status from the token request and keeps the numeric code for callers. A 401
 * gives the message "Unexpected response code for auth token request: 401".
 */
package com.intellij.hub.auth.oauth2.consumer;

public class UnexpectedTokenResponseCodeException extends TokenLoadException {
    private int myResponseCode;

    public UnexpectedTokenResponseCodeException(int responseCode) {
        super("Unexpected response code for auth token request: " + responseCode);
        setResponseCode(responseCode);
    }

    public int getResponseCode() {
        return myResponseCode;
    }

    private void setResponseCode(int value) {
        myResponseCode = value;
    }
}
