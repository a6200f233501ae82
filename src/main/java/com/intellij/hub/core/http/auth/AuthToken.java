/*
 * Contract for a token that yields an encoded string and a type name.
 */
package com.intellij.hub.core.http.auth;

import org.jetbrains.annotations.NotNull;

public interface AuthToken {

  @NotNull
  String encode();

  @NotNull
  String getType();
}
