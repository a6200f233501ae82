/*
 * Unchecked exception, with or without a message, so callers need not declare it.
 */
package com.intellij.hub.core.http.auth;

public class InvalidTokenException extends RuntimeException {

  public InvalidTokenException() {
    super();
  }

  public InvalidTokenException(String text) {
    super(text);
  }
}
