/*
 * Runs the HTTP client, the service-token source and the remote public-key source against a
 * StubAccountsServer started anew for each test with client svc, secret "secret" and scope hub.
 * Tokens loaded from the server are verified with keys loaded from the same server. Restarts with
 * other constructor values drive the token-reload and key-reload paths.
 */
package com.intellij.hub.remote;

import accounts.StubAccountsServer;

import com.intellij.hub.auth.basic.BasicAuthToken;
import com.intellij.hub.auth.oauth2.consumer.EmptyTokenResponseException;
import com.intellij.hub.auth.oauth2.consumer.HubTokenSource;
import com.intellij.hub.auth.oauth2.consumer.TokenLoader;
import com.intellij.hub.auth.oauth2.consumer.UnexpectedTokenResponseCodeException;
import com.intellij.hub.auth.oauth2.provider.AccessTokenVerifier;
import com.intellij.hub.auth.oauth2.provider.source.RemoteDSAPublicKeySource;
import com.intellij.hub.auth.oauth2.provider.source.UnexpectedKeyResponseCodeException;
import com.intellij.hub.auth.oauth2.token.AccessToken;
import com.intellij.hub.core.http.client.DefaultHttpClient;
import com.intellij.hub.core.http.client.Header;
import com.intellij.hub.core.http.client.Response;

import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The HTTP client, the token source and the remote key source against the stand-in server.
 */
public class ServerCallsTest {
    private StubAccountsServer server;
    private final DefaultHttpClient client = new DefaultHttpClient(5000, 5000);

    @Before
    public void start() throws Exception {
        // Port 0 is passed, and getBaseUrl and getPort report the port actually used.
        server = new StubAccountsServer(0, "svc", "secret", "hub", 3600, 1);
    }

    @After
    public void stop() {
        server.stop();
    }

    private URL rest() throws Exception {
        // The base URL is concatenated directly, so it must end with a slash.
        return new URL(server.getBaseUrl() + "rest");
    }

    @Test
    public void httpClientSendsHeadersAndBodyAndReadsErrorBodies() throws Exception {
        String tokenUrl = rest() + "/oauth2/token";
        Header form = new Header("Content-Type", "application/x-www-form-urlencoded");
        Response ok = client.post(tokenUrl, "grant_type=client_credentials&scope=hub",
                Header.authorization(new BasicAuthToken("svc", "secret")), form);
        assertEquals(200, ok.getCode());
        assertTrue(ok.getContent().startsWith("{\"access_token\":"));
        // The header map is queried with the casing "Content-type".
        assertTrue(ok.getHeaders().get("Content-type").get(0).startsWith("application/json"));

        Response refused = client.post(tokenUrl, "grant_type=client_credentials&scope=hub",
                Header.authorization(new BasicAuthToken("svc", "wrong")), form);
        // On the raw endpoint a wrong secret yields 400 with invalid_grant. Through HubTokenSource
        // the same mistake reports 401 (611).
        assertEquals(400, refused.getCode());
        assertTrue(refused.getContent().contains("invalid_grant"));

        // A DELETE without credentials gets 401 with the body "Unauthorized", while a GET of
        // /oauth2/target needs none.
        Response unauthorized = client.delete(rest() + "/users/1");
        assertEquals(401, unauthorized.getCode());
        assertEquals("Unauthorized", unauthorized.getContent());
        assertEquals(200, client.get(rest() + "/oauth2/target").getCode());
    }

    @Test
    public void tokenSourceLoadsAndCachesTheServiceToken() throws Exception {
        HubTokenSource source = new HubTokenSource("hub", rest(), new BasicAuthToken("svc", "secret"), client);
        AccessToken token = source.get();
        assertEquals("hub", token.getScope());
        assertEquals("svc", token.getClient());
        // The same instance comes back on the second call, so the token is cached rather than
        // reloaded.
        assertSame(token, source.get());
    }

    @Test
    public void tokenSourceReloadsATokenAboutToExpire() throws Exception {
        server.stop();
        // Lowering the lifetime argument from 3600 to 30 makes each get load a new token instead
        // of reusing the cached one.
        server = new StubAccountsServer(0, "svc", "secret", "hub", 30, 1);
        HubTokenSource source = new HubTokenSource("hub", rest(), new BasicAuthToken("svc", "secret"), client);
        assertNotSame(source.get(), source.get());
    }

    @Test
    public void tokenSourceReportsABadCodeAndAnEmptyAnswer() throws Exception {
        try {
            new HubTokenSource("hub", rest(), new BasicAuthToken("svc", "wrong"), client).get();
            fail();
        } catch (UnexpectedTokenResponseCodeException e) {
            assertEquals(401, e.getResponseCode());
        }
        try {
            // A loader returning null must raise EmptyTokenResponseException, not return a null
            // token.
            new HubTokenSource(new TokenLoader() {
                @Override
                public String loadAccessToken() {
                    return null;
                }
            }).get();
            fail();
        } catch (EmptyTokenResponseException expected) {
        }
    }

    @Test
    public void verifierChecksServerTokensWithTheServerKey() throws Exception {
        RemoteDSAPublicKeySource keys = new RemoteDSAPublicKeySource(rest(), client);
        HubTokenSource source = new HubTokenSource("hub", rest(), new BasicAuthToken("svc", "secret"), client);
        assertTrue(new AccessTokenVerifier("hub", keys).verify(source.get()));
        // The same server token fails for a verifier bound to another scope.
        assertFalse(new AccessTokenVerifier("other", keys).verify(source.get()));
        assertEquals(1, keys.getVersion());
    }

    @Test
    public void remoteKeyIsReloadedWhenATokenNamesANewerVersion() throws Exception {
        RemoteDSAPublicKeySource keys = new RemoteDSAPublicKeySource(rest(), client);
        AccessTokenVerifier verifier = new AccessTokenVerifier("hub", keys);
        assertEquals(1, keys.getVersion());
        int port = server.getPort();
        server.stop();
        // Restarts on the same port with 2 as the last argument. The key source still holds
        // version 1 (638) until verifying a token from the new server makes it load version 2.
        server = new StubAccountsServer(port, "svc", "secret", "hub", 3600, 2);
        AccessToken token = new HubTokenSource("hub", rest(), new BasicAuthToken("svc", "secret"), client).get();
        assertTrue(verifier.verify(token));
        assertEquals(2, keys.getVersion());
    }

    @Test(expected = UnexpectedKeyResponseCodeException.class)
    public void missingKeyEndpointGivesAKeyLoadError() throws Exception {
        // The base URL points where no key endpoint exists, so loading the key must fail with
        // UnexpectedKeyResponseCodeException.
        new RemoteDSAPublicKeySource(new URL(server.getBaseUrl() + "none"), client).getKey();
    }
}
