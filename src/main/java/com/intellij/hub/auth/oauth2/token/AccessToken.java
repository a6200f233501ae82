/*
 * Represents a signed, expiring bearer access token: the payload lives in AccessTokenData, and
 * this class adds the signing key version and the signature bytes. encode joins the payload
 * encoding, the version and a Base64 signature into one string, and decode or decodeHeader split
 * such a string back into an instance. Getters for expiration, client, scope and user delegate to
 * the data.
 */
package com.intellij.hub.auth.oauth2.token;

import com.intellij.hub.core.http.auth.InvalidTokenException;

import java.util.Arrays;
import java.util.Date;
import java.util.regex.Pattern;

import javax.xml.bind.DatatypeConverter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AccessToken implements ExpirableAuthToken, SignedAuthToken<AccessTokenData> {

    public static final String BEARER_TYPE = "Bearer";

    private static final String DATA_DELIMITER = ";";
    /**
     * Separates the key version from the signature inside the part after ";"; standard Base64 has
     * no ".", so the split yields two pieces.
     */
    private static final String DELIMITER = ".";
    public static final String BEARER_PREFIX = BEARER_TYPE + " ";

    private final AccessTokenData data;
    private final int keyVersion;
    private final byte[] signature;

    public AccessToken(@NotNull AccessTokenData data, int keyVersion, @NotNull byte[] signature) {
        this.data = data;
        this.keyVersion = keyVersion;
        this.signature = signature;
    }

    @Override
    @NotNull
    public Date getExpirationDate() {
        return data.getExpiration();
    }

    /**
     * Returns -1 when the data was built from an explicit expiration, which includes every decoded
     * token.
     */
    @NotNull
    public int getTTLSeconds() {
        return data.getTTLSeconds();
    }

    @NotNull
    public String getClient() {
        return data.getClient();
    }

    @NotNull
    @Deprecated
    public String getTarget() {
        return getScope();
    }

    @NotNull
    public String getScope() {
        return data.getScope();
    }

    @Nullable
    public String getUser() {
        return data.getUser();
    }

    @NotNull
    @Override
    public AccessTokenData getData() {
        return data;
    }

    @Override
    public int getKeyVersion() {
        return keyVersion;
    }

    @NotNull
    @Override
    public byte[] getSignature() {
        return signature;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AccessToken that = (AccessToken) o;

        // Key version is not compared, so tokens differing only in version are equal.
        return data.equals(that.data) && Arrays.equals(signature, that.signature);

    }

    @Override
    public int hashCode() {
        int result = data.hashCode();
        result = 31 * result + Arrays.hashCode(signature);
        return result;
    }

    @Override
    public String toString() {
        return String.format("%s{data=%s, signature=%s}", getClass().getSimpleName(), data, DatatypeConverter.printBase64Binary(signature));
    }

    @Override
    @NotNull
    public String encode() {
        // For data "1000.app..scope" and key version 3, the result is "1000.app..scope;3."
        // followed by the Base64 signature.
        return data.encode() + DATA_DELIMITER + encodeVersionAndSignature();
    }

    @NotNull
    private String encodeVersionAndSignature() {
        return keyVersion + DELIMITER + DatatypeConverter.printBase64Binary(signature);
    }

    @Override
    @NotNull
    public String getType() {
        return BEARER_TYPE;
    }

    @NotNull
    public static AccessToken decode(@NotNull String token) {
        // A ";" inside any data field gives more than two parts and is rejected.
        String[] parts = token.split(Pattern.quote(DATA_DELIMITER));
        if (parts.length != 2) {
            throw new InvalidTokenException("Invalid access token. Invalid token data");
        }

        String[] versionAndSignature = parts[1].split(Pattern.quote(DELIMITER));
        if (versionAndSignature.length != 2) {
            throw new InvalidTokenException("Invalid access token. Invalid token signature part");
        }

        // A non-numeric version throws NumberFormatException rather than InvalidTokenException.
        return new AccessToken(
                AccessTokenData.decode(parts[0]),
                Integer.valueOf(versionAndSignature[0]),
                DatatypeConverter.parseBase64Binary(versionAndSignature[1])
        );
    }

    @NotNull
    public static AccessToken decodeHeader(@NotNull String header) {
        assert header.startsWith(BEARER_TYPE + " ");
        // Drops "Bearer " (seven characters); the assertion only runs when assertions are enabled.
        return AccessToken.decode(header.substring(BEARER_TYPE.length() + 1));
    }

}
