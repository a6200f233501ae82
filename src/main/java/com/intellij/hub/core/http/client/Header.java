package com.intellij.hub.core.http.client;

import com.intellij.hub.core.http.auth.AuthToken;

import org.jetbrains.annotations.NotNull;

/**
 * One HTTP request header: a name and its value.
 */
public final class Header {

  public static final String AUTHORIZATION = "Authorization";

  private final String name;
  private final String value;

  public Header(@NotNull String name, @NotNull String value) {
    this.name = name;
    this.value = value;
  }

  @NotNull
  public String getName() {
    return name;
  }

  @NotNull
  public String getValue() {
    return value;
  }

  /**
   * The value is the token's type, a space and its encoded form, e.g. "Basic YTpi".
   */
  @NotNull
  public static Header authorization(@NotNull AuthToken token) {
    return new Header(AUTHORIZATION, token.getType() + " " + token.encode());
  }
}
