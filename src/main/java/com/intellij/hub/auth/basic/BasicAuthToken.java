/*
 * Holds a username and password and converts them to and from the Base64 "user:password" form used
 * for HTTP Basic authorization. encode produces the bare Base64 text, decode parses it back, and
 * decodeHeader strips the "Basic " prefix from a full header value before calling decode.
 */
package com.intellij.hub.auth.basic;

import com.intellij.hub.core.http.auth.AuthToken;
import com.intellij.hub.core.http.auth.InvalidTokenException;

import java.nio.charset.Charset;
import java.util.regex.Pattern;

import javax.xml.bind.DatatypeConverter;

import org.jetbrains.annotations.NotNull;

public final class BasicAuthToken implements AuthToken {
    /**
     * Both encoding and decoding use this charset, so a token with non-ASCII characters survives a
     * round trip unchanged.
     */
    private final static Charset DEFAULT_CHARSET = Charset.forName("utf-8");

    public static final String BASIC_TYPE = "Basic";
    public static final String SEMICOLON = ":";
    public static final String BASIC_PREFIX = BASIC_TYPE + " ";

    @NotNull private final String username;
    @NotNull private final String password;

    public BasicAuthToken(@NotNull String username, @NotNull String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * Joins the fields with a colon and Base64-encodes the UTF-8 bytes, with no prefix added. For
     * username "a" and password "b", the text "a:b" becomes "YTpi".
     */
    @NotNull
    @Override
    public String encode() {
        return DatatypeConverter.printBase64Binary((this.username + SEMICOLON + this.password).getBytes(DEFAULT_CHARSET));
    }

    @NotNull
    public String getUsername() {
        return username;
    }

    @NotNull
    public String getPassword() {
        return password;
    }

    @NotNull
    @Override
    public String getType() {
        return BASIC_TYPE;
    }

    /**
     * Both fields take part, matching hashCode below, so equal tokens get equal hashes.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BasicAuthToken that = (BasicAuthToken) o;

        return password.equals(that.password) && username.equals(that.username);
    }

    @Override
    public int hashCode() {
        int result = username.hashCode();
        result = 31 * result + password.hashCode();
        return result;
    }

    /**
     * The decoded bytes are read as UTF-8. A trailing colon, as in "user:", gives an empty
     * password because a split limit of 2 keeps trailing empty strings.
     */
    @NotNull
    public static BasicAuthToken decode(@NotNull String token) {
        String decodedB64Token = new String(DatatypeConverter.parseBase64Binary(token), DEFAULT_CHARSET);
        // Split at the first colon only, so the password may contain colons; "user" alone gets an
        // empty password.
        String[] parts = decodedB64Token.split(Pattern.quote(SEMICOLON), 2);
        if (parts.length == 1)
            return new BasicAuthToken(parts[0], "");
        if (parts.length == 2)
            return new BasicAuthToken(parts[0], parts[1]);
        throw new InvalidTokenException("Invalid basic token");
    }

    @NotNull
    public static BasicAuthToken decodeHeader(@NotNull String header) {
        // The prefix check runs only when assertions are enabled; without them, the first six
        // characters are cut off whatever they are.
        assert header.startsWith(BASIC_PREFIX);
        return decode(header.substring(BASIC_PREFIX.length()));
    }
}
