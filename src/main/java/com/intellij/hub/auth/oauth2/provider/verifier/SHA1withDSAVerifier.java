/*
 * Checks a signed token's SHA1withDSA signature with a DSA public key from a key source,
 * refreshing the source first when the token names a newer key version.
 */
package com.intellij.hub.auth.oauth2.provider.verifier;

import com.intellij.hub.auth.oauth2.provider.source.DSAPublicKeySource;
import com.intellij.hub.auth.oauth2.token.SignedAuthToken;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;
import java.security.SignatureException;

import org.jetbrains.annotations.NotNull;

public class SHA1withDSAVerifier implements TokenVerifier<SignedAuthToken> {

    public static final String PROVIDER = "SUN";
    public static final String SIGNATURE_ALGORITHM = "SHA1withDSA";

    private final DSAPublicKeySource publicKeySource;

    public SHA1withDSAVerifier(@NotNull DSAPublicKeySource publicKey) {
        this.publicKeySource = publicKey;
    }

    @Override
    public boolean verify(@NotNull SignedAuthToken token) {
        // A token signed with a newer key version than the source holds forces an update, so the
        // source is refreshed before its key is read below.
        if (token.getKeyVersion() > publicKeySource.getVersion()) {
            publicKeySource.forceUpdate();
        }

        try {
            Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM, PROVIDER);
            sig.initVerify(publicKeySource.getKey());
            // The signed bytes are those of the token data; for access token data that is the
            // UTF-8 form of its encoded string.
            sig.update(token.getData().getBytes());

            // A non-matching signature returns false, while setup failures such as a missing
            // provider or unusable key are rethrown unchecked.
            return sig.verify(token.getSignature());
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (NoSuchProviderException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            throw new RuntimeException(e);
        } catch (SignatureException e) {
            throw new RuntimeException(e);
        }
    }
}
