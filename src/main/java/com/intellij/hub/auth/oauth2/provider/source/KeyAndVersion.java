/*
 * Pairs a DSA public key with an integer version and builds one from text. parse splits the
 * trimmed text on a literal dot and reads the first part as the version. It decodes the second
 * part from Base64 into an X.509 key spec, which a DSA KeyFactory turns into the key. Malformed
 * input surfaces as KeyLoadException.
 */
package com.intellij.hub.auth.oauth2.provider.source;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.regex.Pattern;

import javax.xml.bind.DatatypeConverter;

import org.jetbrains.annotations.NotNull;

/**
 * A public key with its version; equality and hash cover both.
 */
public final class KeyAndVersion {
    private static final String DELIMITER = ".";
    private static final String KEY_ALGORITHM = "DSA";

    private final DSAPublicKey key;
    private final int version;

    public KeyAndVersion(@NotNull DSAPublicKey key, int version) {
        this.key = key;
        this.version = version;
    }

    @NotNull
    public DSAPublicKey getKey() {
        return key;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        KeyAndVersion that = (KeyAndVersion) o;

        return version == that.version && key.equals(that.key);
    }

    @Override
    public int hashCode() {
        return 31 * key.hashCode() + version;
    }

    /**
     * Reads "version.base64", the Base64 being the key's X.509 encoding.
     */
    @NotNull
    public static KeyAndVersion parse(@NotNull String text) {
        // Pattern.quote is needed because split takes a regex, and a bare dot would match every
        // character. "7.abc" yields "7" and "abc", while text with no dot or with two dots fails
        // the length check. String.split drops trailing empty strings, so "7." gives one part and
        // fails too.
        String[] parts = text.trim().split(Pattern.quote(DELIMITER));
        if (parts.length != 2) {
            throw new KeyLoadException("Invalid public key. Expected version and key");
        }
        try {
            int version = Integer.parseInt(parts[0]);
            byte[] encoded = DatatypeConverter.parseBase64Binary(parts[1]);
            KeyFactory factory = KeyFactory.getInstance(KEY_ALGORITHM);
            return new KeyAndVersion((DSAPublicKey) factory.generatePublic(new X509EncodedKeySpec(encoded)), version);
        } catch (NumberFormatException e) {
            throw new KeyLoadException(e);
        } catch (GeneralSecurityException e) {
            throw new KeyLoadException(e);
        }
    }
}
