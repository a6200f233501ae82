/*
 * Pins the text formats and parsing of the token types and the OAuth error helpers: Basic
 * credentials, signed access tokens, refresh tokens, error codes with an optional description and
 * URI, and the form builder for token requests. Each encoded form is compared with a literal
 * string and decoded back to an equal object.
 */
package com.intellij.hub.auth;

import com.intellij.hub.auth.basic.BasicAuthToken;
import com.intellij.hub.auth.oauth2.error.OAuthAuthErrorCode;
import com.intellij.hub.auth.oauth2.error.OAuthError;
import com.intellij.hub.auth.oauth2.error.OAuthTokenErrorCode;
import com.intellij.hub.auth.oauth2.token.AccessToken;
import com.intellij.hub.auth.oauth2.token.AccessTokenData;
import com.intellij.hub.auth.oauth2.token.RefreshToken;
import com.intellij.hub.auth.request.TokenFormParameter;
import com.intellij.hub.core.http.auth.InvalidTokenException;
import com.intellij.hub.core.http.client.Header;

import java.net.URI;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.*;

public class TokensTest {

    @Test
    public void basicTokenEncodesDecodesAndReadsHeader() {
        BasicAuthToken token = new BasicAuthToken("a", "b");
        // The encoded form is fixed for these inputs, and the Authorization header built from the
        // token decodes to an equal token.
        assertEquals("YTpi", token.encode());
        Header header = Header.authorization(token);
        assertEquals("Authorization", header.getName());
        assertEquals(token, BasicAuthToken.decodeHeader(header.getValue()));
        // An empty password comes back as an empty string, not null.
        assertEquals("", BasicAuthToken.decode(new BasicAuthToken("user", "").encode()).getPassword());
    }

    @Test
    public void basicTokenPasswordMayHoldColons() {
        // The decoder must split only at the first colon, so that "b:c" survives as the whole
        // password.
        assertEquals(new BasicAuthToken("a", "b:c"), BasicAuthToken.decode(new BasicAuthToken("a", "b:c").encode()));
    }

    @Test
    public void accessTokenEncodesDecodesAndReadsBearerHeader() {
        AccessToken token = new AccessToken(new AccessTokenData(new Date(5000), "svc", null, "hub"), 3, new byte[]{1, 2, 3});
        // Layout: expiry in milliseconds, client, user and scope joined by dots, then ';', the key
        // version, '.', and the signature. The null user becomes the empty segment between two
        // dots and reads back as null.
        assertEquals("5000.svc..hub;3.AQID", token.encode());
        AccessToken back = AccessToken.decodeHeader(Header.authorization(token).getValue());
        assertEquals(token, back);
        assertEquals(3, back.getKeyVersion());
        assertNull(back.getUser());
        assertEquals("hub", back.getScope());
    }

    @Test
    public void badAccessTokenTextIsRefused() {
        // Refused cases: no signature part at all, a version without a signature, and only three
        // dot parts before ';'.
        for (String text : Arrays.asList("5000.svc..hub", "5000.svc..hub;3", "5000.svc.hub;3.AQID")) {
            try {
                AccessToken.decode(text);
                fail(text);
            } catch (InvalidTokenException expected) {
            }
        }
    }

    @Test
    public void refreshTokenEncodesDecodesAndReadsHeader() {
        RefreshToken token = new RefreshToken("svc", "ann", new String[]{"hub", "yt"}, "id1");
        // Scopes are joined by commas inside four dot-separated parts. The three-part text at 436
        // is refused.
        assertEquals("svc.ann.hub,yt.id1", token.encode());
        // decodeHeader accepts the "Bearer " prefix.
        assertEquals(token, RefreshToken.decodeHeader("Bearer " + token.encode()));
    }

    @Test(expected = InvalidTokenException.class)
    public void refreshTokenWithMissingPartIsRefused() {
        RefreshToken.decode("svc.ann.hub");
    }

    @Test
    public void oauthErrorsFallBackToTheCodeDescription() {
        // With no description given, a token error code supplies its own, while INVALID_SCOPE
        // supplies none (445).
        OAuthError<OAuthTokenErrorCode> error = OAuthTokenErrorCode.UNSUPPORTED_GRANT_TYPE.createError();
        assertEquals(OAuthTokenErrorCode.UNSUPPORTED_GRANT_TYPE.getDescription(), error.getDescription());
        assertEquals("unsupported_grant_type", error.toString());
        assertEquals("own", OAuthTokenErrorCode.INVALID_GRANT.createError("own").getDescription());
        assertNull(OAuthAuthErrorCode.INVALID_SCOPE.createError().getDescription());
        OAuthError<OAuthAuthErrorCode> withUri = OAuthAuthErrorCode.INVALID_SCOPE.createError("x", URI.create("http://h/e"));
        // toString is the code name alone, or the name, ':' and the description when one was
        // given; an empty description still leaves the colon (449).
        assertEquals("invalid_scope:x", withUri.toString());
        assertEquals(URI.create("http://h/e"), withUri.getUri());
        assertEquals("invalid_scope:", OAuthAuthErrorCode.INVALID_SCOPE.createError("", null).toString());
    }

    @Test
    public void tokenFormCollectsScopesAndStartsAnewAfterBuild() {
        TokenFormParameter.ParameterBuilder builder = TokenFormParameter.type("client_credentials").scope("a").scope("b");
        Map<String, List<String>> form = builder.build();
        assertEquals(Arrays.asList("client_credentials"), form.get(TokenFormParameter.GRANT_TYPE));
        assertEquals(Arrays.asList("a", "b"), form.get(TokenFormParameter.SCOPE));
        // build hands back the collected form and starts anew, so a second build is empty.
        assertTrue(builder.build().isEmpty());
    }
}
