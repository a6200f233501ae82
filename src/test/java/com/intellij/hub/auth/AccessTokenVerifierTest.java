/*
 * Verifies signed access tokens end to end with a DSA key pair generated once for the whole class.
 * Tokens are signed locally with the verifier's own signature algorithm, passed through their text
 * form, and checked by a verifier bound to scope "hub" and the matching public key. The tests also
 * cover parsing of a key text made of a version prefix and a Base64 body.
 */
package com.intellij.hub.auth;

import com.intellij.hub.auth.oauth2.provider.AccessTokenVerifier;
import com.intellij.hub.auth.oauth2.provider.source.KeyAndVersion;
import com.intellij.hub.auth.oauth2.provider.source.KeyLoadException;
import com.intellij.hub.auth.oauth2.provider.source.LocalDSAPublicKeySource;
import com.intellij.hub.auth.oauth2.provider.verifier.SHA1withDSAVerifier;
import com.intellij.hub.auth.oauth2.token.AccessToken;
import com.intellij.hub.auth.oauth2.token.AccessTokenData;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.DSAPublicKey;
import java.util.Date;

import javax.xml.bind.DatatypeConverter;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class AccessTokenVerifierTest {
    private static KeyPair keys;

    @BeforeClass
    public static void makeKeys() throws Exception {
        keys = newKeyPair();
    }

    private static KeyPair newKeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("DSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    private static AccessToken sign(AccessTokenData data, KeyPair pair) throws Exception {
        Signature signature = Signature.getInstance(SHA1withDSAVerifier.SIGNATURE_ALGORITHM);
        signature.initSign(pair.getPrivate());
        signature.update(data.getBytes());
        // Encoding and then decoding makes the verifier see the token as rebuilt from text, with
        // key version 0.
        return AccessToken.decode(new AccessToken(data, 0, signature.sign()).encode());
    }

    private final AccessTokenVerifier verifier = new AccessTokenVerifier("hub", new LocalDSAPublicKeySource((DSAPublicKey) keys.getPublic()));

    @Test
    public void acceptsASignedUnexpiredTokenForItsScope() throws Exception {
        // The first argument, 60, yields a token the verifier treats as unexpired.
        assertTrue(verifier.verify(sign(new AccessTokenData(60, "svc", null, "hub"), keys)));
    }

    @Test
    public void refusesWrongScopeExpiryAndSignature() throws Exception {
        assertFalse(verifier.verify(sign(new AccessTokenData(60, "svc", null, "other"), keys)));
        // An expiry one second in the past must fail even though the signature is valid.
        assertFalse(verifier.verify(sign(new AccessTokenData(new Date(System.currentTimeMillis() - 1000), "svc", null, "hub"), keys)));
        // Signed with a fresh pair whose public key the verifier does not hold.
        assertFalse(verifier.verify(sign(new AccessTokenData(60, "svc", null, "hub"), newKeyPair())));
    }

    @Test
    public void keyAndVersionParsesVersionAndKey() {
        // The text is the version, a dot, then the Base64 of the encoded public key.
        String text = "7." + DatatypeConverter.printBase64Binary(keys.getPublic().getEncoded());
        KeyAndVersion parsed = KeyAndVersion.parse(text);
        assertEquals(new KeyAndVersion((DSAPublicKey) keys.getPublic(), 7), parsed);
        assertEquals(7, parsed.getVersion());
    }

    @Test
    public void unparsableKeyGivesKeyLoadException() {
        // Covers three cases: a missing dot, a non-numeric version, and a body that does not load
        // as a key. Each must raise KeyLoadException.
        for (String text : new String[]{"7", "x.AAAA", "7.AAAA"}) {
            try {
                KeyAndVersion.parse(text);
                fail(text);
            } catch (KeyLoadException expected) {
            }
        }
    }
}
