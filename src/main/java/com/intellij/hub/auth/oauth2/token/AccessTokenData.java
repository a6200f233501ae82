/*
 * Holds the payload of an access token (expiration, client, optional user and scope target) and
 * converts it to and from a dot-separated string. That string, as UTF-8, is also the byte form
 * that gets signed. Building from a TTL computes the expiration from the current clock, while
 * building from a date or decoding leaves the TTL at -1.
 */
package com.intellij.hub.auth.oauth2.token;

import com.intellij.hub.core.http.auth.InvalidTokenException;

import java.nio.charset.Charset;
import java.util.Date;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AccessTokenData implements AuthTokenData {

    public static final Charset DEFAULT_CHARSET = Charset.forName("utf-8");

    public static final String DELIMITER = ".";

    private final Date expiration;
    private final String client;
    private final String user;
    private final String target;
    private final int ttlSeconds;

    private AccessTokenData(@NotNull Date expiration, int timeToLiveSeconds, @NotNull String client, @Nullable String user, @NotNull String target) {
        this.expiration = expiration;
        this.ttlSeconds = timeToLiveSeconds;
        this.client = client;
        this.user = user;
        this.target = target;
    }

    public AccessTokenData(@NotNull Date expiration, @NotNull String client, @Nullable String user, @NotNull String target) {
        this(expiration, -1, client, user, target);
    }

    public AccessTokenData(@NotNull int timeToLiveSeconds, @NotNull String client, @Nullable String user, @NotNull String target) {
        // Multiplying by 1000L widens to long, so large TTLs do not overflow int; for example 3600
        // gives now plus 3,600,000 ms.
        this(new Date(System.currentTimeMillis() + (timeToLiveSeconds * 1000L)), timeToLiveSeconds, client, user, target);
    }

    public int getTTLSeconds() {
        return ttlSeconds;
    }

    @NotNull
    public Date getExpiration() {
        return expiration;
    }

    @NotNull
    public String getClient() {
        return client;
    }

    @Nullable
    public String getUser() {
        return user;
    }

    @NotNull
    public String getScope() {
        return target;
    }

    @NotNull
    @Override
    public byte[] getBytes() {
        return encode().getBytes(DEFAULT_CHARSET);
    }

    @Override
    @NotNull
    public String encode() {
        // Expiration is written as epoch milliseconds and a null user as an empty segment, for
        // example "1000.app..scope".
        return expiration.getTime() + DELIMITER + client + DELIMITER + (user != null ? user : "") + DELIMITER + target;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AccessTokenData tokenData = (AccessTokenData) o;

        // User and TTL are left out of equality and hash, so data differing only in those fields
        // compares equal.
        return client.equals(tokenData.client) && target.equals(tokenData.target)
                && expiration.equals(tokenData.expiration);
    }

    @Override
    public int hashCode() {
        int result = expiration.hashCode();
        result = 31 * result + client.hashCode();
        result = 31 * result + target.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return String.format("%s{expiration=%s, client=%s, user=%s, target=%s}",
                getClass().getSimpleName(), expiration, client, user, target);
    }

    @NotNull
    public static AccessTokenData decode(@NotNull String data) {
        // split drops trailing empty strings, so an empty target yields three parts and is
        // rejected; an empty middle user segment is kept and becomes null, as in
        // "1000.app..scope".
        String[] parts = data.split(Pattern.quote(DELIMITER));
        if (parts.length != 4) {
            throw new InvalidTokenException("Invalid access token. Invalid token data part");
        }

        return new AccessTokenData(
                new Date(Long.valueOf(parts[0])),
                parts[1],
                parts[2].isEmpty() ? null : parts[2],
                parts[3]
        );
    }

}
